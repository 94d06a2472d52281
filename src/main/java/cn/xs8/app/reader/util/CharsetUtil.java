package cn.xs8.app.reader.util;

import android.icu.text.Transliterator;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Simplified and traditional Chinese for the reader's traditional mode: text and titles go to
 * traditional characters, and titles come back to simplified when the mode is left. Also finds
 * the character set of a local text file.
 */
public class CharsetUtil {

	private static Transliterator toTraditional;
	private static Transliterator toSimplified;

	/** The text in traditional characters. */
	public static String charsetToF(String text) {
		if (text == null) {
			return null;
		}
		synchronized (CharsetUtil.class) {
			if (toTraditional == null) {
				toTraditional = Transliterator.getInstance("Hans-Hant");
			}
			return toTraditional.transliterate(text);
		}
	}

	/** A title in traditional characters. */
	public static String toShort(String title) {
		return charsetToF(title);
	}

	/** A title back in simplified characters. */
	public static String toLong(String title) {
		if (title == null) {
			return null;
		}
		synchronized (CharsetUtil.class) {
			if (toSimplified == null) {
				toSimplified = Transliterator.getInstance("Hant-Hans");
			}
			return toSimplified.transliterate(title);
		}
	}

	/** The character set of the first bytes of a text file; GBK when it cannot be told. */
	public String detectCode(byte[] data, int length) {
		UniversalDetector detector = new UniversalDetector(null);
		detector.handleData(data, 0, Math.min(length, data.length));
		detector.dataEnd();
		String charset = detector.getDetectedCharset();
		return charset == null ? "GBK" : charset;
	}
}
