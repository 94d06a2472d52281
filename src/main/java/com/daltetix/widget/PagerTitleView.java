/*
 * Builds one tab title for a magicindicator navigator: a vertical, centred stack of a text title
 * over an image mark, with side padding. The navigator's onSelected and onDeselected calls switch
 * the title colour and swap the mark drawable. Enter and leave do nothing, so there is no gradual
 * change between pages.
 */
package com.daltetix.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * One title of ViewPagerIndicator: the page's title over a mark. The selected page shows its title
 * in the selected colour over the selected mark, the others in the normal colour.
 */
public class PagerTitleView extends LinearLayout implements IPagerTitleView {
    private final TextView mTitle;
    private final ImageView mMark;
    /**
     * Both colours start at 0, which is fully transparent, so a title selected before its colour
     * is set draws invisible text.
     */
    private int mNormalColor;
    private int mSelectedColor;

    public PagerTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12dp is converted to pixels with the screen density; at density 3.0 this gives 36px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMark = new ImageView(context);
        addView(mMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setTextSize(float sp) {
        mTitle.setTextSize(sp);
    }

    /**
     * The next onSelected or onDeselected overwrites this with one of the stored colours.
     */
    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    /**
     * The next selection change replaces this with one of the two fixed mark drawables.
     */
    public void setImageView(int resId) {
        mMark.setImageResource(resId);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mTitle.setTextColor(mSelectedColor);
        mMark.setImageResource(R.drawable.search_result_selected);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mTitle.setTextColor(mNormalColor);
        mMark.setImageResource(R.drawable.search_result_unselected);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
