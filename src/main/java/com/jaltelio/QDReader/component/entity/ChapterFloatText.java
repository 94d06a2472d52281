/*
 * Pairs a float text string with an int on/off flag; isShow starts at 0, and nothing here limits
 * it to 0 or 1.
 */
package com.jaltelio.QDReader.component.entity;

public class ChapterFloatText {

    private int isShow = 0;//是否开启
    private String floatText;//浮动文本

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getFloatText() {
        return floatText;
    }

    public void setFloatText(String floatText) {
        this.floatText = floatText;
    }
}
