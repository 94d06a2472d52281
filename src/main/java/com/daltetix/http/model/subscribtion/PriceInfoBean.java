package com.daltetix.http.model.subscribtion;

/**
 * The price of chapters or of the whole book, in the app's currency. discount is a percent: 100
 * means no discount, and price is then the same as originalPrice.
 */
public class PriceInfoBean {
    public int originalPrice;
    public int price;
    public int discount;

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscount() {
        return discount;
    }
}
