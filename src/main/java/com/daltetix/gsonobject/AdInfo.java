/*
 * Serializable bean of ad and ad-user fields kept private, each read and written through a plain
 * getter and setter pair with no checks, defaults or derived values.
 */
package com.daltetix.gsonobject;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * renaming a field changes it, and instances serialized before the change will then fail to
 * deserialize.
 */
public class AdInfo implements Serializable {
    private String adId;
    private String adUrl;
    private String adDownloadUrl;
    /**
     * An int, so it reads 0 until setAdType is called.
     */
    private int adType;
    private String adUserAvator;
    private String adUserName;
    private String adUserDesc;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdDownloadUrl() {
        return adDownloadUrl;
    }

    public void setAdDownloadUrl(String adDownloadUrl) {
        this.adDownloadUrl = adDownloadUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUserAvator() {
        return adUserAvator;
    }

    public void setAdUserAvator(String adUserAvator) {
        this.adUserAvator = adUserAvator;
    }

    public String getAdUserName() {
        return adUserName;
    }

    public void setAdUserName(String adUserName) {
        this.adUserName = adUserName;
    }

    public String getAdUserDesc() {
        return adUserDesc;
    }

    public void setAdUserDesc(String adUserDesc) {
        this.adUserDesc = adUserDesc;
    }
}
