package com.daltetix.bizdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltetix.R;

/**
 * The bubble that points the reader at a paragraph's hot comments, shown once above (or, with no
 * room, below) the comment count of that paragraph.
 */
public class HotTipsPopWindow extends PopupWindow {
    private final TextView mTextView;

    public HotTipsPopWindow(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setText(R.string.hot_comment_tips);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(13);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF6188"));
        background.setCornerRadius(padding * 2);
        mTextView.setBackground(background);
        mTextView.setOnClickListener(v -> dismiss());
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /**
     * Shows the bubble centred on rect: above it when there is room, else below it.
     */
    public void showAutoLocation(Window window, View parent, RectF rect) {
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mTextView.getMeasuredWidth();
        int height = mTextView.getMeasuredHeight();
        int x = (int) (rect.centerX() - width / 2f);
        int y = (int) (rect.top - height);
        if (y < 0) {
            y = (int) rect.bottom;
        }
        x = Math.max(0, x);
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
