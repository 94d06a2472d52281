/*
 * Receives ad SDK statistic events through the AdStat.AdStatImp hook and reports them on two
 * channels. stat first sends five internal event names to a matching helper. Each helper turns
 * ywad_category and ywad_style into one TogetherStatistic.staticADEvent call. stat then hands
 * every event, unchanged, to the Beacon UserAction reporter. The helpers share getExtend1 to pack
 * ids from the event map into a JSON string, and read the current book id from ImgStrategyManager
 * only for reader banners.
 */
package com.daltetix.ads;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.tencent.beacon.event.UserAction;
import com.ixlefen.cooperate.adsdk.stat.AdStat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QRAdStat implements AdStat.AdStatImp {
    @Override
    public void stat(String eventName, Map<String, String> map) {
        // The name checks are separate ifs, but the five names all differ, so at most one helper
        // runs per event; any other name reaches only the Beacon call below.
        if ("ad_internal_clicked".equals(eventName)) {
            sendInternalClickedData(map);
        }
        if ("ad_internal_exposed".equals(eventName)) {
            sendInternalExposedData(map);
        }
        if ("ad_internal_shown".equals(eventName)) {
            sendInternalData(map);
        }
        if ("ad_internal_answer".equals(eventName)) {
            sendInternalRequestData(map);
        }
        if ("ad_internal_request".equals(eventName)) {
            sendRequestData(map);
        }

        // Runs for every event, after any TogetherStatistic report above; the try stops a Beacon
        // exception from reaching the caller of stat, which only gets a printed stack trace.
        try {
            UserAction.onUserAction(eventName, true, -1, -1, map, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports clicks with action letter A. ywad_category picks the event: 1 splash, 2 video, 3
     * reader banner; any other value, or a missing key, sends nothing. For category 3, ywad_style
     * 1 or 8 gives the reader banner event, and every other style, including null, gives the
     * adreader one.
     */
    private void sendInternalClickedData(Map<String, String> map) {
        String type = map.get("ywad_category");
        String style = map.get("ywad_style");
        if ("1".equals(type)) {
            TogetherStatistic.staticADEvent("hx_A_splash_operations", "A", "splash", null, null, null, getExtend1(map, null), null);
        } else if ("2".equals(type)) {
            // Only video events add source=0 to the extend JSON; splash and banner events carry
            // just the three ids.
            Map<String, String> newMap = new HashMap<>();
            newMap.put("source", "0");
            TogetherStatistic.staticADEvent("hx_A_video_ad", "A", "video", null, null, null, getExtend1(map, newMap), null);
        } else if ("3".equals(type)) {
            // The book id is read only when a banner is reported, and is passed as text in the
            // fifth argument.
            String qdBookId = String.valueOf(ImgStrategyManager.getInstance().getQDBookId());
            if ("1".equals(style) || "8".equals(style)) {
                TogetherStatistic.staticADEvent("hx_A_reader_banner", "A", "reader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            } else {
                TogetherStatistic.staticADEvent("hx_A_adreader_banner", "A", "adreader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            }
        }
    }

    /**
     * Shown events use the same category and style mapping as clicks, with action letter S.
     */
    private void sendInternalData(Map<String, String> map) {
        String type = map.get("ywad_category");
        String style = map.get("ywad_style");
        if ("1".equals(type)) {
            TogetherStatistic.staticADEvent("hx_S_splash", "S", "splash", null, null, null, getExtend1(map, null), null);
        } else if ("2".equals(type)) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("source", "0");
            TogetherStatistic.staticADEvent("hx_S_video", "S", "video", null, null, null, getExtend1(map, newMap), null);
        } else if ("3".equals(type)) {
            String qdBookId = String.valueOf(ImgStrategyManager.getInstance().getQDBookId());
            if ("1".equals(style) || "8".equals(style)) {
                TogetherStatistic.staticADEvent("hx_S_reader_banner", "S", "reader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            } else {
                TogetherStatistic.staticADEvent("hx_S_adreader_banner", "S", "adreader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            }
        }
    }

    /**
     * Answer events use action letter B and are the only ones that pass ywad_is_success, as the
     * last argument; it is null when the key is absent.
     */
    private void sendInternalRequestData(Map<String, String> map) {
        String type = map.get("ywad_category");
        String style = map.get("ywad_style");
        String result = map.get("ywad_is_success");
        if ("1".equals(type)) {
            TogetherStatistic.staticADEvent("hx_B_splash", "B", "splash", null, null, null, getExtend1(map, null), result);
        } else if ("2".equals(type)) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("source", "0");
            TogetherStatistic.staticADEvent("hx_B_video", "B", "video", null, null, null, getExtend1(map, newMap), result);
        } else if ("3".equals(type)) {
            String qdBookId = String.valueOf(ImgStrategyManager.getInstance().getQDBookId());
            if ("1".equals(style) || "8".equals(style)) {
                TogetherStatistic.staticADEvent("hx_B_reader_banner", "B", "reader", "reader", qdBookId, "banner", getExtend1(map, null), result);
            } else {
                TogetherStatistic.staticADEvent("hx_B_adreader_banner", "B", "adreader", "reader", qdBookId, "banner", getExtend1(map, null), result);
            }
        }
    }

    /**
     * Request events, action letter R, use the same mapping and pass no result value.
     */
    private void sendRequestData(Map<String, String> map) {
        String type = map.get("ywad_category");
        String style = map.get("ywad_style");
        if ("1".equals(type)) {
            TogetherStatistic.staticADEvent("hx_R_splash", "R", "splash", null, null, null, getExtend1(map, null), null);
        } else if ("2".equals(type)) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("source", "0");
            TogetherStatistic.staticADEvent("hx_R_video", "R", "video", null, null, null, getExtend1(map, newMap), null);
        } else if ("3".equals(type)) {
            String qdBookId = String.valueOf(ImgStrategyManager.getInstance().getQDBookId());
            if ("1".equals(style) || "8".equals(style)) {
                TogetherStatistic.staticADEvent("hx_R_reader_banner", "R", "reader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            } else {
                TogetherStatistic.staticADEvent("hx_R_adreader_banner", "R", "adreader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            }
        }
    }

    /**
     * Exposure events: video and banners use letter E, while category 1 sends the hx_P_splash
     * event with letter P.
     */
    private void sendInternalExposedData(Map<String, String> map) {
        String type = map.get("ywad_category");
        String style = map.get("ywad_style");
        if ("1".equals(type)) {
            TogetherStatistic.staticADEvent("hx_P_splash", "P", "splash", null, null, null, getExtend1(map, null), null);
        } else if ("2".equals(type)) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("source", "0");
            TogetherStatistic.staticADEvent("hx_E_video", "E", "video", null, null, null, getExtend1(map, newMap), null);
        } else if ("3".equals(type)) {
            String qdBookId = String.valueOf(ImgStrategyManager.getInstance().getQDBookId());
            if ("1".equals(style) || "8".equals(style)) {
                TogetherStatistic.staticADEvent("hx_E_reader_banner", "E", "reader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            } else {
                TogetherStatistic.staticADEvent("hx_E_adreader_banner", "E", "adreader", "reader", qdBookId, "banner", getExtend1(map, null), null);
            }
        }
    }

    /**
     * Puts three map values under fixed keys, then copies every entry of map1 when it is non-null.
     * map1 entries are written last, so an entry with the same key replaces a fixed one. Under
     * Android's org.json a null value removes the key, so a missing id is just absent. Example:
     * ywad_platformposid p9 with map1 {source=0} and no other ids gives
     * {"广点通id":"p9","source":"0"}.
     */
    private String getExtend1(Map<String, String> map, Map<String, String> map1) {
        String positionTargeting = map.get("positionTargeting");
        String platformPosId = map.get("ywad_platformposid");
        String positionTargetingItem = map.get("positionTargetingItem");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("广点通id", platformPosId);
            jsonObject.put("配置id", positionTargetingItem);
            jsonObject.put("广告id", positionTargeting);
            if (map1 != null) {
                Set<Map.Entry<String, String>> entrySet = map1.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // On an exception the keys put so far are still returned as the JSON string.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
