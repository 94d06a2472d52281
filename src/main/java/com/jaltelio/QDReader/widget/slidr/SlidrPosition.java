package com.jaltelio.QDReader.widget.slidr;

/** The screen edge that a back swipe starts from. */
public enum SlidrPosition {
    LEFT, RIGHT
}
