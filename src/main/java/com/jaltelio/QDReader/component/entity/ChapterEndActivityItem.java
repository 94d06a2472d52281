/*
 * Plain holder for one end-of-chapter promotion, with an id, title, subtitle, end time and jump
 * URL, each set and read through a paired accessor without validation.
 */
package com.jaltelio.QDReader.component.entity;

public class ChapterEndActivityItem {
    private long mAdId;
    private String mAdTitle;
    private String mSubTitle;
    /**
     * Raw long with no unit or time zone applied here; it stays 0 until setEndTime is called.
     */
    private long mEndTime;
    private String mAdJumpUrl;

    public long getAdId() {
        return mAdId;
    }

    public void setAdId(long pAdId) {
        mAdId = pAdId;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public void setAdTitle(String pAdTitle) {
        mAdTitle = pAdTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String pSubTitle) {
        mSubTitle = pSubTitle;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long pEndTime) {
        mEndTime = pEndTime;
    }

    public String getAdJumpUrl() {
        return mAdJumpUrl;
    }

    public void setAdJumpUrl(String pAdJumpUrl) {
        mAdJumpUrl = pAdJumpUrl;
    }
}
