package com.jaltelio.QDReader.components.api;

/** Hears a check-in or re-check-in of an activity go through, to show its popup. */
public interface CheckInListener {
    void onCheckIn(int activityId, int status);

    void onReCheckIn(int activityId);
}
