package com.jaltelio.QDReader.components.api;

import com.jaltelio.QDReader.component.setting.CloudConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the cloud config sets up for the reader's account pages: the promotion of each ad position. */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    /** The cloud ad list's entry whose PositionMark is the position (any case), or null. */
    public JSONObject getAdConfig(String position) {
        JSONArray ads = CloudConfig.getInstance().getAdList();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null && position.equalsIgnoreCase(ad.optString("PositionMark"))) {
                return ad;
            }
        }
        return null;
    }
}
