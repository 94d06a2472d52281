/*
 * Asks the API host whether the client's screen counts as abnormal and reduces the reply to a
 * boolean. isAbnormalScreen calls getAbnormalScreen, which sends a GET, takes the response as its
 * return value and parses it with the shared Gson setup.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.ServerResultCode;
import com.jaltelio.QDReader.component.entity.AbnormalScreenResult;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

public class AbnormalScreen {
    private static final String URL_ABNORMAL_SCREEN = "/api/v1/client/isAbnormalScreen";
    private static final int ABNORMAL = 1;

    public static boolean isAbnormalScreen() {
        AbnormalScreenResult result = getAbnormalScreen();
        // Yields true only for code 0 with data whose flag equals 1; no reply, another code,
        // missing data or any other flag all give false.
        return result != null && result.getCode() == ServerResultCode.SUCCESS
                && result.getData() != null &&result.getData().getIsAbnormal() == ABNORMAL;
    }

    private static AbnormalScreenResult getAbnormalScreen() {
        QDHttpClient client = new QDHttpClient.Builder().build();
        QDHttpResp resp = client.get(Host.getApiHost() + URL_ABNORMAL_SCREEN);
        if (resp == null) {
            return null;
        }

        return GsonWrap.buildGson().fromJson(resp.getData(), AbnormalScreenResult.class);
    }
}
