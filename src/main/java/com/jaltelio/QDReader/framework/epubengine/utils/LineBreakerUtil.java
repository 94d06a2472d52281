/*
 * Defines the character classes used when breaking lines of text: closing punctuation in
 * full-width and ASCII forms, opening quotes and brackets, and closing quotes. Each predicate
 * scans its array in order and returns true on the first equal char, or false if none matches.
 */
package com.jaltelio.QDReader.framework.epubengine.utils;

public class LineBreakerUtil {

    /**
     * This set is the union of PUNCTUATION_MIDDLE_CHARS, PUNCTUATION_LEFT_CHARS and the three
     * extra chars ”, … and ’. So any char that passes either narrower test also passes
     * isPunctuationChars.
     */
    public static final char[] PUNCTUATION_CHARS = {
            '。',
            '，',
            ',',
            '.',
            '！',
            '!',
            '？',
            '?',
            '、',
            '”',
            '》',
            '）',
            '：',
            '…',
            '；',
            ';',
            '’',
            '】',
    };
    public static final char[] PUNCTUATION_MIDDLE_CHARS = {
            '，',
            '！',
            '!',
            ',',
            '.',
            '？',
            '?',
            '》',
            '）',
            '：',
            '；',
            ';',
            '】',
    };

    /**
     * Holds only 。 and 、. Neither is in PUNCTUATION_MIDDLE_CHARS, so the two sets never overlap.
     */
    public static final char[] PUNCTUATION_LEFT_CHARS = {
            '。',
            '、'
    };

    /**
     * Opening quotes and brackets, including the ASCII (, tested by isNewLineSpecialChars.
     */
    public static final char[] NEWLINE_SPECIAL_CHARS = {
            '“',
            '（',
            '《',
            '‘',
            '【',
            '(',
    };

    /**
     * Both entries are also in PUNCTUATION_CHARS.
     */
    public static final char[] ADD_LINE_END_CHARS = {
            '”',
            '’'
    };

    public static boolean isPunctuationChars(char ch) {
        boolean isPun = false;
        for (int i = 0; i < PUNCTUATION_CHARS.length; i++) {
            if (ch == PUNCTUATION_CHARS[i]) {
                isPun = true;
                break;
            }
        }
        return isPun;
    }
    public static boolean isPunctuationMiddleChars(char ch) {
        boolean isPun = false;
        for (int i = 0; i < PUNCTUATION_MIDDLE_CHARS.length; i++) {
            if (ch == PUNCTUATION_MIDDLE_CHARS[i]) {
                isPun = true;
                break;
            }
        }
        return isPun;
    }
    public static boolean isPunctuationLeftChars(char ch) {
        boolean isPun = false;
        for (int i = 0; i < PUNCTUATION_LEFT_CHARS.length; i++) {
            if (ch == PUNCTUATION_LEFT_CHARS[i]) {
                isPun = true;
                break;
            }
        }
        return isPun;
    }

    public static boolean isNewLineSpecialChars(char ch) {
        boolean needAdd = false;
        for (int i = 0; i < NEWLINE_SPECIAL_CHARS.length; i++) {
            if (ch == NEWLINE_SPECIAL_CHARS[i]) {
                needAdd = true;
                break;
            }
        }
        return needAdd;
    }

    public static boolean isAddLineEndSpecialChars(char ch){
        boolean needAdd = false;
        for (int i = 0; i < ADD_LINE_END_CHARS.length; i++) {
            if (ch == ADD_LINE_END_CHARS[i]) {
                needAdd = true;
                break;
            }
        }
        return needAdd;
    }
}
