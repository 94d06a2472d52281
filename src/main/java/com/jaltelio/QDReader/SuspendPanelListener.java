package com.jaltelio.QDReader;

import android.view.View;

/**
 * The bottom panel of a book list's page: share on the left; in the middle, the owner adds books
 * from the bookshelf, anyone else collects the list (after signing in).
 */
class SuspendPanelListener implements com.jaltelio.QDReader.widget.OnSuspendPanelClickListener {
    private final RecomBookListDetailActivity activity;

    SuspendPanelListener(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view) {
        activity.showSharePanel();
    }

    @Override
    public void onCenterClick(View view) {
        if (activity.isOwnBookList()) {
            activity.openAddBookFromShelf();
        } else if (!activity.isLogin()) {
            activity.Login();
        } else {
            activity.toggleCollect();
        }
    }

    @Override
    public void onRightClick(View view) {
    }
}
