/*
 * Builds welfare endpoint URLs on the API host and sends GET requests through QDHttpClient: the
 * user's welfare info, claiming a gift bag for a welfare stage, and a deprecated day-based test.
 * receiveBag wraps the raw HTTP callback. It checks transport success, then the JSON code field,
 * reports to a WelfareApiCallback, and on success may show an ad dialog built from the response
 * data. Each request builds a new client.
 */
package com.belveren.api;

import android.content.Context;
import androidx.annotation.NonNull;

import com.jaltelio.QDReader.component.api.Host;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.belveren.welfare.WelfareDialogFactory;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareApi {
    private static final String PATH_URL_GET_USER_WELFARE_INFO =
            "/api/v1/welfareNew/getUserWelfareInfo";

    /**
     * %1$s is filled with welfareStage; taskId is added later as a second query parameter.
     */
    private static final String PATH_URL_RECEIVE_GIFT_BAG =
            "/api/v1/welfareNew/receiveGiftBag?welfareStage=%1$s";

    private static final String PATH_URL_AD_TEST =
            "/api/WelfareNew/adTest?day=%1$s";
    private static final String TAG = "WelfareApi";


    private static String getUserWelfareInfoUrl() {
        return Host.getApiHost() + PATH_URL_GET_USER_WELFARE_INFO;
    }

    /**
     * Example: stage 3 and task 7 give the host plus
     * /api/v1/welfareNew/receiveGiftBag?welfareStage=3&taskId=7; a taskId of 0 or below adds
     * nothing.
     */
    private static String getReceiveGiftBagUrl(@NonNull int welfareStage, int taskId) {
        // The host is joined to the path before formatting, so the whole string acts as the format
        // pattern.
        String url = String.format(Host.getApiHost() + PATH_URL_RECEIVE_GIFT_BAG, String.valueOf(welfareStage));
        if(taskId>0){
            url =url+"&taskId="+taskId;
        }
        return url;
    }

    @Deprecated
    private static String getAdTestUrl(int testDay){
        return String.format(Host.getApiHost() + PATH_URL_AD_TEST, String.valueOf(testDay));
    }

    private static void receivedBag(@NonNull Context context, @NonNull int welfareStage, int taskId, QDHttpCallBack callBack) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        String url = getReceiveGiftBagUrl(welfareStage, taskId);
        // The first argument is context.toString() here, while getUserWelfareInfo passes a fixed
        // string in the same place.
        client.get(context.toString(), url, callBack);
    }

    /**
     * 获取用户的福利信息
     */
    public static void getUserWelfareInfo(QDHttpCallBack callBack){
        QDHttpClient client = new QDHttpClient.Builder().build();
        String url = getUserWelfareInfoUrl();
        client.get("getUserWelfareInfo", url, callBack);
    }

    @Deprecated
    public static void getUserWelfareInfoTest(@NonNull Context context, int testDay, QDHttpCallBack callBack){
        QDHttpClient client = new QDHttpClient.Builder().build();
        String url = getAdTestUrl(testDay);
        client.get(context.toString(), url, callBack);
    }

    public static void receiveBag(@NonNull Context context, @NonNull int welfareStage,int taskId, WelfareApiCallback callback) {
        receivedBag(context, welfareStage,taskId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                // isSuccess covers the HTTP layer; the server's own result is the JSON code, and a
                // missing code reads as -1 and is handled as an error.
                if (qdHttpResp.isSuccess()) {
                    JSONObject json = qdHttpResp.getJson();
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        if (null != callback) {
                            // The callback runs before the dialog is built, so it fires even when
                            // no dialog follows.
                            callback.received(qdHttpResp);
                        }
                        JSONObject data = json.optJSONObject("data");
                        EcyBaseDialog dialog = null;
                        if (null != data) {
                            JSONArray adDataArr = data.optJSONArray("adData");
                            // optInt gives 0 when type is missing.
                            int type = data.optInt("type");
                            dialog = new WelfareDialogFactory(context).createWelfareAD(adDataArr, type);
                        }

                        // No dialog appears when data is missing or the factory returns null.
                        if (null != dialog) {
                            dialog.show();
                        }


                    } else {
                        if (null != callback) {
                            // Business errors pass the server's msg field, or an empty string if
                            // it is missing.
                            callback.error(json.optString("msg"));
                        }
                    }
                } else {
                    if (null != callback) {
                        // When the HTTP layer reports failure, the raw response data is passed as
                        // the message.
                        callback.error(qdHttpResp.getData());
                    }
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                if (null != callback) {
                    // Request errors go to the same error method, so callers cannot tell them
                    // apart from business errors.
                    callback.error(qdHttpResp.getData());
                }
            }
        });
    }


    public interface WelfareApiCallback {
        void error(String err);

        void received(QDHttpResp qdHttpResp);
    }
}
