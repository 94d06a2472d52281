package com.jaltelio.QDReader.framework.epubengine.model;

import java.util.Locale;

/**
 * Kinds of book files by name: zip containers (EPUB) and DRM-protected ones (TEB).
 */
public class BookType {
    public static boolean isZip(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.toLowerCase(Locale.US);
        return "epub".equals(ext) || "zip".equals(ext) || "teb".equals(ext);
    }

    public static boolean isDRM(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".teb");
    }
}
