/*
 * Issues three GET calls to the dump endpoints: a judge check, a request for an upload URL by file
 * name, and a bind call with a query the caller builds. Each builds a default QDHttpClient and
 * passes the caller's callback straight through, so the caller handles every response.
 */
package com.daltetix.api;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

public class DumpApi {

    private static final String DUMP_GET_CONFIG_URL = "/api/v1/tailor/dumpJudge";

    private static final String DUMP_GET_UPLOAD_FILE_URL = "/api/v1/tailor/getDumpUrl";

    private static final String DUMP_BIND_COST_URL = "/api/v1/tailor/bindDumpInfo?";

    public static void dumpJudge(QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get("dumpJudge", Host.getApiHost() + DUMP_GET_CONFIG_URL, callback);

    }

    public static void getUploadFileUrl(String fileName, QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        // fileName is appended as given, so it must already be valid in a URL query.
        httpClient.get("dumpJudge", Host.getApiHost() + DUMP_GET_UPLOAD_FILE_URL + "?fileName=" + fileName, callback);

    }

    public static void bindCostUrl(String query, QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        // DUMP_BIND_COST_URL already ends in ?, so query should be bare pairs such as a=1&b=2 with
        // no leading ?.
        httpClient.get("dumpJudge", Host.getApiHost() + DUMP_BIND_COST_URL + query, callback);
    }
}
