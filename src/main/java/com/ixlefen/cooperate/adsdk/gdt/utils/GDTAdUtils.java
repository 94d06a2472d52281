/*
 * Builds a fresh GDT LoadAdParams on every call from the static login state in UserInfo/AppInfo
 * and from the strategy's config ext. The splash preloader builds on this result.
 */
package com.ixlefen.cooperate.adsdk.gdt.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.LoginType;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.UserInfo;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;

public class GDTAdUtils {

    /**
     * Request values for GDT: the user's login (app id, open id of the login kind, uin) and the
     * strategy's "passthrough" object from its config ext.
     */
    public static LoadAdParams getLoadParams(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        LoadAdParams params = new LoadAdParams();
        // The app id and open id use the same test. A WX login picks the WX values; any other
        // login kind picks the QQ values.
        params.setLoginAppId(UserInfo.getLoginType() == LoginType.LOGIN_WX ? AppInfo.WX_APP_ID : AppInfo.QQ_APP_ID);
        params.setLoginOpenid(UserInfo.getLoginType() == LoginType.LOGIN_WX ? AppInfo.WX_OPEN_ID : AppInfo.QQ_OPEN_ID);
        params.setUin(UserInfo.getUin());
        Map<String, String> passThrough = new HashMap<>();
        // A null strategy or ext, a missing key, or a non-object value leaves the map empty. The
        // empty map is still set on the params.
        JsonObject ext = strategyBean == null ? null : strategyBean.getExt();
        if (ext != null && ext.has("passthrough") && ext.get("passthrough").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ext.getAsJsonObject("passthrough").entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives give their plain text, so the number 5 and the string "5" both become
                // 5. Arrays, objects and JSON null are stored as their JSON text, e.g. "null".
                passThrough.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        params.setPassThroughInfo(passThrough);
        return params;
    }
}
