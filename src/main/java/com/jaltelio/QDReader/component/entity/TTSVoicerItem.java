/*
 * Describes one text-to-speech voice: language, accent, nickname, internal name, and whether it is
 * selected. It is built from a JSON object. processNick then swaps the nickname for a Chinese
 * regional label when the accent matches one of six known codes.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class TTSVoicerItem {
    public boolean selected;

    public String language;
    public String accent;
    public String nick_name;
    public String name;

    /**
     * A null json leaves every string null and selected false.
     */
    public TTSVoicerItem(JSONObject json) {
        if (json == null) {
            return;
        }

        language = json.optString("language");
        accent = json.optString("accent");
        nick_name = json.optString("nickname");
        name = json.optString("name");
        // Only the integer 1 marks the voice as selected. A missing key reads as 0, and 2 also
        // counts as not selected.
        selected = json.optInt("selected") == 1;
    }

    public TTSVoicerItem() {
    }

    /**
     * 处理" 方言、口音" 问题
     * @param item TTSVoicerItem对象
     */
    public static void processNick(TTSVoicerItem item) {
        // Null items and empty accents are left untouched. An accent outside the six listed codes
        // also keeps its existing nick_name, and the matching is case-sensitive.
        if(item == null || TextUtils.isEmpty(item.accent)) return;

        if(item.accent.equals("dongbei")) {
            item.nick_name = "东北";
        } else if(item.accent.equals("sichuan")) {
            item.nick_name = "四川";
        } else if(item.accent.equals("taiwan")) {
            item.nick_name = "台湾";
        } else if(item.accent.equals("hunan")) {
            item.nick_name = "湖南";
        } else if(item.accent.equals("cantonese")) {
            item.nick_name = "粤语";
        } else if(item.accent.equals("henan")) {
            item.nick_name = "河南";
        }
    }
}
