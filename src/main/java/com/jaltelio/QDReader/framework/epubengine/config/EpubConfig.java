/*
 * Gives the EPUB engine the reader's font size and typeface, both taken from the user settings
 * singleton. The typeface is resolved through FontTypeUtil only when the stored font value carries
 * the "-3" prefix.
 */
package com.jaltelio.QDReader.framework.epubengine.config;

import android.graphics.Typeface;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class EpubConfig {

	public static int getTextSize() {
		return QDReaderUserSetting.getInstance().getSettingFontSize();
	}
	
	public static Typeface getFontTypeFace() {
        try {
        	String fontPath = QDReaderUserSetting.getInstance().getSettingFont();
			// The text from index 3 onward is parsed as the font id, so "-3_5" gives 5. If parsing
			// fails, the exception is logged and null is returned.
			if (fontPath != null && fontPath.startsWith("-3")) {
				String fontId = fontPath.substring(3);
				Typeface typeface = FontTypeUtil.getInstance().getTypeface(Integer.valueOf(fontId));
				return typeface;
			} else {
				// A null or unprefixed value is cleared to an empty string, and null is returned.
				QDReaderUserSetting.getInstance().setSettingFont("");
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
		return null;
    }
	
}
