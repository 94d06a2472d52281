// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid.
// The payment's outcome (body "true" when paid), shown on the result page.
package com.dallanex.huafubao.ui;

import com.dallanex.huafubao.net.PaymentApi;

class QueryCallback implements PaymentApi.Callback {
    private final BillingPadActivity activity;

    QueryCallback(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        activity.paySucceeded = Boolean.parseBoolean(body);
        activity.showResultPage();
    }

    @Override
    public void onFailure(String message) {
        activity.showNetworkError();
    }
}
