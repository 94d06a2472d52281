/*
 * Operator pre-login result that carries the phone number under "resultData" and is checked
 * against the login settings through isCheckConfig.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import loginsdk.core.common.StringParser;

import org.json.JSONObject;

public class YWUnicomPreLoginModel implements IOperatorPreLogin {
    public int resultCode;
    public String resultMsg;
    public String operatorType;

    public String accessCode;
    public String phoneNumber;

    public YWUnicomPreLoginModel(JSONObject obj) {
        // Parsed from its string form with 1 as the default, as in the login model.
        resultCode = StringParser.parseIntOrDefault(obj.optString("resultCode"), 1);
        resultMsg = obj.optString("resultMsg");
        operatorType = obj.optString("operatorType");

        JSONObject data = obj.optJSONObject("resultData");
        if (data != null && data.length() > 0) {
            accessCode = data.optString("accessCode");
            // The JSON key is "number". Without resultData, this field and accessCode both stay
            // null, so getPhoneNumber can return null.
            phoneNumber = data.optString("number");
        }
    }

    @Override
    public int getOperatorType() {
        // Example: "CM" gives 1 and "CT" gives 3, while an empty or unknown string gives 0.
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
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public String getAccessCode() {
        return this.accessCode;
    }

    @Override
    public boolean isCheckConfig(YWLoginSettingModel loginSetting) {
        // For "CU" the check receives "2", which is refused if operatorPhonelogin contains "2"; an
        // unknown type gives "0" and is always refused.
        return YWLoginSettingModel.checkOperatorPhone(loginSetting, String.valueOf(getOperatorType()));
    }
}
