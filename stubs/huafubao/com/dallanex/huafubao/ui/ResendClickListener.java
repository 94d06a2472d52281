// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Asks for a new verify code and starts the button's count-down.
package com.dallanex.huafubao.ui;

import android.view.View;

import com.dallanex.huafubao.view.CountDownButton;

class ResendClickListener implements View.OnClickListener {
    private static final long WAIT_SECONDS = 60;

    private final BillingPadActivity activity;
    private final CountDownButton button;

    ResendClickListener(BillingPadActivity activity, CountDownButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.start(WAIT_SECONDS);
        activity.sendVerifyCode();
    }
}
