/*
 * Bridges a network plugin into React Native. Module constants and cookie lookups go to
 * INetworkPlugin, and results return to JavaScript through a Promise. The private helpers turn
 * plain parameter maps into OkHttp parts (form bodies, query URLs and headers). Another helper
 * wraps a result code, message and body into a JSON string for JavaScript. None of the helpers
 * keeps state, and each one logs every map entry and then skips entries whose key or value is
 * null.
 */
package com.ixlefen.reactnative.bridge;

import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.INetworkPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YRNBridgeNetworkModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeNetworkModule";

    private INetworkPlugin mPlugin;
    private ReactApplicationContext mContext;

    public YRNBridgeNetworkModule(ReactApplicationContext reactContext, @NonNull INetworkPlugin plugin) {
        super(reactContext);
        mContext = reactContext;
        mPlugin = plugin;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The map the plugin returns becomes the module's constants, which React Native exposes as
        // fixed values on the JavaScript module object.
        return mPlugin.getConstants();
    }

    @Override
    public void initialize() {

    }

    /**
     * 获取指定domain的cookie
     * @param promise
     */
    @ReactMethod
    public void getCookie(ReadableMap params, Promise promise) {
        // Without a promise there is no way to reply, so the call does nothing.
        if (promise == null) {
            return;
        }
        String domain = ReactUtils.getString(params, "domain");
        // JavaScript receives an object whose cookie field holds whatever the plugin returns for
        // the domain.
        WritableNativeMap map = new WritableNativeMap();
        map.putString("cookie", mPlugin.getCookie(domain));
        promise.resolve(map);
    }

    private String getResultMessage(int resultCode) {
        return "error code is " + resultCode;
    }

    /**
     * Wraps a result as {resCode:{code,msg},resBody}, and a null or empty msg becomes an empty
     * string. With code 0, msg null and info {"a":1}, resBody is the parsed object {"a":1}. Info
     * ok is not JSON, so resBody is the plain string ok. Empty info gives an empty resBody.
     */
    private String formatDataToRN(int resultCode, String msg, String info) {
        JSONObject rst = new JSONObject();
        JSONObject rstCode = new JSONObject();
        try {
            rstCode.put("code", resultCode);
            rstCode.put("msg", TextUtils.isEmpty(msg) ? "" : msg);
            rst.put("resCode", rstCode);
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject rstBody = new JSONObject(info);
                    rst.put("resBody", rstBody);
                } catch (JSONException e) {
                    rst.put("resBody", info);
                }
            } else {
                rst.put("resBody", "");
            }
        } catch (JSONException je) {
            je.printStackTrace();
            Log.e(TAG, "http Json Error !!!!!!!!!! can't make json object to rn!");
        }

        return rst.toString();
    }

    /**
     * Values go in through addEncoded, so OkHttp treats them as already form-encoded and does not
     * escape them again.
     */
    private RequestBody getRequestPostDate(Map<String, Object> requestParams) {
        FormBody.Builder postBuilder = new FormBody.Builder();
        if (requestParams != null && requestParams.size() > 0) {
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                Log.d(TAG, "getRequestPostDate requestParams Key = " + entry.getKey() + ", Value = " + entry.getValue());
                if (entry.getValue() == null || entry.getKey() == null) {
                    continue;
                }
                Object valueObj = entry.getValue();
                // JSON objects and arrays are sent as their JSON text. Every other value goes
                // through String.valueOf, so the number 5 is sent as 5 and the boolean true as
                // true.
                if (valueObj instanceof JSONObject) {
                    postBuilder.addEncoded(entry.getKey(), ((JSONObject)valueObj).toString());
                } else if (valueObj instanceof JSONArray) {
                    postBuilder.addEncoded(entry.getKey(), ((JSONArray)valueObj).toString());
                } else if (valueObj instanceof String) {
                    postBuilder.addEncoded(entry.getKey(), String.valueOf(entry.getValue()));
                } else {
                    postBuilder.addEncoded(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return postBuilder.build();
    }

    private String getRequestGetUrl(String url, Map<String, Object> requestParams) {
        // A null or empty url gives an empty string rather than a URL.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (requestParams != null && requestParams.size() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                Log.d(TAG, "getRequestGetUrl requestParams Key = " + entry.getKey() + ", Value = " + entry.getValue());
                if (entry.getValue() == null || entry.getKey() == null) {
                    continue;
                }
                // Uri.Builder encodes each pair, so url p with k set to 1 becomes p?k=1, and
                // spaces in values are escaped.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.toString();
        } else {
            // With no parameters the url is returned exactly as given, without being parsed and
            // rebuilt.
            return url;
        }
    }

    private void addRequestHeaders(Request.Builder requestBuilder, Map<String, Object> requestHeaders) {
        if (requestBuilder == null || requestHeaders == null || requestHeaders.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Object> entry : requestHeaders.entrySet()) {
            Log.d(TAG, "addRequestHeaders requestHeaders Key = " + entry.getKey() + ", Value = " + entry.getValue());
            if (entry.getValue() == null || entry.getKey() == null) {
                continue;
            }
            Object valueObj = entry.getValue();
            if (valueObj instanceof JSONObject) {
                // addHeader appends, so a header of the same name already on the builder is kept
                // alongside this one.
                requestBuilder.addHeader(entry.getKey(), ((JSONObject)valueObj).toString());
            } else if (valueObj instanceof JSONArray) {
                requestBuilder.addHeader(entry.getKey(), ((JSONArray)valueObj).toString());
            } else {
                requestBuilder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Returns the text after the last slash, so a/b/c.pdf gives c.pdf. With no slash, lastIndexOf
     * is -1, the start index becomes 0, and the whole url comes back.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/")+1);
    }

    /**
     * mkdirs returns false when the directory already exists or cannot be made. In that case a
     * plain file is tried at the same path, and the absolute path is returned whatever the
     * outcome.
     */
    private String isExistDir(String saveDirs) throws IOException {
        File downloadFile = new File(saveDirs);
        boolean mk = downloadFile.mkdirs();
        if (!mk){
            mk= downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }
}
