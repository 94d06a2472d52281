/*
 * Builds the full URLs of the daily check-in endpoints: detail, check-in and make-up check-in.
 * Each getter appends its fixed path to Host.getApiHost(), read at call time.
 */
package com.daltetix.api.url;

import com.jaltelio.QDReader.core.Host;

public class DailySignAPI {
    private final static String USER_SIGN_DETAIL = "/api/v1/checkin/getUserCheckInDetail";//获取用户签到详情信息

    private final static String USER_SIGN_RESPONSE = "/api/v1/checkin/checkIn";//用户签到接口

    private final static String USER_SIGN_SUPPLEMENT = "/api/v1/checkin/reCheckIn";//用户补签接口


    public static String getUserSignDetail() {
        return Host.getApiHost() + USER_SIGN_DETAIL;
    }

    public static String getUserSignResponse() {
        return Host.getApiHost() + USER_SIGN_RESPONSE;
    }

    public static String getUserSignSupplement() {
        return Host.getApiHost() + USER_SIGN_SUPPLEMENT;
    }

}
