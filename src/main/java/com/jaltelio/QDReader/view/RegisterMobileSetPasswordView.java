/*
 * Builds a vertical column in code: a text line that shows whatever the caller passes to
 * setValidateInfosTextView, then a password field.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;

/** The second page of the phone register screen: what the code check said, and the password field. */
public class RegisterMobileSetPasswordView extends LinearLayout {
    private final TextView validateInfoText;

    public RegisterMobileSetPasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Added first, so the text line sits above the password field.
        validateInfoText = new TextView(context);
        addView(validateInfoText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        EditText passwordEdit = new EditText(context);
        // TYPE_TEXT_VARIATION_PASSWORD needs TYPE_CLASS_TEXT with it; together they mask the typed
        // characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.ywlogin_password_hint);
        addView(passwordEdit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setValidateInfosTextView(String text) {
        validateInfoText.setText(text);
    }
}
