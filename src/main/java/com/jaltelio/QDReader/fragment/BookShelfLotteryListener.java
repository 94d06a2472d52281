package com.jaltelio.QDReader.fragment;

import com.jaltelio.QDReader.components.api.LotteryListener;

/** After a lottery or a re-check-in the check-in entry shows the new status. */
class BookShelfLotteryListener implements LotteryListener {
    private final BookShelfFragment fragment;

    BookShelfLotteryListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void checkInStatus() {
        fragment.loadCheckInStatus();
    }
}
