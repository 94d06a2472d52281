package format.epub.common.image;

/**
 * Turns the images of a book into data that the platform can decode and draw.
 */
public abstract class ZLImageManager {
	public abstract ZLImageData getImageData(ZLImage image);
}
