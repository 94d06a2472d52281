/*
 * Builds in code a vertical layout that holds one password field, with the password hint and
 * masked input.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvitec.app.R;

/** The second page of the phone login screen: the password field. */
public class RegisterMobileSetPasswordView2 extends LinearLayout {

    public RegisterMobileSetPasswordView2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        EditText passwordEdit = new EditText(context);
        // The text class and the password variation together make the field hide what is typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.ywlogin_password_hint);
        addView(passwordEdit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
