/*
 * onMeasure sorts the children into rows held in mLines, and onLayout positions and shows only the
 * children in those rows. onMeasure must run before onLayout, because mLines is cleared and
 * rebuilt on every measure. widthWanted and onLayout both read the rows from that pass.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.core.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its words (the search page's hot words, a book's tags) out left to right and wraps them into
 * lines, at most setCount lines: a word that would open one more line is not shown. With diction on
 * (the default) the room left in a full line is shared out between its words' gaps; off, the words
 * stay packed at the start.
 */
public class HotWordsView extends ViewGroup {
    private final int mGap = DpUtil.dp2px(8f);
    private int mCount = Integer.MAX_VALUE;
    private boolean mDiction = true;
    private final List<List<View>> mLines = new ArrayList<>();

    public HotWordsView(Context context) {
        super(context);
    }

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
    }

    public void setDiction(boolean diction) {
        mDiction = diction;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit every child fits on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        mLines.clear();
        List<View> line = null;
        int lineWidth = 0;
        int height = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most as wide as the content area. Math.max keeps the spec from
            // going negative when padding exceeds the given size.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST), heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A new row opens for the first child, or when the gap plus this child would pass
            // maxWidth. Example: maxWidth 300, gap 24 px, row at 250, child 40 gives 314 > 300, so
            // a new row opens. A child wider than maxWidth still gets a row to itself.
            if (line == null || (lineWidth + mGap + w > maxWidth && !line.isEmpty())) {
                // Once the row limit is reached, this child and all later ones are left out. With
                // count 0 nothing is shown and the height is just the padding.
                if (mLines.size() == mCount) {
                    break;
                }
                if (line != null) {
                    // The row gap is added only when a row is closed, so there is none below the
                    // last row.
                    height += lineHeight + mGap;
                }
                line = new ArrayList<>();
                mLines.add(line);
                lineWidth = w;
                lineHeight = 0;
            } else {
                lineWidth += mGap + w;
            }
            line.add(child);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // This adds the last row's height. With no children, lineHeight is 0 and only the padding
        // remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The view asks for its widest row rather than maxWidth, so under AT_MOST a short single
        // row wraps tightly.
        int width = resolveSize(widthWanted(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int widthWanted() {
        int widest = 0;
        for (List<View> line : mLines) {
            // Starting at -mGap counts only the gaps between words. Example: three words of 50 px
            // with a 24 px gap give -24 + 3 × 74 = 198, which is 150 + 2 × 24.
            int w = -mGap;
            for (View v : line) {
                w += mGap + v.getMeasuredWidth();
            }
            widest = Math.max(widest, w);
        }
        return widest + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> shown = new ArrayList<>();
        for (List<View> line : mLines) {
            shown.addAll(line);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children dropped by the row limit become INVISIBLE and are not laid out. Children
            // inside a row are set VISIBLE again, so a larger setCount brings them back.
            int visibility = shown.contains(child) ? VISIBLE : INVISIBLE;
            if (child.getVisibility() != visibility) {
                child.setVisibility(visibility);
            }
        }
        // This is the width actually given at layout, which can differ from the maxWidth used in
        // onMeasure.
        int room = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int n = 0; n < mLines.size(); n++) {
            List<View> line = mLines.get(n);
            int used = -mGap;
            int lineHeight = 0;
            for (View v : line) {
                used += mGap + v.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, v.getMeasuredHeight());
            }
            // The last row is never spread out, even when it is the row closed off by setCount.
            boolean full = n < mLines.size() - 1;
            // Spare width is split evenly over the gaps, and integer division drops the remainder.
            // Example: room 300, used 260, three words gives (300 - 260) / 2 = 20 extra per gap. A
            // row with one word gets nothing.
            int extra = mDiction && full && line.size() > 1 ? (room - used) / (line.size() - 1) : 0;
            int left = getPaddingLeft();
            for (View v : line) {
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                // A row wider than room gives a negative extra. That value is clamped, so words
                // are never placed closer than mGap.
                left += v.getMeasuredWidth() + mGap + Math.max(extra, 0);
            }
            // Children are top-aligned in their row, and the next row starts below the tallest one
            // plus the gap.
            top += lineHeight + mGap;
        }
    }
}
