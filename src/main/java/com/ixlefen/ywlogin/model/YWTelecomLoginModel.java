/*
 * Wraps an operator login JSON result whose credentials sit under "data" and exposes them through
 * IOperatorLogin. getOperatorType maps the operator letters to the YWLoginSettingModel codes.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class YWTelecomLoginModel implements IOperatorLogin {
    public int result;
    public String msg;

    public String accessCode;
    public String authCode;
    public String operatorType;
    public int expiredTime;

    public YWTelecomLoginModel(JSONObject obj) {
        result = obj.optInt("result");
        msg = obj.optString("msg");
        JSONObject data = obj.optJSONObject("data");
        // A null or empty data object leaves the credential fields null and expiredTime at 0.
        if (data != null && data.length() > 0) {
            accessCode = data.optString("accessCode");
            authCode = data.optString("authCode");
            operatorType = data.optString("operatorType");
            expiredTime = data.optInt("expiredTime");
        }
    }

    @Override
    public int getOperatorType() {
        // Example: "CT" gives 3 and "CM" gives 1, while an empty or unknown string gives 0.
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
        // This result carries no token, so callers get null and must use the access and auth codes
        // instead.
        return null;
    }

    @Override
    public String getAccessCode() {
        return this.accessCode;
    }

    @Override
    public String getAuthCode() {
        return this.authCode;
    }
}
