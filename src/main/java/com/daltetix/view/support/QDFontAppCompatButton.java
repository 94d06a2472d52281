/*
 * Skin-aware button that picks its typeface when inflated, from the first attribute of the
 * FontTextView styleable. Both constructors call initAttrs after the superclass has built the
 * view, so the typeface chosen here replaces any the superclass set.
 */
package com.daltetix.view.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatButton;

public class QDFontAppCompatButton extends SkinCompatButton {

    /**
     * Codes compared against the font attribute value; -1 stands for no attribute given.
     */
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_SHUSONG_ER = 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Index 0 is the first attribute in the FontTextView styleable; when it is absent the read
        // yields FONT_DEFAULT (-1).
        int font = typedArray.getInt(0, FONT_DEFAULT);
        // Released right after the single read, since no other value is needed.
        typedArray.recycle();
        if (font != FONT_DEFAULT) {
            // A value other than 0, 1 or 2 matches no case and leaves the typeface as it was.
            switch (font) {
                case FONT_HY_QIHEI:
                    setTypeface(FontTypeUtil.getInstance().getTypeface());
                    break;
                case FONT_SOURCE_HAN_CN:
                    setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                    break;
                case FONT_HY_SHUSONG_ER:
                    setTypeface(FontTypeUtil.getInstance().getTypeface(FONT_HY_QIHEI));
                    break;
            }
        } else {
            // With no font attribute, the app-wide typeface from FontUtil is applied instead.
            replaceAppFont();
        }
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }
}
