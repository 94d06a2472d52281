package com.jaltelio.QDReader.components.api;

/** The check-in entry's owner: it hears the day's status and offers the lottery and re-check-ins. */
public interface CheckInStatusListener {
    /** The day's check-in is done: the lottery may be drawn; the callback hears it close. */
    void doLottery(LotteryCallback callback);

    /** Days of this week were missed: the user may check them in afterwards, at a cost. */
    void doReCheckIn(CheckInRemindInfo remindInfo);

    /** Whether today is checked in, after each query or attempt. */
    void onStatus(boolean checkedIn);
}
