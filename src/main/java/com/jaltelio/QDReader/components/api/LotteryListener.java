package com.jaltelio.QDReader.components.api;

/** Told that the check-in status may have changed (after a lottery or a re-check-in). */
public interface LotteryListener {
    void checkInStatus();
}
