/*
 * Skin-aware edit text that chooses its typeface at inflation from the first FontTextView
 * styleable attribute. Both constructors run initAttrs once the superclass is set up, so the
 * chosen typeface overrides the one from the superclass.
 */
package com.daltetix.view.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatEditText;

public class QDFontEditText extends SkinCompatEditText {

    /**
     * Font codes matched against the XML attribute; -1 marks that none was set.
     */
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_SHUSONG_ER = 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Reads the first styleable attribute, falling back to -1 when the layout omits it.
        int font = typedArray.getInt(0, FONT_DEFAULT);
        // Recycled at once because only this one value is used.
        typedArray.recycle();
        if (font != FONT_DEFAULT) {
            // An unknown code, for example 5, hits no case and changes nothing.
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
            // No font attribute: use the shared app typeface through FontUtil.
            replaceAppFont();
        }
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }
}
