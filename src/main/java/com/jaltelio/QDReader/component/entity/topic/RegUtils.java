/*
 * Thin wrappers over java.util.regex that compile the pattern on every call. A malformed pattern
 * is printed and becomes "" from replace or false from reg instead of an exception.
 */
package com.jaltelio.QDReader.component.entity.topic;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegUtils {
    private static String msg = "";
    /**
     * \s* matches any run of whitespace, so replaceSpace strips spaces too, not just tabs and line
     * breaks.
     */
    private static String regRepSpace = "\\s*|\t|\r|\n";

    public static String replaceSpace(String str) {
        return replace(str, regRepSpace, "");
    }

    public static String replace(String str, String regex, String replacement) {
        try {
            return Pattern.compile(regex).matcher(str).replaceAll(replacement);
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Uses matches(), so the pattern must cover the whole string.
     */
    public static boolean reg(String str, String regex) {
        try {
            return Pattern.compile(regex).matcher(str).matches();
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
