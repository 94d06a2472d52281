/*
 * Sends one analytics event built from key/value pairs. TrackerItem adds the fixed fields, the
 * JSON form goes to WebLogger only when the WEBLOG_STATISTIC_OPEN setting is "true", and the map
 * form always goes to BeaconReportManager.
 */
package com.jaltelio.QDReader.component.report2;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.weblog.WebLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static void track(boolean immediate, TrackerArgsItem... items) {
        List<TrackerArgsItem> list = new ArrayList<>();
        Collections.addAll(list, items);
        Submit(list, immediate);
    }

    private static void Submit(List<TrackerArgsItem> list, boolean immediate) {
        TrackerItem item = new TrackerItem(list);
        if ("true".equals(QDConfig.getInstance().GetSetting("WEBLOG_STATISTIC_OPEN", "false"))) {
            WebLogger.send(item.prettyString());
        }
        SubmitBeacon(item, immediate);
    }

    private static void SubmitBeacon(TrackerItem item, boolean immediate) {
        Map<String, String> map = item.toMap();
        // The "event" pair becomes the beacon id and is removed from the map, so it is not sent
        // again as a parameter; without one the id is "".
        String oid = map.remove("event");
        if (null == oid) {
            oid = "";
        }
        BeaconReportManager.getInstance().onBeaconReport(oid, true, map, immediate);
    }
}
