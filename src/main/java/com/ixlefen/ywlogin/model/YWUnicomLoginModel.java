/*
 * Operator login result. resultCode, resultMsg and operatorType are read from the top level and
 * the credentials from "resultData"; all are exposed through IOperatorLogin.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import loginsdk.core.common.StringParser;

import org.json.JSONObject;

public class YWUnicomLoginModel implements IOperatorLogin {
    public int resultCode;
    public String resultMsg;
    public String operatorType;



    public String accessToken;
    public String authCode;
    public String msgId;

    public YWUnicomLoginModel(JSONObject obj) {
        // resultCode is parsed from its string form with 1 as the default, so a missing code is
        // not read as 0.
        resultCode = StringParser.parseIntOrDefault(obj.optString("resultCode"), 1);
        resultMsg = obj.optString("resultMsg");
        operatorType = obj.optString("operatorType");

        JSONObject data = obj.optJSONObject("resultData");
        // Without resultData, the token, auth code and msgId stay null.
        if (data != null && data.length() > 0) {
            accessToken = data.optString("access_token");
            authCode = data.optString("authCode");
            msgId = data.optString("msgId");
        }
    }

    @Override
    public int getOperatorType() {
        // Example: "CU" gives 2, and any unlisted string gives 0.
        if(TextUtils.isEmpty(this.operatorType)){
            return 0;
        }
        if("CM".equals(this.operatorType)){
            return YWLoginSettingModel.SDK_CHINA_MOBILE;
        }
        if ("CU".equals(this.operatorType)){
            return YWLoginSettingModel.SDK_CHINA_UNICOM;
        }
        if("CT".equals(this.operatorType)){
            return YWLoginSettingModel.SDK_CHINA_TELECOM;
        }
        return 0;
    }

    @Override
    public String getToken() {
        // The token comes from the "access_token" key.
        return this.accessToken;
    }

    @Override
    public String getAccessCode() {
        // The access code reported to callers is the msgId field.
        return msgId;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }
}
