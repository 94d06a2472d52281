/*
 * Sends JSON POST requests to the ad service for config, operation info and rewards, returning the
 * raw response body through HXADRequestCallback. Each public request method fills optional
 * position and operation arrays and calls baseRequest. baseRequest picks the host, builds a new
 * OkHttp client with HxAdInterceptor, and posts the body from getConfigRequestContent on a
 * background pool thread. The interceptor adds user-agent, user-preference and authorization
 * headers built from app, device and logged-in user state at send time. Results arrive only
 * through the callback; nothing is returned or cached.
 */
package com.daltetix.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvitec.framework.RunTimeManager;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.UserInfo;
import com.ixlefen.pay.core.network.ThreadPool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HXAdUtlis {
    private static final String TAG = "HXAdUtlis";
    /**
     * Each host ends in '/', so baseRequest can append an interface name such as com-ad/config
     * directly.
     */
    public static String PRE_ADHOST = "https://pre-ad.example/";
    public static String RELEASE_ADHOST = "https://ad.example/";
    public static String QA_ADHOST = "https://qa-ad.example/";
    private static String getHostApiAct() {
        String host = getCustonApiActHost();
        return host;
    }

    private static String getCustonApiActHost(){
        // the system property hxad.host (e.g. a server on this machine, ending in "/") overrides the host type's ad host
        String customhosts = System.getProperty("hxad.host", "");
        if (customhosts.length() > 0) {
            return customhosts;
        }
        // Host type 2 selects the pre host, 3 the release host, and 0, 1 or any other value the QA
        // host.
        switch (Host.getType()) {
            case 2://仿真环境
                customhosts = PRE_ADHOST;
                break;
            case 3://线上环境
                customhosts = RELEASE_ADHOST;
                break;
            case 0:
            case 1:    // 测试环境
            default:
                customhosts = QA_ADHOST;
                break;
        }
        return customhosts;
    }

    private void baseRequest(String interfaceName, HXADRequestCallback callback, JsonArray jsonArrayPositions, JsonArray jsonArrayOperation, String bookId) {
        // All the work, including host lookup and body building, runs on the pool thread, so the
        // caller returns at once.
        ThreadPool.getInstance(0).submit(() -> {
            String url = getHostApiAct() + interfaceName;
            // A new client is built for each request, so the interceptor is attached to this call
            // only.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HxAdInterceptor())
                    .build();
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
            QDLog.d(TAG, "baseRequest url " + url);
            // FormBody.create here is RequestBody's static factory, so the body is the JSON text
            // with the JSON media type, not form fields.
            RequestBody requestBody = FormBody.create(MEDIA_TYPE_MARKDOWN, getConfigRequestContent(interfaceName, bookId, jsonArrayPositions, jsonArrayOperation));
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);
            // A null callback means the response is dropped in both paths below.
            HookOkHttpCall.enqueue(call, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        // Any response that arrives is read fully and passed to onSuccess,
                        // whatever its HTTP status; only I/O failures reach onFailure.
                        callback.onSuccess(response.body().string());
                    }
                }
            });
        });
    }

    public void getAdConfig(HXADRequestCallback callback) {
        // No positions, operations or bookId are passed, so the body holds only the context
        // object.
        baseRequest("com-ad/config", callback, null, null, null);
    }

    public void getAdConfig(HXADRequestCallback callback,String bookId) {
        JsonArray jsonArrayOperation = new JsonArray();
        // Asks for operations 2, 3, 4, 6 and 7. bookId is added to the app object only when it is
        // non-empty.
        jsonArrayOperation.add(2);
        jsonArrayOperation.add(3);
        jsonArrayOperation.add(4);
        jsonArrayOperation.add(6);
        jsonArrayOperation.add(7);
        baseRequest("com-ad/config", callback, null, jsonArrayOperation, bookId);
    }

    public void getSignExcitationInfo(HXADRequestCallback callback){
        JsonArray jsonArrayOperation = new JsonArray();
        jsonArrayOperation.add(2);

        JsonArray jsonArrayPositions = new JsonArray();
        jsonArrayPositions.add(1);
        // The array named jsonArrayOperation fills baseRequest's positions slot and
        // jsonArrayPositions fills its operations slot, so the body carries positions [2] and
        // operations [1]. postReward passes them the same way.
        baseRequest("com-ad/operation", callback, jsonArrayOperation,jsonArrayPositions, null);

    }

    public void postReward(HXADRequestCallback callback){
        JsonArray jsonArrayOperation = new JsonArray();
        jsonArrayOperation.add(2);

        JsonArray jsonArrayPositions = new JsonArray();
        jsonArrayPositions.add(1);

        baseRequest("com-ad/reward", callback, jsonArrayOperation,jsonArrayPositions, null);
    }
    public interface HXADRequestCallback {
        void onFailure(IOException e);
        void onSuccess(String body);
    }
    /**
     * Inner and non-static, so it can call the outer instance's header builders. Headers are
     * added, not replaced, on each request.
     */
    private class HxAdInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder()
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("X-User-Prefer", getXUserPrefer(originalRequest.url()))
                    .addHeader("Authorization", getAuthorization())
                    .build();
            return chain.proceed(request);
        }
    }

    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        Context context = RunTimeManager.instance().getApplicationContext();
        // The result looks like HXReader/android/<version>; channel=<source>;
        sb.append("HXReader").append("/").append("android").append("/").append(AppInfo.getAppVersion(context)).append("; channel=").append(QDAppInfo.getInstance().getSource()).append(";");

        return sb.toString();
    }

    private String getXUserPrefer(HttpUrl httpUrl) {

        StringBuffer sb = new StringBuffer();
        // Every branch appends the same prefix, so httpUrl changes only the debug log, not the
        // header.
        if (httpUrl != null) {
            if (!TextUtils.isEmpty(httpUrl.toString())) {
                sb.append("qrsn=");
            } else {
                sb.append("qrsn=");
            }
        } else {
            sb.append("qrsn=");
        }
        // Example: QIMEI abc, preference value 2 and young mode on give qrsn=abc;sex=2;young=1.
        sb.append(AppInfo.QIMEI).append(";").append("sex=").append(UserInfo.getUserLike().getValue()).append(";").append("young=").append(AppInfo.YOUNG_MODE ? 1 : 0);

        QDLog.d(TAG, "getXUserPrefer httpUrl " + httpUrl + " stringBuffer " + sb.toString());
        return sb.toString();
    }

    private String getAuthorization() {
        StringBuffer sb = new StringBuffer();
        // The format is Ixlefen/<appId>/<areaId> <guid>:<key>, read fresh from the app info and
        // user manager on every request.
        sb.append("Ixlefen").append("/").append(QDAppInfo.getInstance().getAppId())
                .append("/").append(QDAppInfo.getInstance().getAreaId())
                .append(" ").append(QDUserManager.getInstance().getYWGuid())
                .append(":").append(QDUserManager.getInstance().getYWKey());
        return sb.toString();
    }

    private String getConfigRequestContent(String interfaceName, String bookId, JsonArray jsonArrayPositions, JsonArray jsonArrayOpreation) {
        // Body shape: {context:{app:{...,ext:{}},device:{...},ext:{}}}, plus positions and
        // operations when they are given. The same empty ext object is shared by app and context.
        JsonObject mParentobject = new JsonObject();
        JsonObject app = new JsonObject();
        JsonObject context = new JsonObject();
        JsonObject ext = new JsonObject();
        JsonObject device = new JsonObject();

        String name = AppInfo.getAppName(RunTimeManager.instance().getApplicationContext());
        String bundle = AppInfo.getAppPackageName(RunTimeManager.instance().getApplicationContext());
        String version = AppInfo.getAppVersion(RunTimeManager.instance().getApplicationContext());
        String qrsn = AppInfo.QIMEI;
        int sex = UserInfo.getUserLike().getValue();
        int young = AppInfo.YOUNG_MODE ? 1 : 0;

        app.addProperty("name", name);
        app.addProperty("bundle", bundle);
        app.addProperty("version", version);
        app.addProperty("qrsn", qrsn);
        app.addProperty("sex", sex);
        app.addProperty("young", young);
        // personal mirrors the HXADManager individualized-ads setting as 1 or 0.
        app.addProperty("personal", HXADManager.getInstance().getIndividualizeAdvertisement() ? 1 : 0);
        if (!TextUtils.isEmpty(bookId))
            app.addProperty("bookId", bookId);
        app.add("ext", ext);
        device.addProperty("model", Build.MODEL);
        device.addProperty("make", Build.MANUFACTURER);
        device.addProperty("brand", Build.BRAND);
        // os and connectionType are fixed values; only model, make, brand and osVersion come from
        // the device.
        device.addProperty("os", 1);
        device.addProperty("osVersion", Build.VERSION.RELEASE);
        device.addProperty("connectionType", 0);
        // Adding ext to app a second time only rewrites the same key with the same object.
        app.add("ext", ext);

        context.add("app", app);
        context.add("device", device);
        context.add("ext", ext);
        mParentobject.add("context", context);
        if (jsonArrayPositions != null)
            mParentobject.add("positions", jsonArrayPositions);
        if (jsonArrayOpreation != null)
            mParentobject.add("operations", jsonArrayOpreation);

        AdLog.d("requestConfigData", "body = " + mParentobject);

        return mParentobject.toString();
    }


}
