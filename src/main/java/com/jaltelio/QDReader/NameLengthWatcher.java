/*
 * Recomputes a field's length hint after every edit through
 * CreateRecomBookListActivity.callUpdateLengthHint.
 */
package com.jaltelio.QDReader;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** Keeps a field's length hint up to date as the reader types. */
class NameLengthWatcher implements TextWatcher {
    private final CreateRecomBookListActivity activity;
    private final TextView limitText;

    NameLengthWatcher(CreateRecomBookListActivity activity, TextView limitText) {
        this.activity = activity;
        this.limitText = limitText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged acts, so the count is the text's length after the edit: typing one
        // letter into "abc" gives 4.
        CreateRecomBookListActivity.callUpdateLengthHint(activity, limitText, s.length());
    }
}
