// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. A waiting dialog.
package com.dallanex.huafubao.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

public class ProgressDialog2 extends Dialog {
    public ProgressDialog2(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }
}
