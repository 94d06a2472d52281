/*
 * Builds the push-host lookup URL by appending its path to the current API host; no request is
 * sent here.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.Host;

public class WebSocketUrl {

    private static final String PUSH_HOST_URL = "/api/v1/client/getPushHost";

    public static String getGetPushHostUrl() {
        return Host.getApiHost() + PUSH_HOST_URL;
    }


}
