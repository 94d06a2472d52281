package com.jaltelio.QDReader.fragment.charge;

import android.widget.EditText;

/** Puts a code read from an incoming SMS into the code field. */
class SmsCodeListener {
    private final ChargeMobilePayFragment fragment;

    SmsCodeListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    void onCodeReceived(String code, EditText codeEdit) {
        codeEdit.setText(code);
        codeEdit.setSelection(code.length());
    }
}
