// Stand-in for part of the Huafubao phone-bill payment SDK (com.dallanex.huafubao.ui), which no registry serves; its
// BillingPadActivity is in the tree. Billing: the server can't be reached, so nothing is ever paid. Takes the phone number (11 digits) and asks for a verify code.
package com.dallanex.huafubao.ui;

import android.view.View;
import android.widget.Toast;

class OrderClickListener implements View.OnClickListener {
    private final BillingPadActivity activity;

    OrderClickListener(BillingPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String digits = activity.phoneEdit.getText().toString().replace(" ", "");
        if (!digits.matches("1\\d{10}")) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.orderParams.mobile = digits;
        activity.setViewState(ViewState.PROGRESS);
        activity.sendVerifyCode();
    }
}
