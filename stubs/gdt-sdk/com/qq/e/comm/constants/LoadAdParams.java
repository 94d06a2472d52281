// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.comm.constants;

import java.util.Map;

/** Values sent with an ad request: the user's login ids and pass-through data. */
public class LoadAdParams {
    private String loginAppId;
    private String loginOpenid;
    private String uin;
    private Map<String, ?> passThroughInfo;

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /** The pass-through map as last set, typed as the caller reads it; null before one is set. */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getPassThroughInfo() {
        return (Map<String, V>) passThroughInfo;
    }

    public void setPassThroughInfo(Map<String, ?> passThroughInfo) {
        this.passThroughInfo = passThroughInfo;
    }

    @Override
    public String toString() {
        return "LoadAdParams{loginAppId=" + loginAppId + ", loginOpenid=" + loginOpenid + ", uin=" + uin
                + ", passThroughInfo=" + passThroughInfo + "}";
    }
}
