// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.tangram.module;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import org.json.JSONObject;

/** A loaded mantle (overlay) ad, a kind of native ad (the stand-in never loads one). */
public interface TangramAd extends NativeUnifiedADData {
    String getAid();

    String getCreativeId();

    String getVersion();

    String getZipUrl();

    /** When the ad expires, in ms since the epoch. */
    long getExpireTime();

    JSONObject getJsonData();
}
