// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. Told of
// an error; returns whether the app treats it as final.
package com.dallanex.huafubao;

public interface HuafubaoListener {
    boolean onError(int errorCode, String msg);
}
