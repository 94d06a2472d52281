/*
 * Holds static, reassignable address strings for web pages and one API endpoint;
 * TEENAGER_PAY_LIMIT is built from Host.getApiHost() once, when the class is first initialized, so
 * later host changes do not reach it.
 */
package com.daltetix.login;

import com.jaltelio.QDReader.core.Host;

public class ServerUrl {
    public static String URL_H5_HOST = "https://reader.example/common/common";
    public static String USER_AGREEMENT_URL = "https://passport.example/terms_of_service.html";
    public static String USER_PRIVACY_URL = "https://passport.example/privacy_policy.html";
    public static String TEENAGER_PAY_LIMIT = Host.getApiHost() + "/api/v1/younger/limit";
}
