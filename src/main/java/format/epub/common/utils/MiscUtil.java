package format.epub.common.utils;

import format.epub.common.filesystem.ZLFile;

/**
 * Path helpers of the EPUB reader. A file inside an archive has the path
 * "archive path:entry name".
 */
public abstract class MiscUtil {
	/**
	 * The path of the directory that holds the file, ending with '/' or, at the top of an
	 * archive, with ':'; "" for a file that has no directory part.
	 */
	public static String htmlDirectoryPrefix(ZLFile file) {
		final String path = file.getPath();
		final int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf(':'));
		return (index >= 0) ? path.substring(0, index + 1) : "";
	}

	/**
	 * The part of an archive path after the archive: "book.epub:OEBPS/a.html" gives "OEBPS/a.html".
	 */
	public static String archiveEntryName(String fullPath) {
		final int index = fullPath.lastIndexOf(':');
		return (index >= 0) ? fullPath.substring(index + 1) : fullPath;
	}

	/**
	 * Decodes the %XX escapes of a reference (UTF-8) and drops nothing else; a malformed escape
	 * is kept as it is.
	 */
	public static String decodeHtmlReference(String name) {
		if (name == null || name.indexOf('%') < 0) {
			return name;
		}
		final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		final StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < name.length()) {
			final char c = name.charAt(i);
			if (c == '%' && i + 2 < name.length() && isHex(name.charAt(i + 1)) && isHex(name.charAt(i + 2))) {
				bytes.write(Integer.parseInt(name.substring(i + 1, i + 3), 16));
				i += 3;
				continue;
			}
			flush(bytes, out);
			out.append(c);
			i++;
		}
		flush(bytes, out);
		return out.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static void flush(java.io.ByteArrayOutputStream bytes, StringBuilder out) {
		if (bytes.size() > 0) {
			out.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
			bytes.reset();
		}
	}
}
