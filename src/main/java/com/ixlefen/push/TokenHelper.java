/*
 * Collects the vendor push token from the Huawei, Xiaomi, OPPO or Vivo channel and reports
 * failures. Vendor receivers call the notify methods with a token or result code. Each checks that
 * the device matches that channel, then passes a non-empty token through notifyFactoryToken to the
 * single registered GetTokenCallBack. pullFactoryToken asks the matching channel's SDK for a token
 * directly, and the Huawei lookup runs as a ReportManager task. Failures go to LogReport as
 * "receive_token_callback" for callbacks or "get_token" for pulls, tagged with channel number 1–4,
 * the same numbers pullFactoryToken assigns to each vendor.
 */
package com.ixlefen.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TokenHelper {

    /**
     * Volatile, like jgToken, so a value written on one thread is seen by readers on another;
     * YWPushSDK's token callback writes it after persisting the token.
     */
    private static volatile String factoryToken; //厂商唯一标识
    private static volatile String jgToken; //极光唯一标识
    /**
     * Holds only one listener: setCallBack replaces it, and while it is null every token passed to
     * notifyFactoryToken is dropped.
     */
    private static GetTokenCallBack sCallBack;

    public interface GetTokenCallBack {
        void onResult(String token);
    }

    /**
     * Null or empty tokens are filtered out. The token is not stored here; storing is left to the
     * callback.
     */
    public static void notifyFactoryToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (sCallBack != null) {
            sCallBack.onResult(token);
        }
    }

    /**
     * Forwards only when the brand check for channel 1 or the Huawei push match passes; on other
     * devices the token is ignored.
     */
    public static void notifyHuaWeiToken(final Context context, final String token) {
        if (DeviceBrandUtil.checkBrand(1)
                || DeviceBrandUtil.isPushMatchHuaWei(context)) {
            notifyFactoryToken(token);
        }
    }

    /**
     * Reports the exception as code 5005 on channel 1, with the installed com.huawei.hwid version
     * name URL-encoded into extra.
     */
    public static void onHuaWeiTokenError(Exception e) {
        HashMap<String, String> extra = new HashMap<>();
        if (YWPushSDK.getContext() != null) {
            String hmsCoreApkVersion = YWUtil.getVersionName(YWPushSDK.getContext(), "com.huawei.hwid");
            // If encoding throws, the version key is left out but the error report below is still
            // sent.
            try {
                extra.put("hmsCoreApkVersion", URLEncoder.encode(hmsCoreApkVersion, "UTF-8"));
            } catch (Exception err) {
                YWPushLog.printStackTrace(err);
            }
        }
        reportTokenErrorInfo(1, 5005, e.getMessage(), extra);
    }

    public static void notifyXiaoMiToken(final Context context, MiPushCommandMessage message) {
        if (!(DeviceBrandUtil.checkBrand(2)
                || DeviceBrandUtil.isPushMatchXiaomi(context))) {
            return;
        }

        // Messages that fail the device check or are null are ignored without any report.
        if (message == null) {
            return;
        }
        try {
            String command = message.getCommand();
            // Only the "register" command is handled; other commands fall through silently.
            if ("register".equals(command)) {
                // In test mode a success code is rewritten to -1 so the error report path runs;
                // both checks below read the rewritten code.
                if (LogReport.isTestMode() && message.getResultCode() == 0) {
                    message.setResultCode(-1);
                }
                if (message.getResultCode() == 0) {
                    // The token comes from MiPushClient.getRegId, not from the message itself.
                    notifyFactoryToken(MiPushClient.getRegId(context));
                }
                if (message.getResultCode() != 0) {
                    HashMap<String, String> extra = new HashMap<>();
                    reportTokenErrorInfo(2, message.getResultCode(), message.getReason(), extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> extra = new HashMap<>();
            // Any exception while reading the message is reported on channel 2 with code 5005.
            reportTokenErrorInfo(2, 5005, e.getMessage(), extra);
        }
    }

    /**
     * The device match uses the SDK's stored context, so it depends on registerPush having set it.
     * On an error code, the token argument is sent as the error message; e.g. resultCode 0 in test
     * mode becomes -1 and is reported on channel 3.
     */
    public static void notifyOPPOToken(int resultCode, String token) {
        if (DeviceBrandUtil.checkBrand(3)
                || DeviceBrandUtil.isPushMatchOppo(YWPushSDK.getContext())) {
            if (LogReport.isTestMode() && resultCode == 0) {
                resultCode = -1;
            }
            if (resultCode != 0) {
                HashMap<String, String> extra = new HashMap<>();
                reportTokenErrorInfo(3, resultCode, token, extra);
            } else {
                notifyFactoryToken(token);
            }
        }
    }

    public static void notifyVivoToken(final Context context, final String token) {
        if (DeviceBrandUtil.checkBrand(4)
                || DeviceBrandUtil.isPushMatchVivo(context)) {
            notifyFactoryToken(token);
        }
    }

    /**
     * Asks the Vivo client to turn push on; the outcome arrives asynchronously in onStateChanged.
     * A non-zero state, e.g. 5, is reported on channel 4 as "Vivo register state:5". No token is
     * read here.
     */
    public static void onVivoState() {
        if (YWPushSDK.getContext() != null) {
            try {
                PushClient.getInstance(YWPushSDK.getContext()).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (LogReport.isTestMode() && state == 0) {
                            state = -1;
                        }
                        if (state != 0) {
                            HashMap<String, String> extra = new HashMap<>();
                            reportTokenErrorInfo(4, state, "Vivo register state:" + state, extra);
                        }
                        YWPushLog.d("VivoPushHelper register state:" + state);
                    }
                });
            } catch (Throwable e) {
                YWPushLog.d("VivoPushHelper register state:" + e.getMessage());
                HashMap<String, String> extra = new HashMap<>();
                reportTokenErrorInfo(4, 5005, e.getMessage(), extra);
            }
        }
    }


    public static String getFactoryToken() {
        return factoryToken;
    }

    public static void setFactoryToken(String factoryToken) {
        TokenHelper.factoryToken = factoryToken;
    }

    public static String getJgToken() {
        return jgToken;
    }

    public static void setJgToken(String jgToken) {
        TokenHelper.jgToken = jgToken;
    }

    public static void setCallBack(GetTokenCallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Checks channels in a fixed order (Huawei, Xiaomi, OPPO, Vivo), and only the first match is
     * queried. A null context returns without reporting.
     */
    public static void pullFactoryToken(final Context context) {
        if (context == null) {
            return;
        }

        String factoryToken = null;
        // 厂商通道
        int brand = -1;
        // The Huawei token is fetched in a ReportManager task that does its own notifying and
        // reporting, so the local factoryToken stays null. For the same reason brand 1 is excluded
        // from the empty check at the end.
        if (DeviceBrandUtil.isPushMatchHuaWei(context)) {
            brand = 1;
            ReportManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The app id comes from the AGConnect config key "client/app_id", and the
                        // token is requested with scope "HCM".
                        String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");


                        // Test mode treats even a non-empty token as missing, so the empty-token
                        // report below is exercised.
                        if (!TextUtils.isEmpty(token) && !LogReport.isTestMode()) {
                            notifyFactoryToken(token);
                            YWPushLog.showToast(context, "主动获取到华为厂商token: " + token);

                        } else {
                            YWPushLog.showToast(context, "主动拉取没有获到华为厂商token");
                            HashMap<String, String> extra = new HashMap<>();
                            String hmsCoreApkVersion = YWUtil.getVersionName(YWPushSDK.getContext(), "com.huawei.hwid");
                            try {
                                extra.put("hmsCoreApkVersion", URLEncoder.encode(hmsCoreApkVersion, "UTF-8"));
                            } catch (Exception err) {
                                YWPushLog.printStackTrace(err);
                            }
                            reportGetTokenEmptyEvent(1, 5001, "get token empty", extra);
                        }


                    } catch (Exception e) {
                        YWPushLog.printStackTrace(e);
                        YWPushLog.showToast(context, "获取华为厂商token失败: " + e.getMessage());
                        HashMap<String, String> extra = new HashMap<>();
                        String hmsCoreApkVersion = YWUtil.getVersionName(YWPushSDK.getContext(), "com.huawei.hwid");
                        try {
                            extra.put("hmsCoreApkVersion", URLEncoder.encode(hmsCoreApkVersion, "UTF-8"));
                        } catch (Exception err) {
                            YWPushLog.printStackTrace(err);
                        }

                        // An exception here is reported under "get_token" with code 5001, unlike
                        // the callback path, which uses 5005.
                        reportGetTokenEmptyEvent(1, 5001, e.getMessage(), extra);
                    }
                }
            });
        } else if (DeviceBrandUtil.isPushMatchXiaomi(context)) {
            factoryToken = MiPushClient.getRegId(context);
            brand = 2;
            YWPushLog.showToast(context, "获取到小米厂商token: " + factoryToken);
        } else if (DeviceBrandUtil.isPushMatchOppo(context)) {
            factoryToken = HeytapPushManager.getRegisterID();
            brand = 3;
            YWPushLog.showToast(context, "获取到OPPO厂商token: " + factoryToken);
        } else if (DeviceBrandUtil.isPushMatchVivo(context)) {
            factoryToken = PushClient.getInstance(context).getRegId();
            brand = 4;
            YWPushLog.showToast(context, "获取到Vivo厂商token: " + factoryToken);
        }

        // Falls back to the token already held in memory, so the callback fires again even when
        // the pull came back empty. On Huawei this happens before the async task finishes.
        if (!TextUtils.isEmpty(factoryToken)) {
            notifyFactoryToken(factoryToken);
        } else if (!TextUtils.isEmpty(getFactoryToken())) {
            notifyFactoryToken(getFactoryToken());
        }
        // Test mode blanks a found token only after it was notified, so the empty report below
        // also fires.
        if (LogReport.isTestMode() && !TextUtils.isEmpty(factoryToken)) {
            factoryToken = "";
        }
        // Example: on a Xiaomi-matched device getRegId returns "", brand is 2, and get_token 5001
        // is reported on channel 2. When no channel matched, brand stays -1 and nothing is
        // reported.
        if (TextUtils.isEmpty(factoryToken) && brand != -1 && brand != 1) {
            reportGetTokenEmptyEvent(brand, 5001, "get token empty", new HashMap<String, String>());
        }
    }


    /**
     * Adds keys to the caller's map in place, overwriting any existing "supportPush" or "channel".
     * supportPush ("1" or "0") is only added once the SDK context exists.
     */
    public static void reportTokenErrorInfo(int brand, long errorCode, String errorMsg, Map<String, String> extra) {
        if (YWPushSDK.getContext() != null) {
            extra.put("supportPush", DeviceBrandUtil.isSupportPush(YWPushSDK.getContext()) ? "1" : "0");
        }
        extra.put("channel", String.valueOf(brand));

        LogReport.reportError("receive_token_callback", errorCode, errorMsg, extra);
    }


    /**
     * Same map handling as reportTokenErrorInfo, but logged under the "get_token" event.
     */
    public static void reportGetTokenEmptyEvent(int brand, long errorCode, String errorMsg, Map<String, String> extra) {
        if (YWPushSDK.getContext() != null) {
            extra.put("supportPush", DeviceBrandUtil.isSupportPush(YWPushSDK.getContext()) ? "1" : "0");
        }
        extra.put("channel", String.valueOf(brand));
        LogReport.reportError("get_token", errorCode, errorMsg, extra);
    }

}
