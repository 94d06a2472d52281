/*
 * Turns login UI actions and HTTP responses into analytics records. Click, impression and shown
 * calls go straight to YWLoginMtaBean.save. Request URLs are cut down to their last path segment
 * and matched against pathSet or the Urls path groups to pick an event name and a result tag. Each
 * matched event is stored through YWLoginMtaBean and also sent through YWLogReporter.report. The
 * static START_TYPE flag decides which captcha event a response maps to, so it must hold the
 * current login flow before the response is parsed.
 */
package com.ixlefen.ywlogin.mta;

import android.text.TextUtils;
import android.util.Log;

import app.login.http.HttpResult2;

import com.ixlefen.logreporter.YWLogReporter;
import com.ixlefen.ywlogin.Urls;

import java.util.HashSet;
import java.util.Set;

public class YWLoginMtaUtil {

    // Last path segments of the requests whose duration gets reported
    public static final Set<String> pathSet;

    static {
        // Entries are compared by exact, case-sensitive match against the last URL segment, so
        // they contain no slashes.
        Set<String> set = new HashSet<>();
        pathSet = set;
        set.add("staticlogin");
        pathSet.add("checkcodelogin");
        pathSet.add("sendphonemsg");
        pathSet.add("phonekeycodelogin");
        pathSet.add("sendphonecode");
        pathSet.add("phonecodelogin");
        pathSet.add("phoneautologin");
        pathSet.add("visitorlogin");
        pathSet.add("checkstatus");
        pathSet.add("weixincallback");
        pathSet.add("weixinlogin");
        pathSet.add("qqconnectcallback");
        pathSet.add("qqwtcallback");
    }

    /**
     * Global flow marker read by the captcha branch of parseResponse and by doSmsVerifyStart.
     * While it is NONE, captcha responses are dropped and SMS-verify starts are not reported.
     */
    public static StartType START_TYPE = StartType.NONE;

    public enum StartType {
        NONE, PWD_LOGIN, SEND_PHONE_CODE
    }

    /**
     * The three UI callbacks differ only in the action string passed to save; subEvent only goes
     * to the debug log and is not stored.
     */
    public static void onClick(String name, String value, String subEvent) {
        Log.d("YWLoginMtaUtil", subEvent + " - clicked" + " - " + name + " - " + value);
        YWLoginMtaBean.save("clicked", name, value);
    }

    public static void onImpression(String name, String value, String subEvent) {
        Log.d("YWLoginMtaUtil", subEvent + " - impression" + " - " + name + " - " + value);
        YWLoginMtaBean.save("impression", name, value);
    }

    public static void onShown(String name, String value, String subEvent) {
        Log.d("YWLoginMtaUtil", subEvent + " - shown" + " - " + name + " - " + value);
        YWLoginMtaBean.save("shown", name, value);
    }


    public static void onTrigger(String url, long time) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] split = url.split("/");
        String event = "";
        if (split != null && split.length > 0) {
            event = split[split.length - 1];
        } else {
            event = url;
        }

        if (pathSet.contains(event)) {
            event = "/sdk/" + event;
            Log.d("YWLoginNewMtaUtil", event + " - " + time);
            YWLoginMtaBean.reportDuration(event, time);
            YWLogReporter.report("YWLoginSDK", "2.1.8", /*事件*/event, /*时长*/time + "");
        }
    }

    /**
     * Result tags used throughout: "1" means a flow started, "2" success and "3" failure. The time
     * is stored by saveNew, but the remote report carries only the result.
     */
    public static void onTrigger(String event, String result, long time, String msg) {
        Log.d("YWLoginNewMtaUtil", msg + " - " + event + " - " + result);
        YWLoginMtaBean.saveNew(event, time, result);
        YWLogReporter.report("YWLoginSDK", "2.1.8", /*事件*/event, /*结果*/result);
    }

    /**
     * Start events have no duration, so 0 is stored as the time.
     */
    public static void onTrigger(String event, String result, String msg) {
        Log.d("YWLoginNewMtaUtil", msg + " - " + event + " - " + result);
        YWLoginMtaBean.saveNew(event, 0L, result);
        YWLogReporter.report("YWLoginSDK", "2.1.8", /*事件*/event, /*结果*/result);
    }

    /**
     * Runs both the login-type matcher and the captcha matcher on the same URL. Each returns early
     * when its path groups don't match, so one response gives at most one event from each.
     */
    public static void parseResponse(HttpResult2 result, boolean success) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        parseResponse(result, url, success);
        parseResponse(result, url, success, result.isCached());
    }

    /**
     * A captcha response counts only while START_TYPE is PWD_LOGIN or SEND_PHONE_CODE, which picks
     * the account-login or SMS-login captcha event. Under any other flow the response is dropped.
     */
    public static void parseResponse(HttpResult2 result, String url, boolean success, boolean cached) {
        if(TextUtils.isEmpty(url)){
            return;
        }

        String[] split = url.split("/");
        String val = "";
        if (split != null && split.length > 0) {
            val = split[split.length - 1];
        } else {
            val = url;
        }

        String event = null;
        String resultTag = "2";
        long time = 0;
        String message = null;
        if (Urls.getCaptchaPaths().contains(val)) {
            if (StartType.PWD_LOGIN == START_TYPE) {
                event = "yw_login_action_tencentCaptcha";
            } else if (StartType.SEND_PHONE_CODE == START_TYPE) {
                event = "phone_login_action_tencentCaptcha";
            } else {
                return;
            }
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            // The message names the flow, then gets a success or failure suffix that matches the
            // chosen tag.
            message = "账号登录触发风控后进行滑块登录，";
            if (StartType.SEND_PHONE_CODE == START_TYPE) {
                message = "短信登录触发风控后进行滑块登录，";
            }
            if (success) {
                message += "成功";
            } else {
                message += "失败";
            }
            onTrigger(event, resultTag, time, message);
            return;
        }

    }

    /**
     * Maps the last segment to one login type by checking the path groups in order; the first
     * group that contains it wins, and an unmatched segment reports nothing. result must be
     * non-null whenever a group matches, because its elapsed time is read.
     */
    public static void parseResponse(HttpResult2 result, String url, boolean success) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // url is replaced by its last segment; if the split is empty, the raw url is matched
        // instead.
        String[] split = url.split("/");
        if (split != null && split.length > 0) {
            url = split[split.length - 1];
        }

        String event = "";
        String resultTag = "2";
        long time = 0;
        String msg = "";
        if (Urls.getQQLoginPaths().contains(url)) {
            event = "qq_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "qq登录成功" : "qq登录失败";
        } else if (Urls.getWeChatLoginPaths().contains(url) || Urls.getWeChatAuthPaths().contains(url)) {
            event = "wechat_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "微信登录成功" : "微信登录失败";
        } else if (Urls.getAccountLoginPaths().contains(url)) {
            event = "yw_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "阅文账号登录成功" : "阅文账号登录失败";
        } else if (Urls.getPhoneLoginPaths().contains(url)) {
            event = "phone_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "短信验证码登录成功" : "短信验证码登录失败";
        } else if (Urls.getQQLoginPaths().contains(url)) {
            event = "qq_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "qq登录成功" : "qq登录失败";
        } else if (Urls.getGuestLoginPaths().contains(url)) {
            event = "guest_login";
            resultTag = success ? "2" : "3";
            time = result.getElapsedTime();
            msg = success ? "游客登录成功" : "游客登录失败";
        } else {
            return;
        }
        onTrigger(event, resultTag, time, msg);
    }

    /**
     * Reports the start of SMS verification for account-login responses, but only while START_TYPE
     * is PWD_LOGIN. An empty split leaves val as "".
     */
    public static void doSmsVerifyStart(HttpResult2 result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String[] split = url.split("/");
        String val = "";
        if (split != null && split.length > 0) {
            val = split[split.length - 1];
        }
        String event = "";
        String resultTag = "1";
        String msg = "";

        if (Urls.getAccountLoginPaths().contains(val)) {
            if (StartType.PWD_LOGIN != START_TYPE) {
                return;
            }
            event = "yw_login_action_smsCode";
            resultTag = "1";
            msg = "阅文账号登录- 触发短信验证码校验,用户点击获取验证码触发";
            onTrigger(event, resultTag, msg);
            return;
        }
    }

    /**
     * Reports the start of image-code verification for account-login URLs whatever START_TYPE
     * holds, with tag "1" and no duration.
     */
    public static void onVerifyCodeLoginStart(HttpResult2 result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String[] split = url.split("/");
        String val = "";
        if (split != null && split.length > 0) {
            val = split[split.length - 1];
        }
        String event = "";
        String resultTag = "1";
        String msg = "";

        if (Urls.getAccountLoginPaths().contains(val)) {
            event = "yw_login_action_authCode";
            resultTag = "1";
            msg = "账号登录触发风控后进行图像验证码登录，触发";
            onTrigger(event, resultTag, msg);
            return;
        }
    }

    /**
     * Same pattern as onVerifyCodeLoginStart, but it emits the account-login captcha start event.
     * This pairs with the success or failure event that parseResponse's captcha branch emits under
     * PWD_LOGIN.
     */
    public static void doSliderVerifyStart(HttpResult2 result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String[] split = url.split("/");
        String val = "";
        if (split != null && split.length > 0) {
            val = split[split.length - 1];
        }
        String event = "";
        String resultTag = "1";
        String msg = "";

        if (Urls.getAccountLoginPaths().contains(val)) {
            event = "yw_login_action_tencentCaptcha";
            resultTag = "1";
            msg = "账号登录触发风控后进行滑块登录，触发";
            onTrigger(event, resultTag, msg);
            return;
        }
    }
}
