/*
 * Ends the activity it was built with when the back view is clicked; nothing else happens first.
 */
package com.jaltelio.QDReader;

import android.view.View;

/** The file browser's back button closes it. */
class FileBackClickListener implements View.OnClickListener {
    private final FileBrowserActivity activity;

    FileBackClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
