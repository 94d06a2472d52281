package format.epub.common.utils;

/**
 * String helpers of the EPUB parsers.
 */
public abstract class ZLStringUtil {
	public static boolean stringStartsWith(String str, String start) {
		return str != null && start != null && str.startsWith(start);
	}

	public static boolean stringEndsWith(String str, String end) {
		return str != null && end != null && str.endsWith(end);
	}

	/**
	 * The string without white space at its start and end.
	 */
	public static String stripWhiteSpaces(String str) {
		return str == null ? null : str.trim();
	}
}
