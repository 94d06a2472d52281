/*
 * Interface for an image that is addressed by a path and a URI.
 */
package format.epub.common.image;

public interface ZLImage {
    String getPath();
    String getURI();
}
