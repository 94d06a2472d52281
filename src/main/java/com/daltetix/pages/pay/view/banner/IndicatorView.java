/*
 * Draws one rounded shape per page in a row from left to right, with the selected one in its own
 * colour and radius, and in style 4 its own width. The banner sets the count and the selected
 * page. The setters only store values, so they show at the next layout or draw. The view is hidden
 * when there are fewer than two pages.
 */
package com.daltetix.pages.pay.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.core.util.DpUtil;

/**
 * Page dots of HXBannerView. Style 4 draws the selected page as a longer bar (its width is the
 * selected ratio times its height); the other styles draw round dots.
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * ARGB values: semi-transparent white for unselected dots and opaque white for the selected
     * one.
     */
    private int mIndicatorColor = 0x88FFFFFF;
    private int mSelectorColor = 0xFFFFFFFF;
    private float mRatio = 1f;
    /**
     * Radii and spacing are kept in px, while their setters take dp.
     */
    private float mRadius = DpUtil.dp2px(3);
    private float mSelectedRatio = 1f;
    private float mSelectedRadius = DpUtil.dp2px(3);
    private float mSpacing = DpUtil.dp2px(5);
    private int mStyle;
    private RelativeLayout.LayoutParams mParams;
    private int mCount;
    private int mPosition;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView setIndicatorColor(int color) {
        mIndicatorColor = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        mSelectorColor = color;
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        mRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        mRadius = DpUtil.dp2px(radiusDp);
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        mSpacing = DpUtil.dp2px(spacingDp);
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        mSelectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        mSelectedRadius = DpUtil.dp2px(radiusDp);
        return this;
    }

    public IndicatorView setParams(RelativeLayout.LayoutParams params) {
        mParams = params;
        return this;
    }

    public IndicatorView setIndicatorStyle(int style) {
        mStyle = style;
        return this;
    }

    public RelativeLayout.LayoutParams getParams() {
        return mParams;
    }

    void initIndicatorCount(int count) {
        mCount = count;
        // One page or none hides the dots. requestLayout makes onMeasure recompute the width for
        // the new count.
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    void onPageSelected(int position) {
        mPosition = position;
        invalidate();
    }

    private float dotWidth(boolean selected) {
        float radius = selected ? mSelectedRadius : mRadius;
        // Ratios stretch the width only in style 4. Otherwise the shape is a circle with a
        // diameter of twice the radius. Example: a 3dp radius with selected ratio 3 gives an 18dp
        // bar.
        float ratio = mStyle == 4 ? (selected ? mSelectedRatio : mRatio) : 1f;
        return radius * 2 * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pages the view measures 0 by 0. The measure specs are ignored in every case.
        if (mCount <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // One selected shape plus count-1 unselected ones and count-1 gaps. Four 6dp dots with 5dp
        // spacing give 6 + 18 + 15 = 39dp. The height takes the larger diameter, and ceil keeps
        // fractions from being clipped.
        float width = dotWidth(true) + (mCount - 1) * dotWidth(false) + (mCount - 1) * mSpacing;
        float height = Math.max(mRadius, mSelectedRadius) * 2;
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        // Shapes are centred vertically, so a smaller unselected radius sits in the middle of a
        // taller selected shape.
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            boolean selected = i == mPosition;
            float radius = selected ? mSelectedRadius : mRadius;
            float width = dotWidth(selected);
            mPaint.setColor(selected ? mSelectorColor : mIndicatorColor);
            mRect.set(left, centerY - radius, left + width, centerY + radius);
            // A corner radius of half the height makes the ends fully round, which turns a square
            // into a circle.
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            left += width + mSpacing;
        }
    }
}
