// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. The goods being paid for.
package com.dallanex.huafubao.model;

import java.util.Locale;

public class GoodsInfo {
    public String goodsName = "";
    /** In fen (1/100 yuan). */
    public int amount;
    public String orderId = "";

    public String getPriceText() {
        return String.format(Locale.CHINA, "%d.%02d", amount / 100, amount % 100);
    }
}
