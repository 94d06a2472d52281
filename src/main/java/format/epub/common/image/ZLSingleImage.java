/*
 * Base for a single image with a fixed MIME type; subclasses supply the image bytes through
 * inputStream().
 */
package format.epub.common.image;

import java.io.InputStream;

public abstract class ZLSingleImage implements ZLImage {
    private final String myMimeType;

    public ZLSingleImage(String mimeType) {
        myMimeType = mimeType;
    }

    public final String mimeType() {
        return myMimeType;
    }

    abstract public InputStream inputStream();
}
