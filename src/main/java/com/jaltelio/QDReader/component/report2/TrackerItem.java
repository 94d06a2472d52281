/*
 * Holds a tracking event's pairs in order, with the fixed "dis" time stamp and "pre" pairs first,
 * and renders them as a JSON string for logging or as a map for the beacon report.
 */
package com.jaltelio.QDReader.component.report2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerItem {


    private List<TrackerArgsItem> list = new ArrayList<>();

    TrackerItem(List<TrackerArgsItem> list) {
        // The fixed pairs go in first, so a caller pair with the same key overrides them in both
        // forms, because later puts win.
        this.list.addAll(getRequiredArgs());
        this.list.addAll(list);
    }

    String prettyString() {
        try {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < list.size(); i++) {
                TrackerArgsItem item = list.get(i);
                obj.put(item.key, item.value);
            }
            return obj.toString();
        } catch (JSONException e) {
            // A JSON error is printed and gives an empty string.
            e.printStackTrace();
            return "";
        }
    }

    private List<TrackerArgsItem> getRequiredArgs() {

        List<TrackerArgsItem> temp = new ArrayList<>();
        temp.add(new TrackerArgsItem("dis", "" + System.currentTimeMillis()));
        temp.add(new TrackerArgsItem("pre","0"));
        return temp;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>(list.size());
        for (TrackerArgsItem item : list) {
            map.put(item.key, item.value);
        }

        return map;
    }
}
