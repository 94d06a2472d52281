/*
 * Fetches the reader-preference list from the API host with a blocking GET and parses the body
 * with Gson into a PreferenceList.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.PreferenceList;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

public class ReadPreferenceApi {
    private static final String URL_GET_PREFERENCE_LIST = "/api/v1/readPreference/getPreferenceList";

    /**
     * Returns null both when no response came back and when parsing throws, so callers cannot tell
     * the two apart.
     */
    public static PreferenceList getPreferenceList() {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        QDHttpResp qdHttpResp = qdHttpClient.get(Host.getApiHost() + URL_GET_PREFERENCE_LIST);
        if (qdHttpResp == null) {
            return null;
        }
        try {
            return GsonWrap.buildGson().fromJson(qdHttpResp.getData(), PreferenceList.class);
        } catch (Throwable th) {
            return null;
        }
    }
}
