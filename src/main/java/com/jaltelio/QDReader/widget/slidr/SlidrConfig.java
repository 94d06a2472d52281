package com.jaltelio.QDReader.widget.slidr;

/** Settings of a back swipe, made by {@link SlidrConfigBuilder}. */
public class SlidrConfig {
    SlidrPosition position = SlidrPosition.LEFT;
    SlidrListener listener;
    float threshold = 0.25f;
    float sensitivity = 1f;
    int edgeSize = -1;
}
