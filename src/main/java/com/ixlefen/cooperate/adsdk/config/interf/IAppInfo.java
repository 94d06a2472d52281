/*
 * Declares as getters the host app's identity, account ids, device ids and two switches.
 * SimpleAppInfo implements them with empty and false defaults.
 */
package com.ixlefen.cooperate.adsdk.config.interf;

/** The host app's ids and switches, read once when the library starts. */
public interface IAppInfo {
    String getAppName();

    String getAppPackageName();

    String getAppVersion();

    String getAdAppId();

    String getQQAppId();

    String getWXAppId();

    String getQQOpenId();

    String getWXOpenId();

    String getQIMEI();

    String getQIMEINew();

    String getOAID();

    String getImei();

    String getAndroidId();

    String getUserAgent();

    String getLoginAppId();

    String getLoginAreaId();

    String getChannelId();

    boolean isYoungMode();

    /**
     * SimpleAppInfo answers false unless a subclass overrides it.
     */
    boolean isCanUsePhoneState();
}
