/*
 * Skin-aware button that picks its typeface from the qd_font_style XML attribute when it is
 * constructed. Style codes 0, 1 and 2 each select a typeface from the FontTypeUtil singleton. When
 * the attribute is absent, the app-wide font is applied through FontUtil instead.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatButton;

public class QDFontAppCompatButton extends SkinCompatButton {

    /**
     * Possible values of qd_font_style. -1 is the value returned when the attribute is missing and
     * means the app-wide font is used.
     */
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_HY_SHUSONG_ER= 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontAppCompatButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontAppCompatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Only one int is needed from the typed array, so it is recycled before any typeface work. A
     * code other than -1, 0, 1 or 2 matches no case and leaves the typeface the base class set.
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
