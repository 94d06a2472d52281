/*
 * Keeps one process-wide key string in a static field that setZipKey replaces and getZipKey
 * returns.
 */
package com.jaltelio.QDReader.framework.epubengine.utils;

public class ZipConstant {

    private static String zipkey = "";

    public static void setZipKey(String key) {
        zipkey = key;
    }

    public static String getZipKey() {
        return zipkey;
    }
}
