// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. The outcome of a payment.
package com.dallanex.huafubao.model;

import android.content.Context;

public class ResultInfo {
    public String displayText = "";
    public String errorMessage = "";

    public String getDisplayText() {
        return displayText;
    }

    public String getErrorMessage(Context context) {
        return errorMessage;
    }
}
