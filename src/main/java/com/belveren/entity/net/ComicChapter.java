/*
 * Holds one chapter of a comic's list as plain fields, plus a formatted update time and a purchase
 * state that is set separately from the rest.
 */
package com.belveren.entity.net;

import com.jaltelio.QDReader.comic.entity.QDSectionBuyStatus;
import com.jaltelio.QDReader.core.util.QDStringUtil;

import java.util.Date;

/**
 * One chapter of a comic's chapter list, without its pages; buyStatus is what the reader owns of
 * it, once the subscription info has been asked for.
 */
public class ComicChapter {
    private long chapterId;
    private String chapterName;
    /**
     * Position of the chapter in the comic, separate from chapterId.
     */
    private int chapterOrder;
    private int vipStatus;
    /**
     * Milliseconds since the epoch, since getUpdateTimeStr passes it straight to new Date; 0
     * formats as the epoch's start.
     */
    private long updateTime;
    private long cphid;
    /**
     * Number of pages in the chapter; the pages themselves are not held here.
     */
    private int chapterPages;
    /**
     * Marked transient, so Java serialization skips it; it stays null until setBuyStatus is
     * called.
     */
    private transient QDSectionBuyStatus buyStatus;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCphid() {
        return cphid;
    }

    public void setCphid(long cphid) {
        this.cphid = cphid;
    }

    public int getChapterPages() {
        return chapterPages;
    }

    public void setChapterPages(int chapterPages) {
        this.chapterPages = chapterPages;
    }

    /**
     * The update time as the directory shows it.
     */
    public String getUpdateTimeStr() {
        // Builds a new Date on each call and leaves the pattern to QDStringUtil.formatData04.
        return QDStringUtil.formatData04(new Date(updateTime));
    }

    public QDSectionBuyStatus getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(QDSectionBuyStatus buyStatus) {
        this.buyStatus = buyStatus;
    }
}
