package com.jaltelio.QDReader;

import android.view.View;

import com.welvitec.app.R;

/**
 * Back, or a tab of the shortage screen: the tab's page is shown and loaded. Without the first
 * tab (a book that isn't "qd"), the second and third tabs are pages 0 and 1.
 */
class TabClickListener implements View.OnClickListener {
    private final BookLastPageBookShortageActivity activity;

    TabClickListener(BookLastPageBookShortageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            activity.finish();
            return;
        }
        int tab = id == R.id.tap_switch_txt_one ? 0 : id == R.id.tap_switch_txt_two ? 1 : 2;
        int page = "qd".equals(activity.bookType) ? tab : tab - 1;
        if (page >= 0) {
            activity.switchTab(page);
            activity.loadPage(page);
        }
    }
}
