package com.jaltelio.QDReader;

import com.jaltelio.QDReader.service.ConnectListener;

/**
 * The network came back: a network screen whose body isn't shown yet (its first load failed)
 * loads again.
 */
class NetworkChangeListener implements ConnectListener {
    private final BaseNetworkActivity activity;

    NetworkChangeListener(BaseNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void networkStateChangeToConnected() {
        if (activity.bodyView != null && activity.bodyView.getVisibility() != android.view.View.VISIBLE
                && !activity.refreshRecyclerView.getIsLoading()) {
            activity.refreshRecyclerView.setRefreshing(true);
            activity.loadData();
        }
    }
}
