/*
 * Compares the count of picked ids with the count of shown books to choose between its two
 * branches.
 */
package com.jaltelio.QDReader.view;

import android.view.View;

/** Picks every auto-buy book, or, when all are picked, none. */
class ChooseAllClickListener implements View.OnClickListener {
    private final AutoBuyView view;

    ChooseAllClickListener(AutoBuyView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.autoBuyAdapter == null) {
            return;
        }
        // With no books and no picks, 0 equals 0, so clearChoice runs.
        if (view.autoBuyAdapter.selectedIds.size() == view.items.size()) {
            view.clearChoice();
        } else {
            view.bindScrollListener();
        }
    }
}
