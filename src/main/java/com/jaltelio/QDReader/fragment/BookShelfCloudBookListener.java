package com.jaltelio.QDReader.fragment;

import com.jaltelio.QDReader.components.book.CloudBookListener;

/** A finished sync of the shelf ends the pull-to-refresh and shows the shelf as it now is. */
class BookShelfCloudBookListener implements CloudBookListener {
    private final BookShelfFragment fragment;

    BookShelfCloudBookListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloudBooksSynced(boolean success) {
        if (fragment.getActivity() != null && fragment.bookList != null) {
            fragment.onRefreshFinished(success);
        }
    }
}
