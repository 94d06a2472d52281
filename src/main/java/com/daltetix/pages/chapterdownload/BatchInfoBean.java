/*
 * Holds one selectable batch option for chapter download: its type code, title, enabled and
 * selected flags, chapter count, and current and original total price. Every setter returns the
 * same object, so an option can be built in one chained expression.
 */
package com.daltetix.pages.chapterdownload;

public class BatchInfoBean {
    /**
     * The type codes are package-private, so only classes in this package refer to them by name;
     * the public type field and setType accept any int.
     */
    static final int TYPE_SELECTED_ALL = 9999;
    static final int TYPE_SELECTED_30 = 30;
    static final int TYPE_SELECTED_50 = 50;
    static final int TYPE_SELECTED_10 = 10;
    static final int TYPE_SELECTED_100 = 100;
    static final int TYPE_SELECTED_FREE = 0; //免费
    static final int TYPE_SELECTED_ORDERED_AND_FREE = 1; //免费 + 已购买
    static final int TYPE_SELECTED_CUSTOM = 10000; //自定义
    /**
     * Options start enabled and unselected with zero count and price; totalOriginPrice has no
     * initializer and so also starts at zero.
     */
    public boolean enable = true;
    public boolean selected = false;
    public int totalCounts = 0;
    public int totalPrice = 0;
    public int totalOriginPrice;
    public String title;
    public int type;

    public BatchInfoBean(int type) {
        this.type = type;
    }

    public BatchInfoBean() {
    }


    public String getTitle() {
        return title;
    }

    public BatchInfoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public BatchInfoBean setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public BatchInfoBean setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public BatchInfoBean setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
        return this;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public BatchInfoBean setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
        return this;
    }

    public int getType() {
        return type;
    }

    public BatchInfoBean setType(int type) {
        this.type = type;
        return this;
    }

    public int getTotalOriginPrice() {
        return totalOriginPrice;
    }

    public BatchInfoBean setTotalOriginPrice(int totalOriginPrice) {
        this.totalOriginPrice = totalOriginPrice;
        return this;
    }
}
