// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. The order as the app handed it over.
package com.dallanex.huafubao.model;

import android.app.Activity;
import android.os.Bundle;

public class OrderParams {
    public String merId = "";
    public String goodsId = "";
    public String orderId = "";
    public String merDate = "";
    public String merDesc = "";
    public String mobile = "";
    public String verifyCode = "";

    public OrderParams(Activity activity) {
    }

    public void readExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        merId = extras.getString("merId", merId);
        goodsId = extras.getString("goodsId", goodsId);
        orderId = extras.getString("orderId", orderId);
        merDate = extras.getString("merDate", merDate);
        merDesc = extras.getString("merDesc", merDesc);
    }

    public String getMerDesc() {
        return merDesc;
    }
}
