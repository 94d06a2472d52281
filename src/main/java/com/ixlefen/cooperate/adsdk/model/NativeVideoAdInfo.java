package com.ixlefen.cooperate.adsdk.model;

/** A native video ad that has loaded, handed to INativeVideoAdListener.onVideoLoaded. */
public class NativeVideoAdInfo extends ProguardKeeper {
    private int videoDuration;

    /** Length of the video in milliseconds. */
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
