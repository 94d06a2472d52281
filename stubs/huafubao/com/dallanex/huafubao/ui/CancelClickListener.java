// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Closes the dialog and stays on the pay page.
package com.dallanex.huafubao.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final BillingPadActivity activity;

    CancelClickListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setViewState(ViewState.NONE);
    }
}
