/*
 * Reads the typed code when the dialog's confirm button is hit. A code that is empty after
 * trimming ends the pay button's loading and toasts a prompt. Otherwise the code and the order
 * number go to submitRecharge.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;

/** Sends the typed code of the order; without a code the order stays unpaid. */
class VerifyCodeConfirmListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final EditText codeEdit;
    private final String orderNumber;

    VerifyCodeConfirmListener(ChargeMobilePayFragment fragment, EditText codeEdit, String orderNumber) {
        this.fragment = fragment;
        this.codeEdit = codeEdit;
        this.orderNumber = orderNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // Loading stops here because no request follows; on the submit path it is left
            // running.
            fragment.startChargeButton.stopLoading();
            QDToast.show(fragment.getActivity(), R.string.qingshuruyanzhengma, 0);
            return;
        }
        fragment.submitRecharge(orderNumber, code);
    }
}
