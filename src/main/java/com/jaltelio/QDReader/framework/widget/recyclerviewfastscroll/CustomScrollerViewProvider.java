/*
 * Builds the fast scroller's handle and bubble in code, with sizes given in dp and converted
 * through the display density. provideBubbleView creates and keeps the TextView that
 * provideBubbleTextView later hands back, so the bubble must be provided first, as
 * FastScroller.setViewProvider does. Both views sit at the end edge; the bubble keeps a 16 dp
 * margin so it clears the 6 dp handle.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The plain look of the fast scroller: a grey rounded bar as the handle and a dark rounded bubble
 * with white text left of it.
 */
public class CustomScrollerViewProvider extends ScrollerViewProvider {
    private TextView mBubble;

    /**
     * Scales by density and truncates, e.g. 40 at density 2.75 gives 110 px; getContext goes
     * through the scroller, so this works only after setFastScroller.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    @Override
    public View provideHandleView(ViewGroup container) {
        View handle = new View(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(6), dp(40));
        lp.gravity = Gravity.END;
        handle.setLayoutParams(lp);
        handle.setBackground(rounded(Color.parseColor("#80999999"), dp(3)));
        return handle;
    }

    @Override
    public View provideBubbleView(ViewGroup container) {
        mBubble = new TextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        lp.rightMargin = dp(16);
        mBubble.setLayoutParams(lp);
        mBubble.setPadding(dp(12), dp(8), dp(12), dp(8));
        mBubble.setTextColor(Color.WHITE);
        mBubble.setBackground(rounded(Color.parseColor("#CC333333"), dp(6)));
        return mBubble;
    }

    @Override
    public TextView provideBubbleTextView() {
        // The bubble itself doubles as its text view, so this is null until provideBubbleView has
        // run.
        return mBubble;
    }

    @Override
    public int getBubbleOffset() {
        // Zero puts the bubble's bottom exactly at the handle's centre in FastScroller.moveHandle.
        return 0;
    }
}
