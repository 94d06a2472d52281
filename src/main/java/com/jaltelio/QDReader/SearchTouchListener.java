package com.jaltelio.QDReader;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the search field brings its cursor back, for typing a new word. */
class SearchTouchListener implements View.OnTouchListener {
    private final QDSearchActivity activity;

    SearchTouchListener(QDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.searchInput.setCursorVisible(true);
        }
        return false;
    }
}
