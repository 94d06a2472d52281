/*
 * Holds layout data for one inline book image: its source URL, alt text and file name, the line
 * and page it sits on, its source and drawn sizes, its scale, a clip flag, and the rectangle it is
 * drawn into. Apart from plain accessors, there is a rectangle setter that offsets coordinates, an
 * equality test keyed on the image URL, and a clone that copies the rectangle so the two copies do
 * not share it.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;

public class QDBookImageItem implements Cloneable {
    private String imgUrl;
    private int imgLine;
    private String imgAlt;
    private Rect imgRect;
    private int imgSourceWidth;
    private int imgSourceHeight;
    private int imgWidth;
    private int imgHeight;
    private int imgScale;
    private String imgFileName;
    private int pagerIndex;
    private boolean isClip;

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgLine() {
        return this.imgLine;
    }

    public void setImgLine(int imgLine) {
        this.imgLine = imgLine;
    }

    public String getImgAlt() {
        return this.imgAlt;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public Rect getImgRect() {
        return this.imgRect;
    }

    /**
     * Every coordinate is shifted by +2, so (0, 0, 100, 50) is stored as (2, 2, 102, 52). The Rect
     * overload below stores its argument without any offset.
     */
    public void setImgRect(int l, int t, int r, int b) {
        this.imgRect = new Rect(l + 2, t + 2, r + 2, b + 2);
    }

    public void setImgRect(Rect imgRect) {
        this.imgRect = imgRect;
    }

    public int getImgWidth() {
        return this.imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return this.imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgScale() {
        return this.imgScale;
    }

    public void setImgScale(int imgScale) {
        this.imgScale = imgScale;
    }

    public String getImgFileName() {
        return this.imgFileName;
    }

    public void setImgFileName(String imgFileName) {
        this.imgFileName = imgFileName;
    }

    public int getImgSourceWidth() {
        return this.imgSourceWidth;
    }

    public void setImgSourceWidth(int imgSourceWidth) {
        this.imgSourceWidth = imgSourceWidth;
    }

    public int getImgSourceHeight() {
        return this.imgSourceHeight;
    }

    public void setImgSourceHeight(int imgSourceHeight) {
        this.imgSourceHeight = imgSourceHeight;
    }

    public boolean isClip() {
        return this.isClip;
    }

    public void setClip(boolean clip) {
        this.isClip = clip;
    }

    public int getPagerIndex() {
        return this.pagerIndex;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    /**
     * Two items are equal when the other one is a QDBookImageItem whose imgUrl is non-null and
     * equal to this one. Otherwise the result falls back to identity. Items with the same URL but
     * different rectangles or pages therefore compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof QDBookImageItem) || ((QDBookImageItem) object).imgUrl == null
                || !((QDBookImageItem) object).imgUrl.equals(this.imgUrl)) {
            return super.equals(object);
        }
        return true;
    }

    /**
     * Object.clone copies all fields shallowly, and this works because the class implements
     * Cloneable.
     */
    @Override
    public QDBookImageItem clone() {
        QDBookImageItem item = null;
        try {
            item = (QDBookImageItem) super.clone();
            // Gives the copy its own Rect, so moving the clone's rectangle does not move the
            // original's. This throws when imgRect is null.
            item.setImgRect(new Rect(this.imgRect.left, this.imgRect.top, this.imgRect.right, this.imgRect.bottom));
        } catch (Exception e) {
            // 复制失败时返回已得到的浅拷贝（或 null）
        }
        return item;
    }
}
