package com.jaltelio.QDReader.components.api;

/** Told when the check-in lottery closes. */
public interface LotteryCallback {
    void onLotteryClose();
}
