/*
 * Holds the app-wide login entry points: WeChat, QQ and phone auto-login, logout, and a few
 * helpers. One shared instance comes from getInstance and keeps the application context, a lazily
 * built QQ login process and the time a login began. WeChat login has two steps:
 * sendLoginReqToWeixin checks the client and sends the request, then getWXLoginToken swaps the
 * returned code for a token on a pool thread and hands the response to QDLoginRegistHandler, which
 * posts the result back. That handler also reads reportStartTime and calls report, so timing and
 * failure reports for a login pass through this class. Logout is static and clears credentials,
 * reloads the book and category data, then notifies listeners.
 */
package com.jaltelio.QDReader.component.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.CountryCodeItem;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.callback.LoginCallBack;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.callback.QQLoginCallBack;
import com.daltetix.login.callback.UnionLoginCallBack;
import com.daltetix.login.callback.WeiXinLoginCallBack;
import com.daltetix.login.user.IQQLoginProcess;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.login.user.impl.QQLoginProcessImpl;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDLoginManager {
    /**
     * The ACTION_ strings below are broadcast actions; the login-complete and cloud-config actions
     * are sent from QDLoginRegistHandler.
     */
    public static final String LOGIN_FAILED = "LoginFailed";
    public static final String ACTION_LOGIN_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE";
    public static final String ACTION_CLOUD_CONFIG_COMPLETED = "com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED";
    public static final String ACTION_LOGIN_OUT_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE";
    public static final String ACTION_BOOK_SHARE_SUCESS = "com.jaltelio.QDReader.ACTION_BOOK_SHARE_SUCESS";
    /**
     * Value of the "AllBookToUser" setting that makes hasMergedBook return true.
     */
    public static final String EXT_HAS_MERGED = "hasMerged";
    /**
     * Boolean extra put on the login-complete broadcast when the books had not been merged before
     * that login.
     */
    public static final String EXT_NEED_MERGE_BOOK_TO_USER = "needMergeBookToUser";
    private static QDLoginManager mInstance;
    /**
     * Built on first QQ use by createLoginInstance and dropped by onDestroy; null means it could
     * not be created.
     */
    private IQQLoginProcess mQQLoginProcessInstance;
    private String mWXCode;
    private Context mContext;
    /**
     * Set when a WeChat login starts; QDLoginRegistHandler subtracts it from the current time when
     * it reports a result.
     */
    private long reportStartTime = 0;

    public QDLoginManager() {
        // Every string lookup and WeChat check in this class goes through this context.
        mContext = ApplicationContext.getInstance();
    }

    /**
     * Synchronized so that two threads calling this first at the same time still share one
     * instance.
     */
    public static synchronized QDLoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDLoginManager();
        }
        return mInstance;
    }

    public long getReportStartTime() {
        return reportStartTime;
    }

    public void setReportStartTime(long reportStartTime) {
        this.reportStartTime = reportStartTime;
    }

    /**
     * 用户登出
     */
    public static void loginOut(Context context) {
        CosXLog.i("HXLogTag_Login", "QDLoginManager loginOut");
        // Blanking the token and then calling syncCookies below keeps later requests from carrying
        // the old session.
        QDHttpCookie.getInstance().setCmfuToken("");
        // The login library's own logout ends the ticket on its server. The stored pair that isLogin
        // reads goes before the broadcast too, so its receivers already see a logged-out user.
        YWLogin.logout(QDUserManager.getInstance().getYWGuid(), QDUserManager.getInstance().getYWKey(), new DefaultYWCallback());
        QDConfig.getInstance().SetSetting("SettingYWKey", "");
        QDConfig.getInstance().SetSetting("SettingYWGuid", "");
        QDHttpCookie.getInstance().syncCookies();
        // Sent before QDUserManager and the book managers are reset, so receivers run while that
        // reset may still be under way.
        Intent intent = new Intent(ACTION_LOGIN_OUT_COMPLETE);
        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(intent);
        QDUserManager.getInstance().loginOut();
        // Merges the shelf, copies the books and then reloads them, the same order that
        // selfLoginValidate uses after a login.
        QDBookManager.getInstance().mergeBookShelf();
        QDBookManager.getInstance().copyAllBookToUser();
        QDBookManager.getInstance().reloadAllBooks();
        QDCategoryManager.getInstance().reloadCategories();
        // Set just before the cloud config update, as in the login path; no callback is passed, so
        // nothing is broadcast when the update ends.
        QDRequestLimit.setGetConfLimit(true);
        CloudConfig.getInstance().update(context, null);
        QDChapterManager.clearCache();
        LoginResultLiveData.getInstance().sendLoginOutResult(true);
    }

    /**
     * 调起微信登录
     */
    public void sendLoginReqToWeixin(WeiXinLoginCallBack weiXinLoginCallBack) {
        // Recorded before the checks, so a failure reported later is timed from this call.
        setReportStartTime(System.currentTimeMillis());
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        // Error 3001 means the WeChat client is missing and 3002 means its version is too old;
        // either way no request is sent and a null callback is allowed.
        if (!weiXinUtil.isInstalled(mContext)) {
            if (null != weiXinLoginCallBack) {
                weiXinLoginCallBack.onError(3001, mContext.getString(R.string.weixing_not_exisits));
            }
            return;
        }
        if (!weiXinUtil.isVersionSupported(mContext)) {
            if (null != weiXinLoginCallBack) {
                weiXinLoginCallBack.onError(3002, mContext.getString(R.string.weixing_low_version));
            }
            return;
        }
        // On success the callback is not called here; the code for getWXLoginToken comes from
        // outside this method.
        weiXinUtil.sendLoginRequest(mContext);
    }

    /**
     * 获取微信登录AccessToken
     */
    public void getWXLoginToken(final String wxCode, final UnionLoginCallBack unionLoginCallBack) {
        // A Handler built with no Looper uses the calling thread's Looper, so this must be called
        // on a thread that has one, and the result is delivered back to that thread.
        final Handler handler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                QDHttpResp qdHttpResp = qdHttpClient.get(UserApi.getWXLoginTokenUrl(mContext.getResources().getString(R.string.weixin_appid), mContext.getResources().getString(R.string.weixin_secret), wxCode));
                // -10006 is the code passed back only when reading the response body throws.
                QDLoginRegistHandler.handleWXLoginAccessToken(qdHttpResp, handler, unionLoginCallBack, -10006);
            }
        };
        ThreadPool.getInstance(0).submit(mRunnable);
    }

    public String getWXCode() {
        return mWXCode;
    }

    public void setWXCode(String wxCode) {
        this.mWXCode = wxCode;
    }

    public void report(boolean isSuccess, long consuming, long errCode, String msg) {
        // Only the success flag and msg are forwarded, under the event name DEV_LOGIN.
        QDBeaconReport.report(isSuccess, msg, "DEV_LOGIN");
    }

    private void createLoginInstance() {
        // An exception while building the QQ process is logged and leaves the field null; both QQ
        // entry points then answer -9999 with the init_fail text.
        if (null == mQQLoginProcessInstance) {
            try {
                mQQLoginProcessInstance = new QQLoginProcessImpl();
            } catch (Exception e) {
                CosXLog.e("HXLogTag_Login", "QDLoginManager createLoginInstance Exception: " + Log.getStackTraceString(e));
            }
        }
    }

    public void sendLoginReqToQQ(Activity activity, QQLoginCallBack qqLoginCallBack) {
        createLoginInstance();
        if (mQQLoginProcessInstance == null) {
            qqLoginCallBack.onError(activity.getString(R.string.init_fail), -9999);
            return;
        }

        // The app version code is sent as a decimal string.
        mQQLoginProcessInstance.sendLoginRequest(activity, String.valueOf(QDAppInfo.getInstance().getVersionCode()), qqLoginCallBack);
    }

    /**
     * Takes the arguments of an Activity result and forwards them with the application context,
     * not an Activity.
     */
    public void loginByQQ(int requestCode, int resultCode, Intent data, QQLoginCallBack qqLoginCallBack) {
        try {
            createLoginInstance();
            if (mQQLoginProcessInstance == null) {
                qqLoginCallBack.onError(mContext.getString(R.string.init_fail), -9999);
                return;
            }
            mQQLoginProcessInstance.loginByQQ(mContext, requestCode, resultCode, data, qqLoginCallBack);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QDLoginManager loginByQQ Exception: " + Log.getStackTraceString(e));
        }
    }

    public void phoneCanAutoLogin(Activity activity, DefaultYWCallback yWCallback) {
        try {
            // Like sendPhoneLoginAuto, an exception is logged and the callback is not told about
            // it.
            YWLogin.phoneCanAutoLogin(activity, yWCallback);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QDLoginManager phoneCanAutoLogin Exception: " + Log.getStackTraceString(e));
        }
    }


    public void sendPhoneLoginAuto(Activity activity,
                                   DefaultYWCallback yWCallback) {
        try {
            YWLogin.phoneAutoLoginWithoutUI(activity, yWCallback);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QDLoginManager sendPhoneLoginAuto Exception: " + Log.getStackTraceString(e));
        }
    }

    public void onDestroy() {
        // Calls onDestroy on the process and clears it, so the next QQ call builds a new one.
        if (mQQLoginProcessInstance != null) {
            mQQLoginProcessInstance.onDestroy();
            mQQLoginProcessInstance = null;
        }
    }

    /**
     * Turns the country-code JSON array into list items; null or empty input gives an empty list.
     */
    public static List<CountryCodeItem> handleData2(JSONArray data) {
        List<CountryCodeItem> resultData = new ArrayList<>();
        if (data != null && data.length() > 0) {
            for (int i = 0, size = data.length(); i < size; i++) {
                JSONObject codeObject = data.optJSONObject(i);
                CountryCodeItem item = new CountryCodeItem();
                item.setCode(codeObject.optString("code"));
                item.setCountryName(codeObject.optString("chineseName"));
                String section = codeObject.optString("section");
                // The "hot" section gets a star so those entries share a group of their own; any
                // other section is uppercased, so "b" becomes "B".
                if ("hot".equals(section)) {
                    item.setSortLetters("☆");
                } else {
                    item.setSortLetters(section.toUpperCase());
                }
                resultData.add(item);
            }

        }
        return resultData;
    }

    public void imgLogin(Context context,
                         String userName, String password, final LoginCallBack loginCallBack) {
    }

    // 返回用户是否已经执行过合并书到用户账户的动作
    public static boolean hasMergedBook() {
        // A missing setting reads as "", so only a stored "hasMerged" returns true.
        String hasMerged = QDConfig.getInstance().GetSetting("AllBookToUser", "");
        return !TextUtils.isEmpty(hasMerged) && EXT_HAS_MERGED.equals(hasMerged);
    }

}
