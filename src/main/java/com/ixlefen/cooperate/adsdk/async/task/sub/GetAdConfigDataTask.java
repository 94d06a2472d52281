/*
 * Builds the JSON POST request for ad configuration data, sent to AdServerUrl.AD_CONFIG_DATA_URL
 * with an application/json content type through the AdProtocalTask base. getRequestContent
 * assembles a body shaped as {context:{passthrough, app, device, ext}, positions, operations}. The
 * app fields come from static AppInfo and UserInfo values, several of which InitTask.configure
 * fills in. The device fields come from android.os.Build and the current connection type, and the
 * remaining parts are converted from the AdConfigDataRequest by the three private helpers.
 */
package com.ixlefen.cooperate.adsdk.async.task.sub;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdProtocalTask;
import com.ixlefen.cooperate.adsdk.async.task.listener.AdProtocalTaskListener;
import com.ixlefen.cooperate.adsdk.constant.AdServerUrl;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.NetWorkUtil;
import com.ixlefen.cooperate.adsdk.util.UserInfo;

import java.util.Map;

public class GetAdConfigDataTask extends AdProtocalTask {
    /**
     * Caller-supplied request data, read only when the body is built; a null value yields no body
     * at all.
     */
    private final AdConfigDataRequest requestContent;
    private static final String TAG = "YWAD.GetAdConfigDataTask";

    public GetAdConfigDataTask(Context context, AdProtocalTaskListener listener,
                               AdConfigDataRequest requestContent) {
        super(context, listener);
        this.requestContent = requestContent;
        url = AdServerUrl.AD_CONFIG_DATA_URL;
        AdLog.d("requestConfigData", "url=" + url);

    }

    @Override
    protected String getRequestContent() {
        // The helpers below dereference requestContent, so this check must stay ahead of them.
        if (requestContent == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        JsonObject context = new JsonObject();
        JsonObject app = new JsonObject();
        JsonObject device = new JsonObject();

        app.addProperty("name", AppInfo.getAppName(this.context));
        app.addProperty("bundle", AppInfo.getAppPackageName(this.context));
        app.addProperty("version", AppInfo.getAppVersion(this.context));
        app.addProperty("qrsn", AppInfo.QIMEI);
        app.addProperty("qrsn36", AppInfo.QIMEI_NEW);
        app.addProperty("sex", UserInfo.getUserLike().getValue());
        // Boolean switches are encoded as 1 or 0 instead of JSON true/false.
        app.addProperty("young", AppInfo.YOUNG_MODE ? 1 : 0);
        app.addProperty("trial", AppInfo.TRIAL_MODE ? 1 : 0);
        app.addProperty("personal", AppInfo.PERSONAL_RECOMMENDATION_CONSENT ? 1 : 0);
        // When present, bookId must be a decimal string; only a positive value is sent, so "0"
        // leaves the field out of the app object.
        if (!TextUtils.isEmpty(requestContent.bookId)) {
            long bookId = Long.valueOf(requestContent.bookId);
            if (bookId > 0) {
                app.addProperty("bookId", bookId);
            }
        }
        app.add("ext", new JsonObject());
        device.addProperty("userAgent", AppInfo.USER_AGENT);
        device.addProperty("model", Build.MODEL);
        device.addProperty("make", Build.MANUFACTURER);
        device.addProperty("brand", Build.BRAND);
        device.addProperty("os", 1);
        device.addProperty("osVersion", Build.VERSION.RELEASE);
        device.addProperty("connectionType", NetWorkUtil.getNetConnectionType(this.context));
        device.add("ext", new JsonObject());

        // Each of the three helpers returns a JSON value, empty when the request has no data, so
        // the passthrough, positions and operations keys are always present.
        context.add("passthrough", getPassThroughInfo());
        context.add("app", app);
        context.add("device", device);
        context.add("ext", new JsonObject());

        object.add("context", context);
        object.add("positions", getPositions());
        object.add("operations", getOperations());
        AdLog.d("requestConfigData", "body = " + object);
        return object.toString();
    }

    private JsonObject getPassThroughInfo() {
        JsonObject passThroughInfoJsonObj = new JsonObject();
        if (requestContent.passThroughInfo != null) {
            Map<?, ?> passThroughInfoMap = requestContent.passThroughInfo.getPassThroughInfo();
            if (passThroughInfoMap != null) {
                // The map is written to JSON text and parsed back into a tree so it can be nested
                // with add; a missing passThroughInfo or a null map leaves an empty object.
                String passThroughInfoJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(passThroughInfoMap);
                passThroughInfoJsonObj = new JsonParser().parse(passThroughInfoJson).getAsJsonObject();
            }
        }
        return passThroughInfoJsonObj;
    }

    private JsonArray getPositions() {
        JsonArray passThroughInfoJsonArray = new JsonArray();
        // A null or empty list gives an empty array; otherwise Gson's default serialization of the
        // list becomes the array contents.
        if (requestContent.positions != null && requestContent.positions.size() > 0) {
            String passThroughInfoJson = new Gson().toJson(requestContent.positions);
            passThroughInfoJsonArray = new JsonParser().parse(passThroughInfoJson).getAsJsonArray();
        }
        return passThroughInfoJsonArray;
    }

    private JsonArray getOperations() {
        JsonArray passThroughInfoJsonArray = new JsonArray();
        // Same conversion as getPositions, applied to the operations list.
        if (requestContent.operations != null && requestContent.operations.size() > 0) {
            String passThroughInfoJson = new Gson().toJson(requestContent.operations);
            passThroughInfoJsonArray = new JsonParser().parse(passThroughInfoJson).getAsJsonArray();
        }
        return passThroughInfoJsonArray;
    }

    @Override
    protected String getContentType() {
        return "application/json";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
