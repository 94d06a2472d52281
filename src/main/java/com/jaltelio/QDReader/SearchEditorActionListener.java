/*
 * Starts a search when the keyboard sends the search or done action, or on the down press of an
 * enter key. Before searching, it sets the screen's search mode to 1 and passes it to the result
 * view when one exists.
 */
package com.jaltelio.QDReader;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's search (or enter) key searches for what the field holds. */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final QDSearchActivity activity;

    SearchEditorActionListener(QDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.searchMode = 1;
            if (activity.resultView != null) {
                activity.resultView.setType(activity.searchMode);
            }
            activity.performSearch(activity.searchInput.getText().toString());
            // True marks the action as handled. The up press of enter matches no condition and
            // returns false, so one key press searches only once.
            return true;
        }
        return false;
    }
}
