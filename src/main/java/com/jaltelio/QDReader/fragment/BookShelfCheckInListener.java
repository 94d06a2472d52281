package com.jaltelio.QDReader.fragment;

import com.jaltelio.QDReader.components.api.CheckInListener;

/** A check-in or re-check-in of an activity shows its popup over the main screen. */
class BookShelfCheckInListener implements CheckInListener {
    private final BookShelfFragment fragment;

    BookShelfCheckInListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckIn(int activityId, int status) {
        fragment.showCheckInPopup(activityId, status);
    }

    @Override
    public void onReCheckIn(int activityId) {
        fragment.showBuqianPopup(activityId);
    }
}
