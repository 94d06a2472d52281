package com.jaltelio.QDReader.fragment.charge;

import android.text.Editable;
import android.text.TextWatcher;

/** The typed phone number is the one the SMS order is made for. */
class MobileTextWatcher implements TextWatcher {
    private final ChargeMobilePayFragment fragment;

    MobileTextWatcher(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.mobileNumber = s.toString().trim();
    }
}
