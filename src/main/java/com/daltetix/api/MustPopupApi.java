/*
 * Fetches the must-show popup info with a GET to the API host, leaving response parsing to the
 * caller's callback.
 */
package com.daltetix.api;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

public class MustPopupApi {
    public final static String MUST_POPUP_INFO = "/api/v1/client/getMustPopUp";

    /**
     * The host is read on each call, so a changed API host applies to the next request.
     */
    private static String getMustPopupInfoUrl() {
        return Host.getApiHost() + MUST_POPUP_INFO;
    }

    public static void getMustPopupInfo(QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get("getMustPopupInfo", getMustPopupInfoUrl(), callback);
    }
}
