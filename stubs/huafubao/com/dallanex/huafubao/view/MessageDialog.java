// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. A message with one button; shown when its text is set.
package com.dallanex.huafubao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class MessageDialog {
    private final AlertDialog dialog;

    public MessageDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).create();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                TextUtils.isEmpty(text) ? dialog.getContext().getString(android.R.string.ok) : text, listener);
    }

    public void setMessageText(String text) {
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
