package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

/**
 * One password red envelope of an author's comment, kept as the JSON object it was read from.
 */
public class PasswordHongBao {
    private final JSONObject json;

    public PasswordHongBao(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject parseToJSON() {
        return json;
    }
}
