/*
 * Teenager-mode status response; status is 0 and sessionKey is empty when their keys are missing.
 */
package com.ixlefen.ywlogin.model;

import org.json.JSONObject;

public class YWTeenagerStatusModel extends YWLoginAPIModel {

    public int status;
    public String sessionKey;

    public YWTeenagerStatusModel(JSONObject obj) {
        super(obj);
        status = obj.optInt("status");
        sessionKey = obj.optString("sessionKey");
    }

}
