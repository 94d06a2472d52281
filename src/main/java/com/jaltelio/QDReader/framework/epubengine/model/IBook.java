package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A book file that the EPUB engine opens.
 */
public interface IBook {
    String getBookPath();

    /** Whether the file's DRM header is encrypted (1) or was decrypted for reading (0). */
    int getEncrypted_flag();

    /** Reads the book's metadata (title, authors, ...). */
    void readMetaInfo();
}
