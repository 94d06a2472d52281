// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Leaves the result page with the result.
package com.dallanex.huafubao.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    private final BillingPadActivity activity;

    OkClickListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult();
    }
}
