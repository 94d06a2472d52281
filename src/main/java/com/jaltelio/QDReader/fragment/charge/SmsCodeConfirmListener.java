/*
 * Confirms the SMS code typed for one order. A blank entry, after trimming, toasts a prompt and
 * keeps the dialog open. Otherwise the code and the order number go to submitRecharge.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;

/** The code dialog's confirm button sends the code of the order and closes the dialog. */
class SmsCodeConfirmListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final AlertDialog dialog;
    private final EditText codeEdit;
    private final String orderNumber;

    SmsCodeConfirmListener(ChargeMobilePayFragment fragment, AlertDialog dialog, EditText codeEdit, String orderNumber) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.codeEdit = codeEdit;
        this.orderNumber = orderNumber;
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        // Input made only of spaces counts as empty because of the trim above.
        if (TextUtils.isEmpty(code)) {
            QDToast.show(fragment.getActivity(), R.string.qingshuruyanzhengma, 0);
            return;
        }
        fragment.submitRecharge(orderNumber, code);
        // The dialog is dismissed only after the submit call, so an empty code never closes it.
        dialog.dismiss();
    }
}
