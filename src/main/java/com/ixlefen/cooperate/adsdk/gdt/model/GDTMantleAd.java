package com.ixlefen.cooperate.adsdk.gdt.model;

import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.gdt.utils.MantleAdCacheUtil;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.qq.e.tg.tangram.module.TangramAd;

import org.json.JSONObject;

/**
 * A GDT mantle (overlay) ad of one business position: the ad's identity (aid, creative, version),
 * where its material zip is, when it expires, and the network's JSON. getData is the form kept in
 * the position's cache file; the JSON constructor reads it back.
 */
public class GDTMantleAd {
    private static final String KEY_AID = "aid";
    private static final String KEY_CREATIVE_ID = "creativeId";
    private static final String KEY_VERSION = "version";
    private static final String KEY_ZIP_URL = "zipUrl";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_JSON_DATA = "jsonData";

    private final long adPosition;
    private final String positionId;
    private final String aid;
    private final String creativeId;
    private final String version;
    private final String zipUrl;
    private final long expireTime;
    private final JSONObject jsonData;

    public GDTMantleAd(long adPosition, String positionId, TangramAd ad) {
        this.adPosition = adPosition;
        this.positionId = positionId;
        this.aid = ad.getAid();
        this.creativeId = ad.getCreativeId();
        this.version = ad.getVersion();
        this.zipUrl = ad.getZipUrl();
        this.expireTime = ad.getExpireTime();
        this.jsonData = ad.getJsonData();
    }

    public GDTMantleAd(long adPosition, String positionId, JSONObject data) {
        this.adPosition = adPosition;
        this.positionId = positionId;
        this.aid = data.optString(KEY_AID);
        this.creativeId = data.optString(KEY_CREATIVE_ID);
        this.version = data.optString(KEY_VERSION);
        this.zipUrl = data.optString(KEY_ZIP_URL);
        this.expireTime = data.optLong(KEY_EXPIRE_TIME);
        this.jsonData = data.optJSONObject(KEY_JSON_DATA);
    }

    /** The form written to the cache file. */
    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_AID, aid);
            data.put(KEY_CREATIVE_ID, creativeId);
            data.put(KEY_VERSION, version);
            data.put(KEY_ZIP_URL, zipUrl);
            data.put(KEY_EXPIRE_TIME, expireTime);
            data.put(KEY_JSON_DATA, jsonData);
        } catch (Exception ignored) {
            // keys are plain strings; put only fails for non-finite numbers
        }
        return data;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAid() {
        return aid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getVersion() {
        return version;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    /** The network's JSON of the ad as text, "" without one. */
    public String getJsonDataString() {
        return jsonData == null ? "" : jsonData.toString();
    }

    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    /** Whether the ad's video has been downloaded and unpacked. */
    public boolean isVideoFileExist() {
        return AdApplication.getApplication() != null
                && MantleAdCacheUtil.isVideoFileExists(AdApplication.getApplication(), this);
    }

    /** The same ad in the same version (so its material is the same). */
    public boolean isSame(GDTMantleAd other) {
        return other != null && TextUtils.equals(aid, other.aid) && TextUtils.equals(creativeId, other.creativeId)
                && TextUtils.equals(version, other.version);
    }

    public String getKeyInfo() {
        return "position=" + adPosition + "/" + positionId + ",aid=" + aid + ",creativeId=" + creativeId
                + ",version=" + version + ",expireTime=" + expireTime;
    }

    @Override
    public String toString() {
        return "GDTMantleAd{" + getKeyInfo() + "}";
    }
}
