/*
 * Sends the encrypted device info to the statistics service in one of two ways. deviceReport sends
 * it asynchronously and tells the listener whether it succeeded. getDeviceReportFlowable sends it
 * synchronously on the io scheduler and emits the outcome as a Boolean. On success, both store the
 * userInfoString from the response's data object in QDUserManager, falling back to an empty string
 * when that key is absent.
 */
package com.belveren.main;

import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReportStrategy {
    private DeviceReportListener mListener;

    public DeviceReportStrategy(DeviceReportListener listener){
        mListener = listener;
    }

    public void deviceReport(){
        // When the IMEI equals this fixed string, an extra IMEI statistic is sent before the
        // report itself.
        if("02:00:00:00:00:00".equals(QDAppInfo.getInstance().getImei())){
            TogetherStatistic.statisticDeviceReportIMEI(ApplicationContext.getInstance());
        }
        StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(), new StatisticsApi.StatisticCallback() {
            @Override
            public void onError(String error, int code) {
                // On any error the listener gets false and no user info is stored.
                mListener.onReportEnd(false);
            }

            @Override
            public void onSuccess(String message, JSONObject data) {
                // The listener is notified before the user info is stored, so inside onReportEnd
                // the new string is not yet in QDUserManager.
                mListener.onReportEnd(true);
                QDUserManager.getInstance().setUserInfoString(data.optJSONObject("data").optString("userInfoString",""));
            }
        });
    }

    public static Flowable<Boolean> getDeviceReportFlowable(){
        // just(1) only acts as a trigger; the emitted integer is ignored, and the map performs the
        // blocking request.
        return Flowable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                QDHttpResp response = StatisticsApi.reportDeviceSync(QDAppInfo.getInstance().getDeviceReportInfoEncrypt());
                // Success needs both a successful HTTP response and a body code of 0; a null
                // response, a failed response, a non-zero code or malformed JSON all end in false.
                if(response != null && response.isSuccess()){
                    try {
                        JSONObject obj = new JSONObject(response.getData());
                         boolean isSuccess = obj.optInt("code") == 0;
                         if(isSuccess){
                             QDUserManager.getInstance().setUserInfoString(obj.optJSONObject("data").optString("userInfoString",""));
                         }
                        return isSuccess;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Receives the outcome of the asynchronous request made by deviceReport.
     */
    public interface DeviceReportListener{
        void onReportEnd(boolean isSuccess);
    }
}
