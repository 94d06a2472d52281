package com.jaltelio.QDReader.view;

import android.content.Context;

/** The first page of the phone login screen: the phone number field, as on the register screen. */
public class RegisterMobileInputView2 extends RegisterMobileInputView {

    public RegisterMobileInputView2(Context context) {
        super(context);
    }
}
