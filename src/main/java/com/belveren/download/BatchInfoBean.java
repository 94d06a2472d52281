/*
 * Describes one batch-selection option for chapters: its type, title, whether it is enabled or
 * selected, and the chapter count, current price and original price it covers. Setters return
 * this, so an option can be built in one chained expression; the fields are also public and can be
 * set directly.
 */
package com.belveren.download;

public class BatchInfoBean {

    /**
     * In these type codes the count options use their chapter count as the value, while the all
     * and custom options use values well above any of those counts.
     */
    static final int TYPE_SELECTED_ALL = 9999;
    static final int TYPE_SELECTED_FREE = 0;
    static final int TYPE_SELECTED_ORDERED_AND_FREE = 1;
    static final int TYPE_SELECTED_10 = 10;
    static final int TYPE_SELECTED_30 = 30;
    static final int TYPE_SELECTED_50 = 50;
    static final int TYPE_SELECTED_100 = 100;
    static final int TYPE_SELECTED_CUSTOM = 10000;//自定义选择

    /**
     * Options start enabled and unselected.
     */
    public boolean enable = true;//合法性 (=enable)
    public boolean selected = false;
    public String title;

    public BatchInfoBean() {

    }

    public BatchInfoBean(int type) {
        this.type = type;
    }

    public int totalCounts = 0;//选择章节总数
    public int totalPrice = 0;//选择章节总价
    /**
     * This field has no initializer, so like totalPrice it starts at 0.
     */
    public int totalOriginPrice;//总的原价
    public int type;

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
