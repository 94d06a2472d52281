package format.epub.common.utils;

import android.content.res.Configuration;
import android.graphics.Paint;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

/**
 * Helpers of the EPUB layout.
 */
public abstract class Utility {
	/**
	 * A position in the book as one number: the paragraph index in the high 32 bits, the element
	 * index in the next 24 and the char index in the low 8, the layout QTextPosition reads.
	 */
	public static long getPointInFile(int paragraphIndex, int elementIndex, int charIndex) {
		return (((long) paragraphIndex) << 32)
				| ((((long) elementIndex) & 0xFFFFFFL) << 8)
				| (((long) charIndex) & 0xFFL);
	}

	/**
	 * The width of one character drawn with the paint.
	 */
	public static float getWidthCharWithoutBufferedValue(char c, Paint paint) {
		return paint.measureText(String.valueOf(c));
	}

	/**
	 * 0 in portrait, 1 in landscape.
	 */
	public static int getScreenOrientation() {
		final Configuration configuration = ApplicationContext.getInstance().getResources().getConfiguration();
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}
}
