/*
 * Operator pre-login result. It reads result, msg and reqId from the top level and accessCode,
 * operatorType and expiredTime from "data", then checks the operator against the login settings.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class YWTelecomPreLoginModel implements IOperatorPreLogin {
    public int result;
    public String msg;

    /**
     * Starts as true and is not set by the constructor.
     */
    public boolean available = true;


    // 请求编号
    public String reqId;
    // 天翼账号标识,用于后续登录流程
    public String accessCode;
    public String operatorType;
    public long expiredTime;

    public YWTelecomPreLoginModel(JSONObject obj) {
        result = obj.optInt("result");
        msg = obj.optString("msg");
        reqId = obj.optString("reqId");
        JSONObject data = obj.optJSONObject("data");
        if (null != data && data.length() > 0) {
            accessCode = data.optString("accessCode");
            operatorType = data.optString("operatorType");
            // When data is present but has no expiredTime, the value is -1; with no data the field
            // stays 0.
            expiredTime = data.optLong("expiredTime", -1);
        }
    }

    @Override
    public int getOperatorType() {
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
        // This result carries no phone number, so the method always returns null.
        return null;
    }

    @Override
    public String getAccessCode() {
        return this.accessCode;
    }

    @Override
    public boolean isCheckConfig(YWLoginSettingModel loginSetting) {
        // The int is turned into a string. An unknown type (0) becomes "0", which
        // checkOperatorPhone always refuses.
        return YWLoginSettingModel.checkOperatorPhone(loginSetting, String.valueOf(getOperatorType()));
    }
}
