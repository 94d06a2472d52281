/*
 * Applies the typeface returned by the FontTypeUtil singleton to a given TextView.
 */
package android.support.v7.app;

import android.widget.TextView;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;

public class FontUtil {

    public static void replaceAppFont(TextView textView) {
        textView.setTypeface(FontTypeUtil.getInstance().getTypeface());
    }

}
