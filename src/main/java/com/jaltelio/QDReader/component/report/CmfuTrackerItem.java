/*
 * Models one tracking event as an ordered list of key/value pairs. The constructor places the
 * common time, app, device, user and event fields first and the caller's pairs after them. The
 * list can be rendered as a key=value&… line, as a JSON string or as a map. In the JSON string and
 * the map, a later pair with the same key replaces an earlier one.
 */
package com.jaltelio.QDReader.component.report;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CmfuTrackerItem {
    String pageTitle;

    String pagePathName = "";

    private String bookid;
    private List<CmfuTrackerArgsItem> list = new ArrayList<>();
    public static final String EVENT_CLICK = "click";
    private static final String EVENT_PV = "pv";

    private static final String EVENT_TYPE_IMP = "E";//曝光
    private static final String EVENT_TYPE_OPEN = "P";//打开
    private static final String EVENT_TYPE_CLI = "A";//点击

    /**
     * pageTitle becomes the event id. Because bid starts empty, pagePathName becomes bookid when
     * that is non-null and an empty string otherwise.
     */
    CmfuTrackerItem(String pageTitle, List<CmfuTrackerArgsItem> list) {
        this.list.addAll(getRequiredArgs(pageTitle));
        this.list.addAll(list);
        if (TextUtils.isEmpty(this.pageTitle)) {
            this.pageTitle = pageTitle;
        }
        String bid = "";
        if (TextUtils.isEmpty(bid) && bookid != null) {
            bid = bookid;
        }
        if (TextUtils.isEmpty(this.pagePathName)) {
            pagePathName = bid;
        }
    }

    /**
     * Skips imei pairs, renames qimei to idunique and ends the line with a newline. For example,
     * [a=1, imei=x, qimei=q] gives "a=1&idunique=q\n".
     */
    String toNewString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CmfuTrackerArgsItem item = list.get(i);
            String key = item.key;
            if (TextUtils.equals(key, "imei")) {
                continue;
            }
            if (TextUtils.equals(key, "qimei")) {
                key = "idunique";
            }
            builder.append(key).append("=").append(item.value);
            if (i != list.size() - 1) {
                builder.append("&");
            }
        }
        builder.append("\n");
        return builder.toString();
    }

    /**
     * A repeated key keeps its last value in the JSON object. A JSONException yields an empty
     * string.
     */
    String prettyString() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < list.size(); i++) {
                CmfuTrackerArgsItem item = list.get(i);
                jsonObject.put(item.key, item.value);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fourteen common pairs are placed ahead of the caller's pairs, in this order, with their
     * values read at construction time.
     */
    private List<CmfuTrackerArgsItem> getRequiredArgs(String eventId) {
        List<CmfuTrackerArgsItem> argsItems = new ArrayList<>();
        argsItems.add(new CmfuTrackerArgsItem("logtime", getLogTime()));
        argsItems.add(new CmfuTrackerArgsItem("platform", "android"));
        argsItems.add(new CmfuTrackerArgsItem("version", QDAppInfo.getInstance().getVersionName()));
        argsItems.add(new CmfuTrackerArgsItem("uid", getGlobalId()));
        argsItems.add(new CmfuTrackerArgsItem("qimei", QDAppInfo.getQIMEI()));
        argsItems.add(new CmfuTrackerArgsItem("brand", QDAppInfo.getInstance().getPhoneBrand()));
        argsItems.add(new CmfuTrackerArgsItem("model", QDAppInfo.getInstance().getPhoneModel()));
        argsItems.add(new CmfuTrackerArgsItem("os_version", QDAppInfo.getInstance().getSdk()));
        argsItems.add(new CmfuTrackerArgsItem("network_type", NetworkUtil.getNetWorkType()));
        argsItems.add(new CmfuTrackerArgsItem("shw", getShw()));
        argsItems.add(new CmfuTrackerArgsItem("event_id", eventId));
        argsItems.add(new CmfuTrackerArgsItem("event_type", getEventType(eventId)));
        argsItems.add(new CmfuTrackerArgsItem("load_source", QDAppInfo.getInstance().getSource()));
        argsItems.add(new CmfuTrackerArgsItem("guid", QDConfig.getInstance().GetSetting("SettingYWGuid", "")));
        return argsItems;
    }

    private String getLogTime() {
        long time = System.currentTimeMillis();
        return QDStringUtil.formatData02(new Date(time));
    }

    private String getGlobalId() {
        // Parsing and printing the stored id again normalizes it, so "007" becomes "7". A
        // non-numeric value throws NumberFormatException out of the constructor.
        String uedasID = QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0");
        return String.valueOf(Long.valueOf(uedasID));
    }

    private String getShw() {
        // For example, a 1080 by 2340 screen gives "1080*2340".
        return String.valueOf(QDAppInfo.getInstance().getScreenWidth()) + "*" + String.valueOf(QDAppInfo.getInstance().getScreenHeight());
    }

    private String getEventType(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return "";
        }
        // hx_P is checked first, so hx_PR ids are also typed P. Unknown prefixes give an empty
        // type.
        if (eventId.startsWith("hx_P")) {
            return EVENT_TYPE_OPEN;
        } else if (eventId.startsWith("hx_A")) {
            return EVENT_TYPE_CLI;
        } else if (eventId.startsWith("hx_E")) {
            return EVENT_TYPE_IMP;
        }
        return "";
    }

    /**
     * Null items are skipped. A caller pair that repeats a common key, such as event_type,
     * replaces it because it comes later in the list.
     */
    Map<String, String> toMap() {
        Map<String, String> eventParams = new HashMap<String, String>(list.size());
        for (CmfuTrackerArgsItem item : list) {
            if (item == null) {
                continue;
            }
            eventParams.put(item.key, item.value);
        }
        return eventParams;
    }
}
