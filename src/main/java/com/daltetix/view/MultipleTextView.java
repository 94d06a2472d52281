package com.daltetix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines (COLLAPSED_LINES) with an ellipsis, and all of it after a tap
 * (triggerStatusChange), and back.
 */
public class MultipleTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 2;
    private boolean mExpanded;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStatus();
    }

    public void triggerStatusChange() {
        mExpanded = !mExpanded;
        applyStatus();
    }

    private void applyStatus() {
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(mExpanded ? null : TextUtils.TruncateAt.END);
    }
}
