package com.jaltelio.QDReader.widget;

/** Told when QDVeticalSlider's lower panel has slid down near the bottom of the screen. */
public interface SliderCallback {
    void onBottomReached();
}
