package com.ixlefen.cooperate.adsdk.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields every ad statistic carries: which request, business position, network, network
 * position and category (1 splash, 2 reward video, 3 native) it belongs to, plus the trace the
 * config server attached to the strategy.
 */
public class AdStatCommonUtil {

    /** Fields of the library's own events ("ad_internal_*"). */
    public static Map<String, String> buildInternalStatMap(AdRequestParam adRequestParam,
                                                           AdConfigDataResponse.AdPositionBean adPositionBean,
                                                           AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                                           String category) {
        Map<String, String> map = new HashMap<>();
        if (adRequestParam != null) {
            map.put("ywad_uuid", adRequestParam.getUuid());
            if (!TextUtils.isEmpty(adRequestParam.getBookId())) {
                map.put("ywad_bookid", adRequestParam.getBookId());
            }
        }
        if (adPositionBean != null) {
            map.put("ywad_posid", String.valueOf(adPositionBean.getId()));
            if (adPositionBean.getAdLoad() != null && adPositionBean.getAdLoad().getLogid() != null) {
                map.put("ywad_logid", adPositionBean.getAdLoad().getLogid());
            }
        }
        if (strategyBean != null) {
            map.put("ywad_platform", String.valueOf(strategyBean.getPlatform()));
            map.put("ywad_platformposid", String.valueOf(strategyBean.getPosition()));
            map.put("ywad_strategyid", String.valueOf(strategyBean.getId()));
        }
        map.put("ywad_category", category);
        return map;
    }

    /** Fields of the events reported when an ad is shown, exposed or clicked. */
    public static Map<String, String> buildStatMap(AdRequestParam adRequestParam,
                                                   AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                                                   String category) {
        Map<String, String> map = new HashMap<>();
        if (adRequestParam != null) {
            map.put("uuid", adRequestParam.getUuid());
            map.put("posid", String.valueOf(adRequestParam.getAdPosition()));
        }
        if (strategyBean != null) {
            map.put("returnid", String.valueOf(strategyBean.getPosition()));
            JsonObject ext = strategyBean.getExt();
            if (ext != null && ext.has("trace")) {
                map.putAll(toHashMap(ext.get("trace").toString()));
            }
        }
        map.put("adtype", category);
        return map;
    }

    /** The members of a JSON object as strings; text that is no JSON object gives an empty map. */
    public static Map<String, String> toHashMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                element = JsonParser.parseString(element.getAsString());
            }
            if (!element.isJsonObject()) {
                return map;
            }
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException ignored) {
            // not JSON: no fields
        }
        return map;
    }
}
