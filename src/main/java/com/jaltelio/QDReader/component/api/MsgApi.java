/*
 * Fetches the push host address over HTTP and stores it as the last known push host in settings. A
 * body whose "code" is 0 yields the "addr" field from "data", which is saved and returned; any
 * other outcome returns null and leaves the setting untouched.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class MsgApi {

    public static String getPushHost() {
        String addr = "";
        QDHttpClient client = new QDHttpClient.Builder()
                .build();
        try {
            QDLog.d("QDMSG HostUrl " + WebSocketUrl.getGetPushHostUrl());
            QDHttpResp resp = client.get(WebSocketUrl.getGetPushHostUrl());
     
            JSONObject json = resp.getJson();
            QDLog.d("QDMSG Host json " + json.toString());

            int code = json.optInt("code", -1);

            // A missing "code" field reads as -1 and so returns null; code 0 with no "data" object
            // keeps addr at its initial value, which is still saved and returned.
            if(code == 0){
                JSONObject data = json.optJSONObject("data");
                if(data != null){
                    addr = data.optString("addr");
                }
            }else
                return null;

            QDLog.d("QDMSG Host addr " + addr);
            QDConfig.getInstance().SetSetting("SettingLastGetPushHostContent", addr);
            return addr;
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }
}
