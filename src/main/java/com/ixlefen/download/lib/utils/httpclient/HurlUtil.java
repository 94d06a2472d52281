/*
 * Fetches a url with a GET and returns the body as UTF-8 text, or null on a status other than 200
 * or on an I/O failure. doGetAsyn runs doGet on a new thread named "HurlUtil" and hands the result
 * to the callback on that same thread, not on the caller's.
 */
package com.ixlefen.download.lib.utils.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection GET off the calling thread.
 */
public class HurlUtil {
    /**
     * Used for both connecting and reading, so each phase can stall for up to 15 seconds before
     * failing.
     */
    private static final int TIMEOUT_MS = 15000;

    public interface CallBack {
        /**
         * The response body, or null when the request failed.
         */
        void onRequestComplete(String result);
    }

    public static void doGetAsyn(final String url, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = doGet(url);
                if (callBack != null) {
                    // Runs on the worker thread, so a callback that touches the UI has to switch
                    // threads itself.
                    callBack.onRequestComplete(result);
                }
            }
        }, "HurlUtil").start();
    }

    public static String doGet(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after they have all been gathered, so a multi-byte
            // character split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
