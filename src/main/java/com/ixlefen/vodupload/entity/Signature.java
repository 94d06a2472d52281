/*
 * Read-only holder of the upload grant: a signature, video id, custom key and app id, all exposed
 * through getters and with no setters.
 */
package com.ixlefen.vodupload.entity;

/**
 * Upload grant from /video/applySignature (also the answer of /video/saveVideo).
 */
public class Signature {
    private String signature;
    private String videoId;
    private String customKey;
    private int appId;

    public String getSignature() {
        return signature;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCustomKey() {
        return customKey;
    }

    public int getAppId() {
        return appId;
    }
}
