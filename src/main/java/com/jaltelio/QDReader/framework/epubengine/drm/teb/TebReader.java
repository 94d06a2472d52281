package com.jaltelio.QDReader.framework.epubengine.drm.teb;

/**
 * Stand-in for the reader of DRM-protected (.teb) books. Their header key is hidden in a native
 * library that is not part of this build, so no header is ever decrypted: decrytedTebHeader
 * answers false (nothing to encrypt again afterwards) and leaves the file as it is.
 */
public final class TebReader {
    private TebReader() {
    }

    /**
     * Would decrypt the book's TEB header in place; true only when it did.
     */
    public static boolean decrytedTebHeader(String bookPath) {
        return false;
    }

    /**
     * Would encrypt again a header that decrytedTebHeader decrypted; false, nothing was.
     */
    public static boolean encrytedTebHeader(String bookPath) {
        return false;
    }
}
