/*
 * Holds the layout data of one image placed in a book page: its source and description, the lines
 * it spans, where it is drawn, its sizes and scale, whether it is clipped and which page it is on.
 * The setters only store values, except setImgRect, which builds the Rect itself. Two items count
 * as equal when they share a non-null imgUrl, and hashCode follows the same rule.
 */
package com.jaltelio.QDReader.component.entity;

import android.graphics.Rect;

public class QDBookImageItem{
    // 图片链接
    private String imgUrl;
    // 显示行数
    private int imgLine;
    // 图片描述
    private String imgAlt;
    // 图片有效显示范围
    private Rect imgRect;
    // 图片全篇中的宽度
    private int imgWidth;
    // 图片全篇中的高度
    private int imgHeight;
    // 图片全篇中的缩放比例
    private int imgScale;
    // 图片文件名
    private String imgFileName;
    // 图片原始宽度
    private int imgSourceWidth;
    // 图片原始高度
    private int imgSourceHeight;
    // 是否被裁切
    private boolean isClip;
    // 图片所在页索引
    private int pagerIndex;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgLine() {
        return imgLine;
    }

    public void setImgLine(int imgLine) {
        this.imgLine = imgLine;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public Rect getImgRect() {
        return imgRect;
    }

    /**
     * Each coordinate is shifted by +2, so (0, 0, 100, 50) becomes (2, 2, 102, 52): the rectangle
     * moves right and down while its width and height stay 100 and 50.
     */
    public void setImgRect(int left, int top, int right, int bottom) {
        /** 四边均偏移2个像素 **/
        this.imgRect = new Rect(left + 2, top + 2, right + 2, bottom + 2);
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgScale() {
        return imgScale;
    }

    public void setImgScale(int imgScale) {
        this.imgScale = imgScale;
    }

    public String getImgFileName() {
        return imgFileName;
    }

    public void setImgFileName(String imgFileName) {
        this.imgFileName = imgFileName;
    }

    public int getImgSourceWidth() {
        return imgSourceWidth;
    }

    public void setImgSourceWidth(int imgSourceWidth) {
        this.imgSourceWidth = imgSourceWidth;
    }

    public int getImgSourceHeight() {
        return imgSourceHeight;
    }

    public void setImgSourceHeight(int imgSourceHeight) {
        this.imgSourceHeight = imgSourceHeight;
    }

    public boolean isClip() {
        return isClip;
    }

    public void setClip(boolean clip) {
        isClip = clip;
    }

    public int getPagerIndex() {
        return pagerIndex;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs the other item's imgUrl to be non-null and equal to this one's; otherwise
        // it falls back to identity, so an item with a null imgUrl equals only itself.
        if(o instanceof QDBookImageItem && ((QDBookImageItem) o).imgUrl != null && ((QDBookImageItem) o).imgUrl.equals(imgUrl)){
            return true;
        }
            return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals, since items sharing an imgUrl hash alike. Changing imgUrl while an item
        // sits in a hash-based set or map leaves it under its old hash.
        return imgUrl != null ? imgUrl.hashCode() : super.hashCode();
    }
}
