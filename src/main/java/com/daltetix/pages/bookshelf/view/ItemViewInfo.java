package com.daltetix.pages.bookshelf.view;

/**
 * Layout of one card of the stacked (echelon) list: its top, its scale, how far the scroll has
 * moved it, and its top as a share of the list height.
 */
public class ItemViewInfo {
    private int mTop;
    private float mScaleXY;
    private float mPositionOffset;
    private float mLayoutPercent;
    private boolean mIsBottom;

    public ItemViewInfo(int top, float scaleXY, float positionOffset, float layoutPercent) {
        mTop = top;
        mScaleXY = scaleXY;
        mPositionOffset = positionOffset;
        mLayoutPercent = layoutPercent;
    }

    public ItemViewInfo setIsBottom() {
        mIsBottom = true;
        return this;
    }

    public boolean isBottom() {
        return mIsBottom;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        mTop = top;
    }

    public float getScaleXY() {
        return mScaleXY;
    }

    public void setScaleXY(float scaleXY) {
        mScaleXY = scaleXY;
    }

    public float getPositionOffset() {
        return mPositionOffset;
    }

    public void setPositionOffset(float positionOffset) {
        mPositionOffset = positionOffset;
    }

    public float getLayoutPercent() {
        return mLayoutPercent;
    }

    public void setLayoutPercent(float layoutPercent) {
        mLayoutPercent = layoutPercent;
    }
}
