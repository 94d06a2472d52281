package com.ixlefen.cooperate.adsdk.gdt.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The mantle part of a GDT request ("mengceng_req"): the position, whether it is a preload, and
 * the ads already cached (so the server can leave out what the app has).
 */
public class GDTMantleAdRequest {
    private final long posId;
    private final boolean isPreload;
    private List<PreGetAd> preGetAds;

    public GDTMantleAdRequest(long posId, boolean isPreload) {
        this.posId = posId;
        this.isPreload = isPreload;
    }

    public void setPre_get_ads(List<PreGetAd> preGetAds) {
        this.preGetAds = preGetAds;
    }

    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("pos_id", posId);
            object.put("is_preload", isPreload ? 1 : 0);
            if (preGetAds != null) {
                JSONArray array = new JSONArray();
                for (PreGetAd ad : preGetAds) {
                    array.put(ad.toJson());
                }
                object.put("pre_get_ads", array);
            }
        } catch (JSONException ignored) {
            // only strings and numbers are put
        }
        return object;
    }

    /** A cached ad named in the request. */
    public static class PreGetAd {
        private final String aid;
        private final String creativeId;
        private final String version;

        public PreGetAd(String aid, String creativeId, String version) {
            this.aid = aid;
            this.creativeId = creativeId;
            this.version = version;
        }

        JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("aid", aid);
            object.put("creative_id", creativeId);
            object.put("version", version);
            return object;
        }
    }
}
