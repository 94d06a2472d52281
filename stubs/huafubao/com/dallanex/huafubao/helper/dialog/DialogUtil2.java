// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. Dialog and input helpers.
package com.dallanex.huafubao.helper.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

public final class DialogUtil2 {
    private DialogUtil2() {
    }

    /** Focuses the field and shows the keyboard with the page. */
    public static void initInput(Activity activity, EditText edit) {
        edit.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, positive);
        builder.setNegativeButton(android.R.string.cancel, negative);
        return builder.show();
    }
}
