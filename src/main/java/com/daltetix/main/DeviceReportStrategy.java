/*
 * Activates the device with the statistics backend in two ways. deviceReport is asynchronous and
 * reports through a listener. getDeviceReportFlowable makes the synchronous call on the io
 * scheduler and stores the new-device and information-flow flags in Hawk. The static getters read
 * those flags back. Both paths store userInfoString in QDUserManager.
 */
package com.daltetix.main;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备激活策略
 */
public class DeviceReportStrategy {

    private static final String TAG = "DeviceReportStrategy";

    private static final String KEY_IS_NEW_DEVICE = "isNewDevice";
    private static final String KEY_IS_INFORMATION_FLOW_DEVICE = "isInformationFlowDevice";
    private DeviceReportListener mListener;

    public DeviceReportStrategy(DeviceReportListener listener) {
        this.mListener = listener;
    }

    /**
     * 以调用StatisticsApi的方式进行激活，成功与否会有回调（DeviceReportListener）
     */
    public void deviceReport(){
        String imei = QDAppInfo.getInstance().getImei();
        if ("02:00:00:00:00:00".equals(imei)) {
        }
        StatisticsApi.reportDevice(QDAppInfo.getInstance().getDeviceReportInfoEncrypt(),
                new StatisticsApi.StatisticCallback() {
                    @Override
                    public void onError(String message, int source) {
                        mListener.onReportEnd(false);
                    }

                    @Override
                    public void onSuccess(String message, JSONObject data) {
                        // The listener is told about success before userInfoString (empty when
                        // absent) is stored.
                        mListener.onReportEnd(true);
                        QDUserManager.getInstance().setUserInfoString(data.optJSONObject("data").optString("userInfoString", ""));
                    }
                },null);
    }

    /**
     * 是否显示社区
     */
    public static boolean isShowCommunity (){
        // Always true; the community tab is never hidden by this check.
        return true;
    }

    /**
     * 返回是否是新设备
     */
    public static boolean isNewDevice() {
        boolean result;
        // Defaults to 1 when nothing is stored, so a device counts as new until the flowable has
        // saved a value.
        if (Hawk.get(KEY_IS_NEW_DEVICE, 1) == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 返回是否是信息流新设备
     */
    public static boolean isInformationFlowDevice() {
        boolean result;
        // Defaults to 0, so the answer is false until the server has marked the device.
        if (Hawk.get(KEY_IS_INFORMATION_FLOW_DEVICE, 0) == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 同步方式
     */
    public static Flowable<Boolean> getDeviceReportFlowable() {
        // The item 1 is only a trigger. Each subscription runs the map again on an io thread, so
        // every subscriber makes its own network call.
        return Flowable.just(1)
                .map(integer -> {
                    QDHttpResp resp = StatisticsApi.reportDeviceSync(QDAppInfo.getInstance().getDeviceReportInfoEncrypt());
                    boolean isSuccess = false;
                    if (resp != null && resp.isSuccess()) {
                        try {
                            JSONObject response = new JSONObject(resp.getData());
                            // Success needs both a transport-level success and a body code of 0.
                            isSuccess = response.optInt("code") == 0;
                            if (isSuccess) {
                                QDUserManager.getInstance().setUserInfoString(response.optJSONObject("data").optString("userInfoString", ""));
                                int isNewDevice = response.optJSONObject("data").optInt(KEY_IS_NEW_DEVICE, 0);
                                // An empty QIMEI forces the new-device flag to 1, whatever the
                                // server sent.
                                if (TextUtils.isEmpty(QDAppInfo.getQIMEI())) {
                                    isNewDevice = 1;
                                }
                                Log.d(TAG,"isNewDevice: "+isNewDevice);
                                Hawk.put(KEY_IS_NEW_DEVICE, isNewDevice);
                                int isInformationFlowDevice =
                                        response.optJSONObject("data").optInt("isChannelDevice", 0);
                                WelfareState.getInstance().setmIsInformationFlowDevice(isInformationFlowDevice);
                                Hawk.put(KEY_IS_INFORMATION_FLOW_DEVICE, isInformationFlowDevice);
                            }
                        } catch (JSONException e) {
                            // A body that fails to parse leaves isSuccess false, so the flowable
                            // emits false.
                            e.printStackTrace();
                        }
                    }
                    return isSuccess;
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 激活完成后回调
     */
    public interface DeviceReportListener {
        void onReportEnd(boolean status);
    }
}
