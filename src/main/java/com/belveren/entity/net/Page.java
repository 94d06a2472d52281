/*
 * Holds one page's id, name, type, width and height as a plain mutable bean. Each getter returns
 * what its setter last stored, and fields never set stay at zero or null.
 */
package com.belveren.entity.net;

/**
 * One page of a chapter's page list, without its image address.
 */
public class Page {
    private long pageId;
    private String pageName;
    /**
     * A bare int code. Nothing in this class gives its values a meaning or checks their range.
     */
    private int pageType;
    /**
     * Width and height are stored as given. Nothing here checks that they are positive.
     */
    private int width;
    private int height;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
