// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Shows the seconds left on the result line until a code may be asked for again.
package com.dallanex.huafubao.ui;

import com.dallanex.huafubao.view.CountDownButton;

class ResendCountDownListener implements CountDownButton.OnCountDownListener {
    private final BillingPadActivity activity;

    ResendCountDownListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long secondsLeft) {
        if (activity.resultView != null) {
            activity.resultView.setText(activity.queryResult + " (" + secondsLeft + "s)");
        }
    }

    @Override
    public void onFinish() {
        if (activity.resultView != null) {
            activity.resultView.setText(activity.queryResult);
        }
    }
}
