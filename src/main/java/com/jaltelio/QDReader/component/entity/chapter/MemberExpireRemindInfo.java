/*
 * Pairs an int isShow flag with the text to display; both are stored as set, and the class gives
 * no meaning to the flag's values.
 */
package com.jaltelio.QDReader.component.entity.chapter;

public class MemberExpireRemindInfo {
    private int isShow;
    private String showContent;

    public int getIsShow() {
        return this.isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getShowContent() {
        return this.showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }
}
