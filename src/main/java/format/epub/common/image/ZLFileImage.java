package format.epub.common.image;

import format.epub.common.filesystem.ZLFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image kept in a file of the book (an entry of the EPUB archive).
 */
public class ZLFileImage extends ZLSingleImage {
	public static final String SCHEME = "imagefile";

	private final ZLFile myFile;

	public ZLFileImage(String mimeType, ZLFile file) {
		super(mimeType);
		myFile = file;
	}

	public ZLFile getFile() {
		return myFile;
	}

	@Override
	public String getPath() {
		return myFile.getPath();
	}

	@Override
	public String getURI() {
		return SCHEME + "://" + myFile.getPath();
	}

	/**
	 * A new stream on the file at each call, null when it can't be opened.
	 */
	@Override
	public InputStream inputStream() {
		try {
			return myFile.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}
