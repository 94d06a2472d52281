// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid.
// The order's details, or the network error.
package com.dallanex.huafubao.ui;

import com.dallanex.huafubao.net.PaymentApi;

class OrderInitCallback implements PaymentApi.Callback {
    private final BillingPadActivity activity;

    OrderInitCallback(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        activity.showOrderDetails();
    }

    @Override
    public void onFailure(String message) {
        activity.showNetworkError();
    }
}
