package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatTextView;

/**
 * Skin-aware text view that sets its typeface from the qd_font_style attribute when built and can
 * switch it later through setFontStyle. Both paths share setFont, which maps codes 0, 1 and 2 to
 * typefaces from the FontTypeUtil singleton. When the attribute is absent, FontUtil applies the
 * app-wide font instead.
 */
public class QDFontTextView extends SkinCompatTextView {
    public static final int FONT_SOURCE_HAN_CN = 1;
    public static final int FONT_HY_QIHEI = 0;
    public static final int FONT_HY_SHUSONG_ER = 2;
    public static final int FONT_DEFAULT = -1;

    public QDFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public QDFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The array is recycled right after the single int is read. For example, qd_font_style=1 leads
     * to setFont(1) and the Source Han typeface; a missing attribute yields -1 and the app font.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
        int fontStyle = typedArray.getInt(R.styleable.FontTextView_qd_font_style, FONT_DEFAULT);
        typedArray.recycle();
        if(fontStyle != FONT_DEFAULT) {
            setFont(fontStyle);
        } else {
            replaceAppFont();
        }
        // This is applied on every path so that extra font padding above and below the text is
        // dropped whichever typeface was chosen.
        setIncludeFontPadding(false);
    }

    /**
     * Passing FONT_DEFAULT (-1) or any unknown code changes nothing, because setFont has no case
     * for it and the app font is only applied during construction.
     */
    public void setFontStyle(int fontStyle) {
        setFont(fontStyle);
    }

    /**
     * Each call replaces the current typeface only for codes 0, 1 and 2.
     */
    private void setFont(int fontStyle) {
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
    }

    private void replaceAppFont() {
        FontUtil.replaceAppFont(this);
    }

}
