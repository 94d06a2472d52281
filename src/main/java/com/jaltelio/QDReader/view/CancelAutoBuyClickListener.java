package com.jaltelio.QDReader.view;

import android.view.View;

/** The picked books stop buying their next chapter by themselves. */
class CancelAutoBuyClickListener implements View.OnClickListener {
    private final AutoBuyView view;

    CancelAutoBuyClickListener(AutoBuyView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.autoBuyAdapter != null && !view.autoBuyAdapter.selectedIds.isEmpty()) {
            view.reloadItems();
        }
    }
}
