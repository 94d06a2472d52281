/*
 * After every edit, enables the code dialog's confirm button exactly when the trimmed text is
 * non-empty, so spaces alone keep it disabled.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.text.Editable;
import android.text.TextWatcher;
import com.jaltelio.QDReader.widget.loadbutton.CircularProgressButton;

/** The code dialog's confirm button takes taps only while a code is typed. */
class SmsCodeTextWatcher implements TextWatcher {
    private final ChargeMobilePayFragment fragment;
    private final CircularProgressButton confirmButton;

    SmsCodeTextWatcher(ChargeMobilePayFragment fragment, CircularProgressButton confirmButton) {
        this.fragment = fragment;
        this.confirmButton = confirmButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change, so a pasted or SMS-filled code also enables the button, and
        // clearing the field disables it again.
        confirmButton.setEnabled(s.toString().trim().length() > 0);
    }
}
