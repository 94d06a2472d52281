package com.daltetix.event;

/**
 * A tab bar selection sent by Flutter or H5: the tab's name and its route (/bookshelf, /store ...).
 */
public class TabbarEvent {
    private String index;
    private String url;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
