/*
 * Describes one failed ad load. The two shorter constructors chain into the four-argument one,
 * which copies the platform out of the context info once, when the object is built.
 */
package com.ixlefen.cooperate.adsdk.model;

import java.io.Serializable;

/**
 * Failure handed to an ad listener: the code (0 when only a message is known), the ad network's
 * sub code, the message, and the context of the strategy that failed.
 */
public class ErrorBean extends ProguardKeeper implements Serializable {
    private int errorCode;
    private int subErrorCode;
    private String errorMsg;
    private int platform;
    private AdContextInfo adContextInfo;

    /**
     * A failure known only by its message: the code and the sub code are both 0.
     */
    public ErrorBean(String errorMsg, AdContextInfo adContextInfo) {
        this(0, 0, errorMsg, adContextInfo);
    }

    public ErrorBean(int errorCode, String errorMsg, AdContextInfo adContextInfo) {
        this(errorCode, 0, errorMsg, adContextInfo);
    }

    public ErrorBean(int errorCode, int subErrorCode, String errorMsg, AdContextInfo adContextInfo) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
        this.adContextInfo = adContextInfo;
        // The platform is copied rather than read live. With a null context it stays 0, and a
        // later setAdContextInfo does not update it, so call setPlatform as well if the two must
        // agree.
        if (adContextInfo != null) {
            this.platform = adContextInfo.getPlatform();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public AdContextInfo getAdContextInfo() {
        return adContextInfo;
    }

    public void setAdContextInfo(AdContextInfo adContextInfo) {
        this.adContextInfo = adContextInfo;
    }

    @Override
    public String toString() {
        // The context info is left out of the log line; only the platform copied from it is
        // printed.
        return "ErrorBean{code=" + errorCode + ", subCode=" + subErrorCode + ", msg=" + errorMsg
                + ", platform=" + platform + "}";
    }
}
