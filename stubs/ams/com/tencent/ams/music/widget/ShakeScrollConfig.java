// Stand-in for the Tencent ad interaction widgets (com.tencent.ams.music.widget), which no registry serves. Ad
// service: how the interaction looks and when it fires.
package com.tencent.ams.music.widget;

import android.graphics.Bitmap;

public class ShakeScrollConfig {
    private Bitmap scrollIcon;
    private double degreeA;
    private double degreeB;
    private long scrollTotalTime;
    private String mainContent;
    private String subContent;
    private int invokeJumpType;
    private int guideIconType;
    private float guideIconMarginBottom;
    private int backgroundHighLightColor;
    private float buttonBottomMargin;
    private float buttonLeftMargin;
    private float buttonRightMargin;
    private float scrollButtonHeight;

    public void setScrollIcon(Bitmap scrollIcon) {
        this.scrollIcon = scrollIcon;
    }

    public void setDegreeA(double degreeA) {
        this.degreeA = degreeA;
    }

    public void setDegreeB(double degreeB) {
        this.degreeB = degreeB;
    }

    public void setScrollTotalTime(long scrollTotalTime) {
        this.scrollTotalTime = scrollTotalTime;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setInvokeJumpType(int invokeJumpType) {
        this.invokeJumpType = invokeJumpType;
    }

    public void setShakeScrollGuideIconType(int guideIconType) {
        this.guideIconType = guideIconType;
    }

    public void setGuideIconMarginBottom(float guideIconMarginBottom) {
        this.guideIconMarginBottom = guideIconMarginBottom;
    }

    public void setBackgroundHighLightColor(int color) {
        this.backgroundHighLightColor = color;
    }

    public void setButtonBottomMargin(float margin) {
        this.buttonBottomMargin = margin;
    }

    public void setButtonLeftMargin(float margin) {
        this.buttonLeftMargin = margin;
    }

    public void setButtonRightMargin(float margin) {
        this.buttonRightMargin = margin;
    }

    public void setScrollButtonHeight(float height) {
        this.scrollButtonHeight = height;
    }

    @Override
    public String toString() {
        return "ShakeScrollConfig{degreeA=" + degreeA + ", degreeB=" + degreeB + ", scrollTotalTime=" + scrollTotalTime
                + ", mainContent=" + mainContent + ", subContent=" + subContent + ", invokeJumpType=" + invokeJumpType
                + "}";
    }
}
