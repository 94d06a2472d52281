/*
 * Decides whether a page URL may run a given command. File URLs are always allowed. For http and
 * https, the host is matched against a JSON object of host patterns, each mapped to an array of
 * allowed command patterns, and any command pattern that matches grants the right. Other schemes
 * and null URLs are refused. The JSON comes from mCmdConfig, which falls back to a built-in
 * default on first use.
 */
package com.jaltelio.QDReader.webview.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jaltelio.QDReader.webview.engine.webview.WebviewUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.AuthorizeConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDAuthorizeConfig extends AuthorizeConfig
{
    /**
     * Built-in rules: every listed host pattern has "*" as its only command pattern.
     */
    private String DEFAULT_CMD_RIGHT_JSON_STRING = "{\"*.pub.is26.com\":[\"*\"],\"*.xs.cn\":[\"*\"],\"*.readnovel.com\":[\"*\"],\"*.gtimg.com\":[\"*\"],\"*.qidian.com\":[\"*\"],\"*.qq" +
            ".com\":[\"*\"],\"*.yuewen.com\":[\"*\"],\"*.cmfu.com\":[\"*\"],\"*.qdmm.com\":[\"*\"],\"*.qdwenxue.com\":[\"*\"],\"*.webnovel.com\":[\"*\"]}";

    Context mContext;
    SharedPreferences mPref = null;
    /**
     * Filled lazily from the default string in hasCommandRight; if parsing fails it stays null,
     * and http and https checks return false.
     */
    private JSONObject mCmdConfig;

    static final String TAG = "QDAuthorizeConfig";

    public QDAuthorizeConfig(Context context) {
        super();
        mContext = context;
        mPref = context.getSharedPreferences("WebViewAuthorizeConfig",Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }


    /*
 * 这里太粗暴了，看一下是不是包含这个域名
 */
    public boolean hasCommandRight(String url, String command) {
        if (url == null)
            return false;

        boolean isAllow = false;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // file: URLs skip the host table entirely.
        if ("file".equals(scheme)) {
            isAllow = true;
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            String host = uri.getHost();
            JSONObject configObj = mCmdConfig;

            if (configObj == null) {
                try {
                    configObj = new JSONObject(DEFAULT_CMD_RIGHT_JSON_STRING);
                } catch (JSONException ex) {
                }

                mCmdConfig = configObj;
            }

            if (configObj != null){
                // do/while(false) lets break leave the lookup when the object has no keys, falling
                // through to return false.
                do {
                    JSONArray keys = configObj.names();

                    if (keys == null) {
                        break;
                    }

                    int len = keys.length();
                    for (int i = 0; i < len; ++i) {
                        String key = keys.optString(i);

                        // Host patterns are tried in key order; if a matching host's command list
                        // has no match, the search goes on to the next key.
                        if (WebviewUtil.isDomainMatch(key, host)) {
                            JSONArray commandList = configObj.optJSONArray(key);

                            if (commandList != null) {
                                int commandCount = commandList.length();
                                for (int j = 0; j < commandCount; ++j) {
                                    String allowedCommand = commandList.optString(j);
                                    // The same matcher compares command patterns with the command,
                                    // the way host patterns are compared with the host.
                                    if (WebviewUtil.isDomainMatch(allowedCommand, command)) {
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                } while (false);
            }

        }
        return isAllow;
    }


}
