/*
 * Static entry points for network diagnostics: traceroute and ping each wrap the given target and
 * callback in a new task object and start it through execute, and the public-IP lookup does the
 * same with a QDIfConfig task.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.network.QDIfConfig;
import com.jaltelio.QDReader.core.network.QDPing;
import com.jaltelio.QDReader.core.network.traceroute.QDTraceroute;

import org.json.JSONObject;

public class DeviceInfoApi {
    public DeviceInfoApi() {

    }
    /**
     * 设备信息接口回调
     */
    public interface DeviceInfoCallBack {
        void onSuccess(String message, JSONObject itemsObj);

        void onError(String errorMessage, int errorCode);
    }
    public static void addDeviceInfo() {
    }

    public static void addDeviceInfoBySync() {
    }

    public static void traceroute(String url, QDTraceroute.CallBack callBack) {
        QDTraceroute traceRoute = new QDTraceroute(url, callBack);
        traceRoute.execute();
    }

    public static void ping(String ip,QDPing.CallBack callBack) {
        QDPing ping = new QDPing(ip,callBack);
        ping.execute();
    }
    //获取公网IP地址
    public static void getPublicIP(QDPing.CallBack pingCallBack) {
        // The lookup target comes from the remote configuration value TraceNetworkIP, not from the
        // caller; results go to the supplied ping callback.
        QDIfConfig ifConfig = new QDIfConfig(pingCallBack, CloudConfig.getInstance().getCloudSetting("TraceNetworkIP"));
        ifConfig.execute();
    }
    public static void addPackageInfo() {
    }
}
