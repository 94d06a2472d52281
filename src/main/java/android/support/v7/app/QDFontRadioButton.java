/*
 * Skin-aware radio button whose two constructors both set the app-wide typeface through FontUtil
 * once the base class is built. It declares the same qd_font_style codes as the other font widgets
 * in this package, with -1 standing for the default style.
 */
package android.support.v7.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatRadioButton;

@SuppressLint("AppCompatCustomView")
public class QDFontRadioButton extends SkinCompatRadioButton {

    /**
     * Style codes shared with the other font widgets. For example, 1 selects the Source Han
     * typeface from FontTypeUtil and -1 means the app-wide font.
     */
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_HY_SHUSONG_ER = 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Running after super means this typeface replaces any typeface the base class applied
        // from XML attributes.
        replaceAppFont();
    }

    public QDFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same as the two-argument constructor: the app font overrides whatever the style
        // resolved.
        replaceAppFont();
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
        int fontStyle = typedArray.getInt(R.styleable.FontTextView_qd_font_style, FONT_DEFAULT);
        if (fontStyle != FONT_DEFAULT) {
            switch (fontStyle) {
                case FONT_SOURCE_HAN_CN: {
                    setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                }
                break;
                case FONT_HY_QIHEI: {
                    setTypeface(FontTypeUtil.getInstance().getTypeface());
                }
                break;
                case FONT_HY_SHUSONG_ER: {
                    setTypeface(FontTypeUtil.getInstance().getTypeface(FONT_HY_QIHEI));
                }
                break;
            }
        } else {
            replaceAppFont();
        }
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }
}
