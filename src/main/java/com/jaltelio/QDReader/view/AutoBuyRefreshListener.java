package com.jaltelio.QDReader.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on the auto-buy list reads the books again. */
class AutoBuyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final AutoBuyView view;

    AutoBuyRefreshListener(AutoBuyView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.setRefreshingSuper(true);
    }
}
