package com.jaltelio.QDReader.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on the profile page asks the server for the reader afresh, and tells its refresh listener if it has one. */
class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    private final UserCenterView view;

    RefreshCallback(UserCenterView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.setRefreshingSuper(true);
        if (view.externalRefreshListener != null) {
            view.externalRefreshListener.onRefresh();
        }
    }
}
