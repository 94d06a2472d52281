/*
 * Shows a field's length hint only while the field is focused, recounting it on focus gain because
 * the text may have changed meanwhile.
 */
package com.jaltelio.QDReader;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** A field's length hint shows, counted afresh, while the field has the focus. */
class NameFocusListener implements View.OnFocusChangeListener {
    private final CreateRecomBookListActivity activity;
    private final TextView limitText;
    private final EditText editText;

    NameFocusListener(CreateRecomBookListActivity activity, TextView limitText, EditText editText) {
        this.activity = activity;
        this.limitText = limitText;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Counted before the hint is made visible, so it doesn't appear with an old number.
            CreateRecomBookListActivity.callUpdateLengthHint(activity, limitText, editText.getText().length());
            limitText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hint's space, so the layout doesn't shift as
            // focus moves.
            limitText.setVisibility(View.INVISIBLE);
        }
    }
}
