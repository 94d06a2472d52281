package loginsdk.core.common;

public class StringParser {
    /** The text as a decimal int, or def when it is null, empty or not a number. */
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
