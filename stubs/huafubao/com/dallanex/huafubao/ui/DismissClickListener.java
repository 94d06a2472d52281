// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Closes the dialog and leaves the pay page with the result so far.
package com.dallanex.huafubao.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    private final BillingPadActivity activity;

    DismissClickListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishWithResult();
    }
}
