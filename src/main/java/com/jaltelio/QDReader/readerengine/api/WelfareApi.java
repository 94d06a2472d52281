/*
 * Builds welfare and invitation endpoint URLs by appending fixed paths to Host.getApiHost() and
 * issues the requests through QDHttpClient. Every call builds a new client. The callback methods
 * pass a tag string plus a QDHttpCallBack. The Sync methods return the QDHttpResp directly to the
 * caller instead.
 */
package com.jaltelio.QDReader.readerengine.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class WelfareApi {

    private static final String PATH_URL_LOGIN_ACCESS = "/api/v1/user/loginAccess";
    private static final String PATH_URL_GET_USER_WELFARE_INFO = "/api/v1/welfareNew/getUserWelfareInfo";
    /**
     * %1$s is filled by String.format with the invitor id in getBindAndActivate.
     */
    private static final String PATH_URL_BIND_AND_ACTIVATE = "/api/v1/friends/bindAndActivate?invitor=%1$s";
    private static final String PATH_URL_AD_TEST = "/api/WelfareNew/adTest?day=%1$s";
    private static final String PATH_URL_GET_WELFAREHASPRIZE = "/api//v1/welfareNew/getHasPrize";
    private static final String PATH_URL_GET_WELFARESTATUS = "/api/v1/welfareNew/getWelfareStatus";

    private static final String PATH_URL_GET_WELFARETIME = "/api/v1/welfareNew/getWelfareTime";

    private static final String TAG = "WelfareApi";

    private static final String PATH_URL_GET_NEWBIE_MISSION = "/api/v1/welfareNew/getNewbieMission";
    private static final String PATH_URL_RECEIVE_NEWBIE_MISSION = "/api/v1/welfareNew/receiveNewbieMission";

    private static final String PATH_URL_RECEIVE_GIFT_BAG = "/api/v1/welfareNew/receiveGiftBag?welfareStage=%1$s";


    public static void receiveBag(Context context, int index, final int tongguan, final WelfareApiCallback callback) {
    }

    private static String getUserHasPrizeUrl() {
        return Host.getApiHost() + PATH_URL_GET_WELFAREHASPRIZE;
    }

    private static String getFetchNewbieMissionUrl() {
        return Host.getApiHost() + PATH_URL_GET_NEWBIE_MISSION;
    }

    private static String getReceiveNewbieMissionUrl() {
        return Host.getApiHost() + PATH_URL_RECEIVE_NEWBIE_MISSION;
    }

    private static String getWelfareStatusUrl() {
        return Host.getApiHost() + PATH_URL_GET_WELFARESTATUS;
    }

    private static String getUserWelfareInfoUrl() {
        return Host.getApiHost() + PATH_URL_GET_USER_WELFARE_INFO;
    }

    private static String getLoginAccessUrl() {
        return Host.getApiHost() + PATH_URL_LOGIN_ACCESS;
    }

    /**
     * The uuid is inserted verbatim into the query string; this code does no URL encoding.
     */
    private static String getBindAndActivate(String uuid) {
        return String.format(Host.getApiHost() + PATH_URL_BIND_AND_ACTIVATE, uuid);
    }

    @Deprecated
    private static String getAdTestUrl(int day) {
        // The day is turned into a string so it matches the %1$s placeholder.
        return String.format(Host.getApiHost() + PATH_URL_AD_TEST, String.valueOf(day));
    }

    public static void getLoginAccess(QDHttpCallBack callback) {
        // The first argument is the request tag; each endpoint uses its own name as the tag.
        new QDHttpClient.Builder().build().get("getLoginAccess", getLoginAccessUrl(), callback);
    }

    /**
     * The status response is returned directly rather than through a callback, so the call waits
     * for it.
     */
    public static QDHttpResp getWelfareStatusWithSync() {
        return new QDHttpClient.Builder().build().get(getWelfareStatusUrl());
    }
    /**
     * 获取小白任务
     */
    public static QDHttpResp getNewbieWelfareMissionSync() {
        return new QDHttpClient.Builder().build().get(getFetchNewbieMissionUrl());
    }

    /**
     * 领取任务的奖励
     */
    public static QDHttpResp receiveNewbieWelfareMissionSync(long dayId) {
        // A fresh client is built for each request, like every other method here.
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is posted as {"dayId": <dayId>}. If put fails, the exception is swallowed
            // and an empty object "{}" is sent.
            jsonObject.put("dayId", dayId);
        } catch (Exception ex) {

        }
        return qdHttpClient.postJson(getReceiveNewbieMissionUrl(), jsonObject.toString());
    }

    public static void getUserHasPrize(QDHttpCallBack callback) {
        new QDHttpClient.Builder().build().get("getUserHasPrize", getUserHasPrizeUrl(), callback);

    }

    public static void getUserWelfareInfo(QDHttpCallBack callback) {
        new QDHttpClient.Builder().build().get("getUserWelfareInfo", getUserWelfareInfoUrl(), callback);

    }

    @Deprecated
    public static void getUserWelfareInfoTest(Context context, int day, QDHttpCallBack callback) {
        // The context's toString() is used as the request tag instead of a fixed name.
        new QDHttpClient.Builder().build().get(context.toString(), getAdTestUrl(day), callback);

    }

    public static void bindAndActivate(String uuid, QDHttpCallBack callback) {
        new QDHttpClient.Builder().build().get("bindAndActivate", getBindAndActivate(uuid), callback);
    }

    /**
     * received gets the raw response, and error gets a message string.
     */
    public interface WelfareApiCallback {

        void received(QDHttpResp responseData);

        void error(String msg);

    }

}
