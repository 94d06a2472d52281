/*
 * Provides the entry points for login and logout. It starts WeChat and QQ login, fetches the
 * WeChat access token on a pool thread, sends login timing reports, parses country-code lists and
 * reads whether books were already merged to the user. One shared instance holds the application
 * context, the last WeChat code, the report start time and a QQ login backend that is created on
 * first use. Timing depends on call order: sendLoginReqToWeixin stamps the start time, and later
 * login reports subtract it from the current time. The QQ backend lives until onDestroy, and the
 * next QQ call after that builds a fresh one.
 */
package com.jaltelio.QDReader.component.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.component.entity.CountryCodeItem;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.impl.QQLoginProcessImpl;
import com.jaltelio.QDReader.component.util.WeiXinUtil;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDLoginManager {
    public static final String ACTION_LOGIN_OUT_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE";
    public static final String ACTION_LOGIN_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE";
    public static final String ACTION_CLOUD_CONFIG_COMPLETED = "com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED";
    public static final String ACTION_BOOK_SHARE_SUCESS = "com.jaltelio.QDReader.ACTION_BOOK_SHARE_SUCESS";
    public static final String LOGIN_FAILED = "LoginFailed";
    public static final String EXT_HAS_MERGED = "hasMerged";
    public static final String EXT_NEED_MERGE_BOOK_TO_USER = "needMergeBookToUser";
    private Context mContext;
    private static QDLoginManager mInstance = null;
    private String mWXCode;
    /**
     * Holds milliseconds from System.currentTimeMillis(). It stays 0 until a login stamps it, so a
     * report made before that measures the time since the epoch.
     */
    private long reportStartTime = 0;
    /**
     * Created on the first QQ call by createLoginInstance and cleared by onDestroy. It stays null
     * if construction throws.
     */
    private IQQLoginProcess mQQLoginProcessInstance;

    public long getReportStartTime() {
        return reportStartTime;
    }

    public void setReportStartTime(long reportStartTime) {
        this.reportStartTime = reportStartTime;
    }

    /**
     * Creates the shared instance on first use. The method is synchronized, so concurrent first
     * calls get the same object. Instances built directly through the public constructor don't
     * share this state.
     */
    public static synchronized QDLoginManager getInstance() {
        if (null == mInstance) {
            mInstance = new QDLoginManager();
        }
        return mInstance;
    }

    public QDLoginManager() {
        // Uses the application-wide context, so string lookups and WeChat checks don't hold on to
        // any activity.
        this.mContext = ApplicationContext.getInstance();
    }

    public interface CallBack {
        void callback(int state, String msg);

        void newRegisteredUser(boolean needNewGuide);

        void clearPageCache();
    }

    public interface RegisterCallBack extends CallBack {
        void callback(int state, String msg, String activeData);

        void getPhoneCodeCallBack(int state, String msg);

        void registerEmailOk(String email);

        void getValidateCode(int state, boolean need, String guid, String url);
    }

    public interface LoginCallBack extends CallBack {
        void phoneVerifyCodeCallBack();

        void getPhoneCodeCallBack(String phone);

        void imageVerifyCodeCallBack(String guid, String url);
    }

    public interface UnionLoginCallBack extends CallBack {
        void onSuccess(String data);

        void onError(String msg);

        void onWeixinLogin(String accessToken, String openid);
        void onPublishMessage();
    }

    public interface QQLoginCallBack {
        void onSuccess(String accessToken, String openid);

        void onError(String msg, int code);

        void onStart();
    }

    public interface WeiXinLoginCallBack {
        void onSuccess(int code, String data);

        void onError(int code, String msg);
    }

    /**
     * Runs synchronously on the caller's thread. The token is first emptied in the cookie store,
     * listeners get ACTION_LOGIN_OUT_COMPLETE, and the user manager reloads with an empty token.
     * Books are then merged, copied and reloaded, categories are reloaded, and the cloud config is
     * updated with no callback.
     */
    public static void loginOut(Context ctx) {
        //clear memory data
        QDHttpCookie.getInstance().setCmfuToken("");
        Intent logoutIntent = new Intent(ACTION_LOGIN_OUT_COMPLETE);
        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(logoutIntent);
        QDUserManager.getInstance().reloadUserToken("");

        QDBookManager.getInstance().mergeBookShelf();
        QDBookManager.getInstance().copyAllBookToUser();
        QDBookManager.getInstance().reloadAllBooks();
        QDCategoryManager.getInstance().reloadCategories();
        QDRequestLimit.setGetConfLimit(true);
        CloudConfig.getInstance().update(ctx, null);
    }

    /**
     * 微信登录
     */
    public void sendLoginReqToWeixin(QDLoginManager.WeiXinLoginCallBack callBack) {
        // Stamped before the install checks, so even an attempt that fails here resets the timer
        // used by later reports.
        setReportStartTime(System.currentTimeMillis());
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        // Each failed check reports its own code and returns: 3001 when isInstalled fails and 3002
        // when isVersionSupported fails. callBack may be null, and an attempt that passes both
        // checks never calls it here.
        if (!weiXinUtil.isInstalled(mContext)) {
            if (null != callBack)
                callBack.onError(3001, mContext.getString(R.string.weixing_not_exisits));
            return;
        }
        if (!weiXinUtil.isVersionSupported(mContext)) {
            if (null != callBack)
                callBack.onError(3002, mContext.getString(R.string.weixing_low_version));
            return;
        }
        weiXinUtil.sendLoginRequest(mContext);
    }

    /**
     * async weixin login access token
     *
     * @param code
     */
    public void getWXLoginToken(final String code,
                                final UnionLoginCallBack unionLoginCallBack) {
        // Created on the calling thread, so that thread must have a Looper. The pool task's
        // results are posted back to it.
        final Handler handler = new Handler();
        Runnable wxRunnable = new Runnable() {

            @Override
            public void run() {
                QDHttpClient QDHttpClient = new QDHttpClient.Builder().build();
                String url = UserApi.getWXLoginTokenUrl("YOUR_WECHAT_APP_ID",
                        "YOUR_WECHAT_APP_SECRET", code);

                QDHttpResp qdHttpResp = QDHttpClient.get(url);
                // Passes -10006 as the code reported when reading the response throws. Token
                // checks and callbacks happen in handleWXLoginAccessToken.
                QDLoginRegistHandler.handleWXLoginAccessToken(qdHttpResp,
                        handler, unionLoginCallBack, -10006);
            }
        };
        ThreadPool.getInstance(0).submit(wxRunnable);

    }

    public String getWXCode() {
        return mWXCode;
    }

    public void setWXCode(String mWXCode) {
        this.mWXCode = mWXCode;
    }

    /**
     * Sends one login metric under the DEV_LOGIN event. Callers pass the cost as milliseconds
     * since getReportStartTime and -1 for bytes sent.
     */
    public void report(boolean result, long cost, long byte_send, String error_code) {
        QDBeaconReport.report(result, cost, byte_send, error_code, "DEV_LOGIN");
    }

    /**
     * Builds the QQ backend only once. If the constructor throws, the error is logged and the
     * field stays null, which both QQ entry points turn into the init_fail message with code
     * -9999.
     */
    private void createLoginInstance(){
        if(mQQLoginProcessInstance == null)
            try {
                mQQLoginProcessInstance = new QQLoginProcessImpl();
            } catch (Exception e) {
                Logger.exception(e);
            }
    }

    /**
     * QQ登录
     *
     * @param Ctx
     */
    public void sendLoginReqToQQ(final Activity Ctx, final QQLoginCallBack qqLoginCallBack) {
        createLoginInstance();
        // qqLoginCallBack must be non-null here, because it is called directly when the backend
        // can't be created.
        if (mQQLoginProcessInstance == null) {
            qqLoginCallBack.onError(Ctx.getString(R.string.init_fail), -9999);
            return;
        }
        String versionCode = String.valueOf(QDAppInfo.getInstance().getVersionCode());
        mQQLoginProcessInstance.sendLoginRequest(Ctx, versionCode, qqLoginCallBack);
    }

    /**
     * Forwards an activity result to the QQ backend together with the application context. Any
     * exception is swallowed, including one thrown by callBack itself, so such a failure produces
     * no further callback.
     */
    public void loginByQQ(int requestCode, int resultCode, Intent data, final QQLoginCallBack callBack) {
        try {
            createLoginInstance();
            if (mQQLoginProcessInstance == null) {
                callBack.onError(mContext.getString(R.string.init_fail), -9999);
                return;
            }
            mQQLoginProcessInstance.loginByQQ(mContext, requestCode, resultCode, data, callBack);
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the backend and nulls the field, so the next QQ call creates a new one; a second
     * call does nothing.
     */
    public void onDestroy() {
        if (mQQLoginProcessInstance != null) {
            mQQLoginProcessInstance.onDestroy();
            mQQLoginProcessInstance = null;
        }
    }

    /**
     * Delivers result and msg on handler's thread. Both handler and callBack must be non-null.
     */
    private void doError(final int result, final String msg, Handler handler,
                         final CallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.callback(result, msg);
            }
        });
    }

    public void imgLogin(Context ctx, String ywkey, String ticket, LoginCallBack callBack) {

    }


    /**
     * Parses the country code list; entries of the "hot" section sort under a star.
     *
     * @param dataArray
     * @return
     */
    public static List<CountryCodeItem> handleData2(JSONArray dataArray) {
        // Returns an empty list for a null or empty array. Each element must be a JSON object,
        // because optJSONObject returns null otherwise and filling the item would then throw.
        // Missing fields become empty strings, so an item without a section gets empty sort
        // letters. Example: section "b" sorts under "B".
        List<CountryCodeItem> childList = new ArrayList<>();

        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); ++i) {
                JSONObject obj = dataArray.optJSONObject(i);
                CountryCodeItem item = new CountryCodeItem();
                item.setCode(obj.optString("code"));
                item.setCountryName(obj.optString("chineseName"));
                String sectionName = obj.optString("section");
                if ("hot".equals(sectionName)) {
                    item.setSortLetters("\u2606");
                } else {
                    item.setSortLetters(sectionName.toUpperCase());
                }

                childList.add(item);
            }
        }
        return childList;
    }

    /**
     * Returns true only when the AllBookToUser setting equals hasMerged. An absent, empty or any
     * other value gives false.
     */
    public static boolean hasMergedBook() {
        String conlumn = QDConfig.getInstance().GetSetting("AllBookToUser", "");
        boolean hasMerged = !(TextUtils.isEmpty(conlumn) || !EXT_HAS_MERGED.equals(conlumn));
        return hasMerged;
    }
}
