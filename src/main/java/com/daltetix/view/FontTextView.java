/*
 * Each of the three constructors ends in init, which applies the app font through FontUtil.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.daltetix.view.support.FontUtil;

/**
 * A TextView drawn in the app's font.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        FontUtil.replaceAppFont(this);
        // This drops the extra space the font reserves above and below the text.
        setIncludeFontPadding(false);
    }
}
