/*
 * Applies the typeface held by the shared FontTypeUtil instance to a given TextView.
 */
package com.daltetix.view.support;

import android.widget.TextView;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;

public class FontUtil {

    public static void replaceAppFont(TextView view) {
        view.setTypeface(FontTypeUtil.getInstance().getTypeface());
    }
}
