package com.daltetix.http.model.subscribtion;

/**
 * The welfare membership offer on the buy page: its price and what it gives back, as texts.
 */
public class WelfareMemberInfoBean {
    private String price;
    private String returnAmount;

    public String getPrice() {
        return price;
    }

    public String getReturnAmount() {
        return returnAmount;
    }
}
