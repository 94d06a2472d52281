// Stand-in for the login SDK's string helper (loginsdk.core.common), which no registry serves:
// parses a decimal integer, giving the default for null, empty or malformed text.
package loginsdk.core.common;

public class StringParser {
    public static int parseIntOrDefault(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
