/*
 * Gives a default IAppInfo: every string getter returns an empty string and both switches return
 * false. A host subclasses it and overrides only the values it has.
 */
package com.ixlefen.cooperate.adsdk.config;

import com.ixlefen.cooperate.adsdk.config.interf.IAppInfo;

/**
 * IAppInfo whose answers are all empty; the host overrides what it knows. Phone state is not used
 * unless the host allows it.
 */
public class SimpleAppInfo implements IAppInfo {
    @Override
    public String getAppName() {
        // Returns an empty string rather than null; a subclass with a real value overrides this.
        return "";
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getAdAppId() {
        return "";
    }

    @Override
    public String getQQAppId() {
        return "";
    }

    @Override
    public String getWXAppId() {
        return "";
    }

    @Override
    public String getQQOpenId() {
        return "";
    }

    @Override
    public String getWXOpenId() {
        return "";
    }

    @Override
    public String getQIMEI() {
        return "";
    }

    @Override
    public String getQIMEINew() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getAndroidId() {
        return "";
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public String getLoginAppId() {
        return "";
    }

    @Override
    public String getLoginAreaId() {
        return "";
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public boolean isYoungMode() {
        // False keeps young mode off until a subclass returns true.
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        // Overriding this to return true is the only way a subclass opts in to phone state.
        return false;
    }
}
