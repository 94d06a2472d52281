package com.jaltelio.QDReader.framework.core.kmp;

/**
 * String match interface which requires to have a "indexOf" function to searching pattern
 */
public interface IStringMatcher {
    /**
     * Implementations define the result for no match and for null or empty arguments.
     */
    public int indexOf(String content, String pattern);
}
