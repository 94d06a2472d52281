package com.jaltelio.QDReader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the search field: the clear button shows while it holds text, and emptying it goes back
 * from the results to the recent words.
 */
class SearchTextWatcher implements TextWatcher {
    private final QDSearchActivity activity;

    SearchTextWatcher(QDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateClearButton();
        if (s.length() == 0) {
            activity.searchMode = 0;
            activity.showPage(0);
        }
    }
}
