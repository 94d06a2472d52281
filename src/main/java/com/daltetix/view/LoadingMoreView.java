/*
 * A centred horizontal row holding a spinner and a grey label, full width and 48 dp high. The
 * constructor leaves it in the loading state.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetix.R;

/**
 * The footer of a paged list: "loading" with a spinner while more can come, "no more" at the end.
 */
public class LoadingMoreView extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingMoreView(Context context) {
        this(context, null);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Example at density 2: height 96 px, a 48 px square spinner, and a 24 px gap before the
        // label.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        // These params give a full-width, fixed-height size when the view is added without its
        // own. A parent that supplies params replaces them, and the minimum height below still
        // holds 48 dp.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        int size = height / 2;
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#999999"));
        // The one-argument setTextSize is in sp.
        mTextView.setTextSize(13);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 2;
        addView(mTextView, lp);
        setLoadMoreComplete(false);
    }

    /**
     * complete true: the list has no more pages; false: the next page is loading.
     */
    public void setLoadMoreComplete(boolean complete) {
        // The spinner becomes GONE rather than INVISIBLE, so it takes no space and the centring is
        // worked out over the label alone.
        mProgressBar.setVisibility(complete ? View.GONE : View.VISIBLE);
        mTextView.setText(complete ? R.string.load_more_no_more : R.string.load_more_loading);
    }
}
