/*
 * Builds an OkHttp request from a URL, method, headers and optional body, then executes it
 * synchronously on the calling thread. Network failures and timeouts surface as IOException.
 */
package com.ixlefen.cooperate.adsdk.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls of the library's tasks, on one shared client. The caller closes the
 * response.
 */
public class Http {
    /**
     * All calls share this client's connection pool. A connection must open within 15 s, and each
     * read waits at most 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Response req(String url, String method) throws IOException {
        return req(url, null, method, null, null);
    }

    /** A body is sent only for POST (empty when none is given). */
    public static Response req(String url, byte[] body, String method, Map<String, String> headers, String contentType)
            throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null name or value are skipped. header() replaces any earlier
                // value under the same name.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // Any method other than POST, including null or PUT, is sent as GET, and its body and
        // content type are ignored.
        if ("POST".equalsIgnoreCase(method)) {
            // MediaType.parse gives null for an unparsable string, so the body is then sent with
            // no content type.
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            builder.post(RequestBody.create(type, body == null ? new byte[0] : body));
        } else {
            builder.get();
        }
        return CLIENT.newCall(builder.build()).execute();
    }
}
