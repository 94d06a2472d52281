/*
 * Base class for server responses; it reads code, message and data from a JSON object.
 */
package com.ixlefen.ywlogin.model;

import org.json.JSONObject;

public class YWLoginAPIModel {

    // 错误码
    public int code;
    // 错误信息
    public String message;
    // 数据
    public JSONObject data;

    /**
     * A missing key gives 0 for code, an empty string for message, and null for data.
     */
    public YWLoginAPIModel(JSONObject obj) {
        code = obj.optInt("code");
        message = obj.optString("message");
        data = obj.optJSONObject("data");
    }
}
