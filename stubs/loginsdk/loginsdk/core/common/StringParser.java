// Stand-in for the login SDK's string helper (loginsdk.core.common), which no registry serves: parses a decimal
// integer, giving the default for null, empty or malformed text.
package loginsdk.core.common;

public final class StringParser {
    private StringParser() {
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
