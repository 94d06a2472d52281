/*
 * Dev screen that appends one TextView per entry of SIZES, each showing the input at that size.
 */
package com.daltetix.dev;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows the typed text in several sizes, to check the fonts.
 */
public class MultipleTextActivity extends DevInputActivity {
    private static final int[] SIZES = {12, 14, 16, 18, 22};

    @Override
    protected String defaultInput() {
        return "阅读 Reading 0123456789";
    }

    @Override
    protected String buttonText() {
        return "显示";
    }

    @Override
    protected void onAction(String input) {
        // Each tap adds five more views below the earlier ones, and nothing is cleared.
        for (int size : SIZES) {
            TextView textView = new TextView(this);
            // Sizes are in sp, so they follow the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            textView.setText(input);
            mRoot.addView(textView);
        }
    }
}
