// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid.
// The payment was submitted; the query page follows.
package com.dallanex.huafubao.ui;

import com.dallanex.huafubao.net.PaymentApi;

class SubmitCallback implements PaymentApi.Callback {
    private final BillingPadActivity activity;

    SubmitCallback(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        BillingPadActivity.showQueryPage(activity);
    }

    @Override
    public void onFailure(String message) {
        activity.showNetworkError();
    }
}
