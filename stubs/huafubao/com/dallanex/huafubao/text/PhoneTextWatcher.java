// Stand-in for the Huafubao phone-bill payment SDK (com.dallanex.huafubao), which no registry serves (its
// ui.BillingPadActivity is in the tree). Billing: its server can't be reached, so nothing is ever paid. Groups a phone number as it is typed (3-4-4 digits).
package com.dallanex.huafubao.text;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {
    private final InputType type;
    private final EditText edit;
    private boolean editing;

    public PhoneTextWatcher(InputType type, EditText edit, Activity activity) {
        this.type = type;
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing || type != InputType.PHONE) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        if (!out.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), out);
            edit.setSelection(s.length());
            editing = false;
        }
    }
}
