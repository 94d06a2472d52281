package com.jaltelio.QDReader.view;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvitec.app.R;

/** The first page of the phone register screen: the phone number field. */
public class RegisterMobileInputView extends LinearLayout {
    private final EditText phoneEdit;

    public RegisterMobileInputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        phoneEdit = new EditText(context);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(R.string.ywlogin_please_input_phone);
        addView(phoneEdit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Shows the page afresh: the field is empty. */
    public void reset() {
        phoneEdit.setText("");
    }
}
