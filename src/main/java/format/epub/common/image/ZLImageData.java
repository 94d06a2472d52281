/*
 * Empty marker interface for image data; it declares no methods.
 */
package format.epub.common.image;

public interface ZLImageData {
}
