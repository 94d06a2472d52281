package com.jaltelio.QDReader;

/** Told whether the profile tab's dot is to show: what there is to check (check-in, messages) changed. */
public interface CheckInCallback {
    void updateCheckInStatus(boolean isShow);
}
