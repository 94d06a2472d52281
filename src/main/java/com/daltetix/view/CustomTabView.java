/*
 * A centred 14 sp tab label with two looks, switched by select: a rounded pill in mSelectedColor
 * with white bold text, or no background with grey plain text. setSelectedColor stores the pill
 * colour and then re-runs select with the current state.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text tab of SimpleTextTabLayout: bold on a rounded coloured background when selected,
 * plain grey otherwise.
 */
public class CustomTabView extends AppCompatTextView {
    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_TEXT_COLOR = Color.WHITE;
    private int mSelectedColor = Color.parseColor("#FF6188");

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This is 12 dp in pixels. At density 3 it gives 36 px left and right and 12 px (a third)
        // top and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 3, padding, padding / 3);
        // A new tab starts in the unselected look.
        select(false);
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        // A tab that is not selected keeps no background, so the new colour only shows after its
        // next select(true).
        select(isSelected());
    }

    public void select(boolean selected) {
        setSelected(selected);
        if (selected) {
            // A fresh drawable is built on each select(true), so it picks up the current colour
            // and a 14 dp corner radius.
            GradientDrawable background = new GradientDrawable();
            background.setColor(mSelectedColor);
            background.setCornerRadius(getResources().getDisplayMetrics().density * 14);
            setBackground(background);
            setTextColor(SELECTED_TEXT_COLOR);
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setBackground(null);
            setTextColor(NORMAL_TEXT_COLOR);
            setTypeface(Typeface.DEFAULT);
        }
    }
}
