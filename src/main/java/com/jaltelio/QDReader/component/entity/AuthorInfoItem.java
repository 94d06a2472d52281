package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

/**
 * The author block of a paragraph-comment list, kept as the JSON object it was read from.
 */
public class AuthorInfoItem {
    private final JSONObject json;

    public AuthorInfoItem(JSONObject json) {
        this.json = json;
    }

    public JSONObject parseToJSON() {
        return json;
    }
}
