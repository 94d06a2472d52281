/*
 * Holds whole-book price data; VipChapter reads priceInfo when the book's wholeSale is 1.
 */
package com.daltetix.http.model.subscribtion;

public class WholeInfoBean {
    public int isAuthorize;
    public PriceInfoBean priceInfo;
    public int authReason;

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public PriceInfoBean getPriceInfo() {
        return priceInfo;
    }

}
