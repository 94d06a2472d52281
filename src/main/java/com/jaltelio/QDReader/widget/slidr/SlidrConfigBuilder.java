package com.jaltelio.QDReader.widget.slidr;

public class SlidrConfigBuilder {
    private final SlidrConfig config = new SlidrConfig();

    public SlidrConfigBuilder position(SlidrPosition position) {
        config.position = position;
        return this;
    }

    public SlidrConfigBuilder listener(SlidrListener listener) {
        config.listener = listener;
        return this;
    }

    /** The fraction of the width past which a released swipe closes the screen. */
    public SlidrConfigBuilder threshold(float threshold) {
        config.threshold = threshold;
        return this;
    }

    /** Scales the finger's travel into the screen's travel. */
    public SlidrConfigBuilder sensitivity(float sensitivity) {
        config.sensitivity = sensitivity;
        return this;
    }

    /** Width in pixels of the edge strip that a swipe must start in; -1 for the whole screen. */
    public SlidrConfigBuilder edgeSize(int edgeSize) {
        config.edgeSize = edgeSize;
        return this;
    }

    public SlidrConfig build() {
        return config;
    }
}
