/*
 * Skin-aware edit text that chooses its typeface at construction from the qd_font_style attribute
 * of the FontTextView styleable. Codes 0, 1 and 2 map to typefaces from the FontTypeUtil
 * singleton; without the attribute, FontUtil applies the app-wide font.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatEditText;

public class QDFontEditText extends SkinCompatEditText {

    /**
     * Codes for qd_font_style. FONT_DEFAULT (-1) is also the fallback value used when the
     * attribute is not set.
     */
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_HY_SHUSONG_ER= 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The array is recycled as soon as the int has been read. Codes outside -1, 0, 1 and 2 fall
     * through the switch and leave the typeface unchanged.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
        int fontStyle = typedArray.getInt(R.styleable.FontTextView_qd_font_style, FONT_DEFAULT);
        typedArray.recycle();
        if(fontStyle != FONT_DEFAULT) {
            switch (fontStyle) {
                case FONT_SOURCE_HAN_CN: {
                    setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                } break;
                case FONT_HY_QIHEI: {
                    setTypeface(FontTypeUtil.getInstance().getTypeface());
                } break;
                case FONT_HY_SHUSONG_ER: {
                    setTypeface(FontTypeUtil.getInstance().getTypeface(FONT_HY_QIHEI));
                } break;

            }
        } else {
            replaceAppFont();
        }
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }
}
