package com.ixlefen.cooperate.adsdk.model;

/** Where a click on an ad went down and came up, in view pixels; reported with the click. */
public class ClickCoordinate {
    private final float downX;
    private final float downY;
    private final float upX;
    private final float upY;

    public ClickCoordinate(float downX, float downY, float upX, float upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    @Override
    public String toString() {
        return downX + "," + downY + "," + upX + "," + upY;
    }
}
