/*
 * Builds the option that holds the fonts directory, with the font style path constant as its
 * default.
 */
package format.epub.options;

import format.epub.Constant;

public abstract class Paths {

	public static ZLStringOption FontsDirectoryOption() {
		return new ZLStringOption("Files", "FontsDirectory", Constant.FONT_STYLE_PATH);
	}
}
