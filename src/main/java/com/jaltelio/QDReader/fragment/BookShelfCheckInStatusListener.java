/*
 * Passes check-in status callbacks on to the bookshelf fragment. Lottery and re-check-in requests
 * become the fragment's lottery view and dialog, and the status callback decides whether the
 * check-in entry is shown.
 */
package com.jaltelio.QDReader.fragment;

import android.view.View;
import com.jaltelio.QDReader.components.api.CheckInRemindInfo;
import com.jaltelio.QDReader.components.api.CheckInStatusListener;
import com.jaltelio.QDReader.components.api.LotteryCallback;

/** The check-in entry: hidden once today is checked in; the lottery and the re-check-in offer come over the page. */
class BookShelfCheckInStatusListener implements CheckInStatusListener {
    private final BookShelfFragment fragment;

    BookShelfCheckInStatusListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doLottery(LotteryCallback callback) {
        // Skipped while the fragment has no activity, so no view is shown on a detached fragment.
        if (fragment.getActivity() != null) {
            fragment.showLotteryView(callback);
        }
    }

    @Override
    public void doReCheckIn(CheckInRemindInfo remindInfo) {
        // The reminder info is passed to the dialog as given.
        if (fragment.getActivity() != null) {
            fragment.showRecheckinDialog(remindInfo);
        }
    }

    @Override
    public void onStatus(boolean checkedIn) {
        if (fragment.checkLayout != null) {
            // The entry is made clickable again on every status callback, whether or not it ends
            // up visible.
            fragment.checkLayout.setClickable(true);
            fragment.checkLayout.setVisibility(checkedIn ? View.GONE : View.VISIBLE);
        }
    }
}
