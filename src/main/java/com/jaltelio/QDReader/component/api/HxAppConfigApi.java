/*
 * Fetches app settings from the config host by posting the app version name and three named config
 * keys, then parses the reply into HXAppConfig.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

public class HxAppConfigApi {
    private static final String URL_HX_APP_CONFIG = "/hxAppConfig";

    public static HXAppConfig getHxAppConfig() {
        // Any Throwable raised while building the JSON, making the request or parsing with Gson
        // becomes null, the same result as getting no response. Callers cannot tell these cases
        // apart.
        try {
            QDHttpClient httpClient = new QDHttpClient.Builder().build();
            String url = Host.getConfigHost() + URL_HX_APP_CONFIG;

            JSONObject obj = new JSONObject();
            JSONArray arr = new JSONArray();
            arr.put("fanslevel");
            arr.put("membership");
            arr.put("membershipGuideUrl");
            obj.put("version", QDAppInfo.getInstance().getVersionName());
            obj.put("configKeys", arr);

            QDHttpResp resp = httpClient.postJson(url, obj.toString());
            if (resp == null) {
                return null;
            } else {
                return GsonWrap.buildGson().fromJson(resp.getData(), HXAppConfig.class);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
