// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Asks for the payment's outcome.
package com.dallanex.huafubao.ui;

import android.view.View;

class QueryClickListener implements View.OnClickListener {
    private final BillingPadActivity activity;

    QueryClickListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setViewState(ViewState.PROGRESS);
        BillingPadActivity.queryPayResult(activity);
    }
}
