/*
 * Reacts to focus changes on the activity's search field: the cursor shows only while it is
 * focused, and the underline's height is set from one of two dimension resources. It writes the
 * activity's shared layoutParams field.
 */
package com.jaltelio.QDReader;

import android.view.View;

import com.welvitec.app.R;

/** The line under the search field is thicker while the field has the focus. */
class SearchFocusListener implements View.OnFocusChangeListener {
    private final QDSearchActivity activity;

    SearchFocusListener(QDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.searchInput.setCursorVisible(hasFocus);
        // The underline is optional. Without it, only the cursor changes.
        if (activity.underline != null) {
            activity.layoutParams = activity.underline.getLayoutParams();
            activity.layoutParams.height = activity.getResources().getDimensionPixelSize(
                    hasFocus ? R.dimen.search_underline_focused : R.dimen.search_underline_normal);
            activity.underline.setLayoutParams(activity.layoutParams);
        }
    }
}
