/*
 * Server login settings read from the top level of the same JSON object the base class reads.
 * checkOperatorPhone uses them to decide whether a given operator may use one-key login.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import loginsdk.core.common.StringParser;

import org.json.JSONObject;

public class YWLoginSettingModel extends YWLoginAPIModel {

    /**
     * Operator codes; they match what the pre-login and login models return from getOperatorType.
     */
    public static final int SDK_CHINA_MOBILE = 1;
    public static final int SDK_CHINA_UNICOM = 2;
    public static final int SDK_CHINA_TELECOM = 3;

    //忘记密码Url
    public String forgetpwdUrl;

    //一键登录运营商手机号控制
    public String operatorPhonelogin;

    // 是否启用一键登录
    // 0:不启用 1:移动 2:联通 3:电信
    public int phoneloginSdk;

    // 一键登录 APPID
    public String phoneloginSdkAppId;

    // 一键登录 APPSECRET
    public String phoneloginSdkAppSecret;

    public YWLoginSettingModel(JSONObject obj) {
        super(obj);

        forgetpwdUrl = obj.optString("forgetpwdUrl");
        operatorPhonelogin = obj.optString("operatorPhonelogin");
        // The value is read as a string and then parsed with 0 as the default, so both numeric and
        // quoted JSON values are accepted.
        phoneloginSdk = StringParser.parseIntOrDefault(obj.optString("phoneloginSdk"), 0);
        phoneloginSdkAppId = obj.optString("phoneloginSdkAppId");
        phoneloginSdkAppSecret = obj.optString("phoneloginSdkAppSecret");

    }

    /**
     * 校验运营商可否进行一键登录
     */
    public static boolean checkOperatorPhone(YWLoginSettingModel loginSetting, String operator) {
        boolean result = false;

        do {
            // A null settings object, an empty operator, or "0" (the code for an unknown operator)
            // is refused.
            if (loginSetting == null || TextUtils.isEmpty(operator) || "0".equals(operator)) {
                break;
            }

            if (TextUtils.isEmpty(loginSetting.operatorPhonelogin)) {
                result = true;
            } else {
                // Matching is by substring. With operatorPhonelogin "2,3", operator "3" is refused
                // and "1" is allowed; an empty list allows every operator that passed the check
                // above.
                result = !loginSetting.operatorPhonelogin.contains(operator);
            }

        } while (false);
        return result;
    }
}
