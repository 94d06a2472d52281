/*
 * Skin-aware text view that sets its typeface at inflation from the first FontTextView styleable
 * attribute, or from the app-wide typeface when that attribute is absent. The code-to-typeface
 * mapping lives in setFont, which the public setFontStyle also uses to change font later. Font
 * padding is always turned off at inflation.
 */
package com.daltetix.view.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatTextView;

public class QDFontTextView extends SkinCompatTextView {

    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_SHUSONG_ER = 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // A missing attribute yields -1, which sends control to the app-font branch.
        int font = typedArray.getInt(0, FONT_DEFAULT);
        typedArray.recycle();
        if (font != FONT_DEFAULT) {
            setFont(font);
        } else {
            replaceAppFont();
        }
        // Runs on both branches, dropping the extra top and bottom space that font metrics would
        // add around the text.
        setIncludeFontPadding(false);
    }

    /**
     * Takes the same codes as the XML attribute; unlike inflation, passing -1 does not fall back
     * to the app font but leaves the typeface unchanged.
     */
    public void setFontStyle(int font) {
        setFont(font);
    }

    private void setFont(int font) {
        // Codes outside 0 to 2 match no case and leave the typeface as it is.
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
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }
}
