package com.jaltelio.QDReader;

/** The profile page tells the main screen whether its tab's dot is to show. */
class CheckInStatusCallback implements CheckInCallback {
    private final MainGroupActivity activity;

    CheckInStatusCallback(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateCheckInStatus(boolean isShow) {
        activity.updateSmallDots(isShow);
    }
}
