package com.ixlefen.cooperate.adsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * An ad network (id 4 is GDT), the app id the host has with it, and the Java packages of its SDK,
 * which tell the crash tracker that a crash came from that SDK. Gson fills it from the config's
 * "platforms" list; the host builds its defaults with the constructor.
 */
public class AdPlatformBean extends ProguardKeeper implements Serializable {
    private int id;
    private String appId;
    private List<String> sdkPackageList;

    public AdPlatformBean(int id, String appId) {
        this.id = id;
        this.appId = appId;
    }

    public int getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getSDKPackageList() {
        return sdkPackageList;
    }
}
