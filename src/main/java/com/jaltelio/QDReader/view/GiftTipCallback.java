package com.jaltelio.QDReader.view;

/** Told which button of the gift tip was tapped: 0 the first, 1 the second. */
public interface GiftTipCallback {
    void onButtonClick(int which);
}
