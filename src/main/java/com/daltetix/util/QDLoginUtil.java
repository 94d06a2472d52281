/*
 * Drives account login for one Activity by handing password, qq, weixin, phone-code and web-key
 * logins to YWLogin or QDLoginRegistHandler, then reacting to their results. Each entry point
 * records mLoginType first, and ywCallBack later reads that field to decide how to finish a
 * success and which listener gets an error. A YWLogin success goes through loginSuccess into
 * selfLoginValidate, whose loginCallBack runs the post-login work: settings, bus events, welfare,
 * invite binding, ads and charge data. The session keys from verification callbacks are kept in
 * fields so that a later pwdLogin or phoneLogin call can send them back.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.login.QDLoginRegistHandler;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.HXReadTimeManager;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.bizdialog.LoginFundToast;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.event.QDRNEvent;
import com.daltetix.event.WelfareEvent;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.UnionLoginItem;
import com.daltetix.login.callback.LoginCallBack;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.welfare.dialog.ReceiveWelfareToast;
import com.sososeen09.actioncall.ActionCall;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDLoginUtil {
    /**
     * Values for mLoginType2, which only affect the settings written after a password login; the
     * values 0 to 3 below are the separate values of mLoginType.
     */
    public static final int LOGIN_TYPE_WELVITEC = 101;
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_PWD = 0;
    private static final int LOGIN_TYPE_QQ_SDK_WT = 2;
    private static final int LOGIN_TYPE_WEIXIN = 3;
    public static final int LOGIN_TYPE_IXLEFEN = 102;
    private Activity mActivity;
    private int mLoginType2 = 101;
    /**
     * Stays -1 until a login method runs; webLogin never changes it, so its callback sees the type
     * from the previous call.
     */
    private int mLoginType = -1;
    private InputMethodManager imm;
    private LayoutInflater inflater;
    private ImgValidateInterface imgValidateInterface;
    private String guId;
    private String mSessionKey;
    private String mPhoneKey;
    private int dialogType = -1;
    /**
     * Consecutive account_pwd_error replies, reset after a successful login or after onMultiError
     * fires.
     */
    private int loginErrorCount = 0;
    private String userName = "";
    private String passWord = "";
    private ILoginCallBack mLoginCallBack;
    private ILoginMobileValidateCallBack mLoginMobileValidateCallBack;
    private String checkcodesessionkey = null;
    private List<UnionLoginItem> unionLoginItems = new ArrayList<>();

    public QDLoginUtil(Activity context) {
        // A null Activity leaves every field null, and later calls that use mActivity need it to
        // be set.
        if (context == null) {
            return;
        }
        try {
            this.mActivity = context;
            this.inflater = LayoutInflater.from(this.mActivity);
            this.imm = (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QDLoginUtil QDLoginUtil Exception: " + Log.getStackTraceString(e));
        }
    }

    public void setPhoneKey(String phoneKey) {
        this.mPhoneKey = phoneKey;
    }

    public String getPhoneKey() {
        return mPhoneKey;
    }

    public void setCheckCodeSessionKey(String lastCheckCodeSessionKey) {
        this.checkcodesessionkey = lastCheckCodeSessionKey;
    }

    public void setILoginMobileValidateCallBack(ILoginMobileValidateCallBack mLoginMobileValidateCallBack) {
        this.mLoginMobileValidateCallBack = mLoginMobileValidateCallBack;
    }

    public void setCallBack(ILoginCallBack mLoginCallBack) {
        this.mLoginCallBack = mLoginCallBack;
    }

    /**
     * Reads a pending invite value from settings and sends it to WelfareApi; the setting is
     * cleared only when the reply code is 0, so a failed request is tried again after the next
     * successful login.
     */
    private void bindAndActivate() {
        String friendsbindAndActivate = QDConfig.getInstance().GetSetting("friendsbindAndActivate", "");
        if (!TextUtils.isEmpty(friendsbindAndActivate)) {
            WelfareApi.bindAndActivate(friendsbindAndActivate, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp result) {
                    int returnCode = result.getJson().optInt("code");
                    if (returnCode == 0) {
                        Log.v("Yu", "invite_success");
                        QDConfig.getInstance().SetSetting("friendsbindAndActivate", "");
                    }
                }

                @Override
                public void onError(QDHttpResp result) {

                }
            });
        }
    }

    /**
     * An empty checkCode starts a plain password login; otherwise the code goes back with
     * mSessionKey, which doValidate or onVerifyCodeLogin stored when the server asked for image
     * verification.
     */
    public void pwdLogin(String userName, String pwd, String checkCode) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil pwdLogin");
        this.userName = userName;
        this.passWord = pwd;
        mLoginType = LOGIN_TYPE_PWD;
        if (TextUtils.isEmpty(checkCode)) {
            YWLogin.pwdLogin(mActivity, this.userName, this.passWord, ywCallBack);
        } else {
            YWLogin.imageVerifyLogin(mActivity, this.userName, this.passWord, mSessionKey, checkCode, ywCallBack);
        }
    }

    public void qqLogin(String open_id, String access_token) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil qqLogin uin: " + open_id);
        mLoginType = LOGIN_TYPE_QQ_SDK_WT;
        YWLogin.qqConnectSdkLogin(access_token, open_id, ywCallBack);
    }

    // 手机验证码登录
    public void phoneLogin(String mPhoneKey, String identifyCode) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil phoneLogin");
        mLoginType = LOGIN_TYPE_PHONE;
        // The first argument is the stored field, filled by onSendPhoneCode or setPhoneKey; the
        // second is this method's parameter of the same name.
        YWLogin.phoneLogin(this.mPhoneKey, mPhoneKey, identifyCode, ywCallBack);
    }

    public void sendPhoneCode(Activity activity, String mPhoneKey, int verifyType) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil sendPhoneCode type: " + verifyType);
        mLoginType = LOGIN_TYPE_PHONE;
        // Also sets mLoginType to phone, so a failed code request is sent to the mobile-validate
        // listener in ywCallBack.onError.
        YWLogin.sendPhoneCode(activity, mPhoneKey, verifyType, 1, ywCallBack);
    }

    public void webLogin(String ywKey, long ywGuid) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil webLogin ywguid: " + ywGuid);
        QDLoginRegistHandler.selfLoginValidate(ywKey, ywGuid, "", loginCallBack);
    }

    public void weixinConnectLoginBySdk(String access_token, String openid) {
        CosXLog.i("HXLogTag_Login", "QDLoginUtil weixinConnectLoginBySdk openid: " + openid);
        mLoginType = LOGIN_TYPE_WEIXIN;
        YWLogin.weixinConnectionLoginBySdk(access_token, openid, ywCallBack);
    }

    /**
     * Clears and refills the same list object each time, so a list returned earlier changes too;
     * it always holds the mobile, qq and weixin entries in that order, with labels taken from
     * mActivity.
     */
    public List<UnionLoginItem> getUnionLoginItems(Context context) {
        if (unionLoginItems.size() > 0) {
            unionLoginItems.clear();
        }
        UnionLoginItem item1 = new UnionLoginItem("mobile", mActivity.getString(R.string.mobile_login_title), R.drawable.ic_icon_login_phone);
        unionLoginItems.add(item1);
        UnionLoginItem item2 = new UnionLoginItem("qq", mActivity.getString(R.string.qq_login_title), R.drawable.ic_icon_login_qq);
        unionLoginItems.add(item2);
        UnionLoginItem item3 = new UnionLoginItem("weixin", mActivity.getString(R.string.wx_login_title), R.drawable.ic_icon_login_wechat);
        unionLoginItems.add(item3);
        return unionLoginItems;
    }

    /**
     * Only login types 0 to 3 go on to selfLoginValidate; any other type, such as the initial -1,
     * skips validation but still converts the anonymous reading time to this ywguid.
     */
    public void loginSuccess(String ywkey, long ywguid, int type) {
        if (type == LOGIN_TYPE_PHONE || type == LOGIN_TYPE_PWD || type == LOGIN_TYPE_QQ_SDK_WT || type == LOGIN_TYPE_WEIXIN) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil loginSuccess ywguid: " + ywguid + " type: " + type);
            QDLoginRegistHandler.selfLoginValidate(ywkey, ywguid, "", loginCallBack);
        }
        try {
            HXReadTimeManager.getInstance().changeAnonymousToNormal(ywguid);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QDLoginUtil loginSuccess Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Receives the result of selfLoginValidate: code 0 runs the post-login work, and any other
     * code is routed to mLoginCallBack by message or code.
     */
    LoginCallBack loginCallBack = new LoginCallBack() {
        private boolean showMZT;

        @Override
        public void clearPageCache() {
        }

        @Override
        public void callback(int code, String msg) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil LoginCallBack callback code: " + code + " message: " + msg);
            if (code == 0) {

                LoginFundToast.getInstance().executeTask();

                // lastLoginSuccessStatus is written only for password login: "0" for
                // LOGIN_TYPE_WELVITEC and "1" for LOGIN_TYPE_IXLEFEN. Any other mLoginType2 writes
                // nothing.
                if (mLoginType == LOGIN_TYPE_PWD) {
                    if (mLoginType2 == LOGIN_TYPE_WELVITEC) {
                        QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "0");
                        QDConfig.getInstance().SetSetting("UserFirstArrivalLoginTips", "1");
                    } else if (mLoginType2 == LOGIN_TYPE_IXLEFEN) {
                        QDConfig.getInstance().SetSetting("lastLoginSuccessStatus", "1");
                        QDConfig.getInstance().SetSetting("UserFirstArrivalLoginTips", "1");
                    }
                }
                // Written on every successful login, whatever the login type.
                QDConfig.getInstance().SetSetting("SettingVisitorLogin", "0");

                // With no mLoginCallBack set, the bus events and the LiveData result are also
                // skipped; only the steps after this block still run.
                if (mLoginCallBack != null) {
                    if (QDUserManager.getInstance().isLogin()) {
                        QDRNEvent event = new QDRNEvent();
                        event.setEventId(201);
                        event.setParams(new Object[]{code, msg});
                        BusProvider.getInstance().post(event);
                        BusProvider.getInstance().post(new LoginEvent(1));
                        LoginResultLiveData.getInstance().sendLoginInResult(true);
                    } else {
                        LoginResultLiveData.getInstance().sendLoginInResult(false);
                    }
                    mLoginCallBack.onSuccess(!showMZT, mLoginType);
                }
                loginErrorCount = 0;
                receiveNewWelfare();
                bindAndActivate();
                ActionCall.getInstance().continueGo();
                AbTestUtil.requestABData(null);//ab 测试网络请求
                HXADManager.getInstance().loadAdConfig();
                HXADManager.getInstance().loadBusinessAdConfig();//获取商业化广告数据
                ChargeApi.refreshChannelData(mActivity);

            } else {
                if (mActivity.getString(R.string.account_pwd_error).equals(msg)) {
                    // Errors 1 to 5 raise the count to 5 and each calls onError; the sixth sees 5,
                    // calls onMultiError, resets the count and returns.
                    if (loginErrorCount == 5) {
                        if (mLoginCallBack != null) mLoginCallBack.onMultiError();
                        loginErrorCount = 0;
                        return;
                    } else {
                        loginErrorCount++;
                        if (mLoginCallBack != null) mLoginCallBack.onError(msg);
                    }
                } else if (code == -1012014 && dialogType == 0) {
                    if (mLoginCallBack != null) mLoginCallBack.onError(msg);
                } else if (code == 1003) {
                    if (mLoginCallBack != null)
                        mLoginCallBack.onPublishMessage(mActivity.getString(R.string.login_waitting_txt));
                } else {
                    if (mLoginCallBack != null)
                        mLoginCallBack.onError(msg);
                }
            }

        }

        // Parses the reply with a Gson TypeToken so the generic LoginAccessInfo type survives; on
        // code 0 it shows the welfare toast and, when isShowTips is 1, marks welfare as received
        // and posts a WelfareEvent; any other code toasts the server message.
        public void receiveNewWelfare() {
            WelfareApi.getLoginAccess(new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp result) {
                    Gson gson = GsonWrap.buildGson();
                    Type type = new TypeToken<ServerResponse<LoginAccessInfo>>() {
                    }.getType();
                    ServerResponse<LoginAccessInfo> response = gson.fromJson(result.getData(), type);
                    int code = response.code;
                    if (code == 0) {
                        LoginAccessInfo loginAccessInfo = response.data;
                        ReceiveWelfareToast.showToast(loginAccessInfo);
                        if (loginAccessInfo.isShowTips == 1) {
                            Log.v("Yu1000", "setWelfare");
                            WelfareState.getInstance().setHasReceiveWelfare(1);
                            BusProvider.getInstance().post(new WelfareEvent(1, loginAccessInfo));
                        }
                    } else {
                        String message = response.message;
                        QDToast.showAtCenter(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    }
                }


                @Override
                public void onError(QDHttpResp error) {
                    if (mActivity != null) {
                        QDToast.showAtCenter(mActivity.getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        @Override
        public void newRegisteredUser(boolean isNickNameNull) {

        }

        @Override
        @Deprecated
        public void imageVerifyCodeCallBack(String imageUrl, String checkCodeSessionKey) {

        }

        @Override
        public void phoneVerifyCodeCallBack() {

        }

        @Override
        @Deprecated
        public void getPhoneCodeCallBack(String keyString) {

        }
    };


    /**
     * Gets the session key after an SMS code is sent, or the formatted error from a failed
     * phone-code step.
     */
    public interface ILoginMobileValidateCallBack {
        void onSuccess(String mPhoneKey);

        void onError(String msg);
    }

    /**
     * The UI listener for login outcomes; isFirst is passed as the negation of loginCallBack's
     * showMZT.
     */
    public interface ILoginCallBack {
        void onSuccess(boolean isFirst, int loginType);

        void onError(String msg);

        void onMultiError();

        void onPublishMessage(String msg);

        void onDialogDismiss();

        void showYZM(ImgValidateInterface imgValidate, String secUrl, String secSiteKey);
    }

    /**
     * Listener passed to every YWLogin call; only the verification, SMS-code, success and error
     * callbacks do anything, and the rest are left empty.
     */
    private YWCallBack ywCallBack = new YWCallBack() {
        @Override
        public void onReSendEmail(String message) {

        }

        @Override
        public void onAutoCheckLoginStatus(int status, String url, JSONObject data) {

        }

        @Override
        public void openWebPage(String webUrl) {

        }

        @Override
        public void onSetting(YWLoginSettingModel settingModel) {

        }

        @Override
        public void onPhoneIsBind(boolean bindMobile) {

        }

        @Override
        public void onOperatorPreLogin(IOperatorPreLogin preLogin) {

        }

        @Override
        public void onPhoneCanAutoLogin() {

        }

        @Override
        public void onPhoneCanAutoLogin(IOperatorPreLogin iOperatorPreLogin) {

        }

        @Override
        public void onPhoneAutoLogin(YWLoginUserModel userModel) {

        }

        @Override
        public void onPhoneAutoLoginCancel(int code, String message) {

        }

        @Override
        public void onOperatorLogin(IOperatorLogin operatorLogin) {

        }

        @Override
        public void onCheckAccount(boolean accountExist) {

        }

        @Override
        public void onGetValidateCode(String verifyType, String termId, boolean isGetCodeSuccess) {

        }

        @Override
        public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatusModel) {

        }

        @Override
        public void onPhoneAutoBind() {

        }

        @Override
        public void onPhoneAutoBindCancel(int code, String message) {

        }

        @Override
        public void onPhoneBind() {

        }


        @Override
        public void onGetPhoneArea(JSONArray data) {

        }

        @Override
        @Deprecated
        public void onVerifyCodeLogin(String ywk, String imgUrl) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil YWCallBack onVerifyCodeLogin sessionKey: " + ywk + " imgSrc: " + imgUrl);
            mSessionKey = ywk;
            if (!TextUtils.isEmpty(imgUrl) && mLoginCallBack != null)
                mLoginCallBack.showYZM(null, imgUrl, "");
        }

        @Override
        public void doValidate(ImgValidateInterface validate, String imgUrl, String ticket) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil YWCallBack doValidate imgSrc: " + imgUrl + " sessionKey: " + ticket);
            // Kept so refreshYzm can ask for a new image; the ticket becomes mSessionKey, which
            // the next pwdLogin with a checkCode sends back.
            imgValidateInterface = validate;
            mSessionKey = ticket;
            if (!TextUtils.isEmpty(imgUrl) && mLoginCallBack != null)
                mLoginCallBack.showYZM(validate, imgUrl, ticket);
        }

        /**
         * 获取短信验证码的回调
         *
         * @param sessionKey 短信验证码的会话key
         */
        @Override
        public void onSendPhoneCode(String sessionKey) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil YWCallBack onSendPhoneCode sessionKey: " + sessionKey);
            // Stored in both fields: phoneLogin reads mPhoneKey and the image-verify path reads
            // mSessionKey.
            mPhoneKey = sessionKey;
            mSessionKey = sessionKey;
            if (null != mLoginMobileValidateCallBack) {
                mLoginMobileValidateCallBack.onSuccess(sessionKey);
                CosXLog.i("QDLogUtils", "sendCodeSuccess");
                TogetherStatistic.staticSendCodeSuccess();// 深度关联统计
            }
        }

        @Override
        public void onSuccess(JSONObject data) {
            CosXLog.i("HXLogTag_Login", "QDLoginUtil YWCallBack onSuccess");
            if (null != data) {
                JSONObject subData = data.optJSONObject("data");
                if (null != subData) {
                    // Reads ywKey and ywGuid from the nested "data" object; if either key is
                    // missing, optString gives "" and optLong gives 0.
                    String ywKey = subData.optString("ywKey");
                    long ywguid = subData.optLong("ywGuid");
                    loginSuccess(ywKey, ywguid, mLoginType);
                }
            }

        }

        @Override
        public void onError(int code, String message) {
            CosXLog.e("HXLogTag_Login", "QDLoginUtil YWCallBack onError code: " + code + " message: " + message);
            // Phone-type errors, from both code sending and phone login, go to the mobile-validate
            // listener; other types go to mLoginCallBack. Both get the text as message(code), for
            // example "failed(12)".
            if (mLoginType == LOGIN_TYPE_PHONE) {
                if (null != mLoginMobileValidateCallBack) {
                    mLoginMobileValidateCallBack.onError(message + "(" + code + ")");
                    CosXLog.i("QDLoginUti", "sendCodeError: " + message + ", code: " + code);
                    TogetherStatistic.staticSendCodeError(code, message);// 深度关联统计
                }
            } else {
                if (null != mLoginCallBack) {
                    mLoginCallBack.onError(message + "(" + code + ")");
                }
            }
        }
    };

    public void setLoginType2(int loginType) {
        this.mLoginType2 = loginType;
    }

    public void refreshYzm() {
        // Does nothing until doValidate has stored an ImgValidateInterface.
        if (imgValidateInterface != null) imgValidateInterface.reGetImgValidateCode(ywCallBack);
    }

    public static void setSelectedSex() {
        // Runs only while isActiveAdd is still "NO" (the default, in any letter case); it then
        // flips it to "YES", so later calls write nothing.
        if ("NO".equalsIgnoreCase(QDConfig.getInstance().GetSetting("isActiveAdd", "NO"))) {
            QDConfig.getInstance().SetSetting("isActiveAdd", "YES");
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
        }
    }

    /**
     * Returns true for null, empty or all-whitespace input: "  \t" gives true and " a" gives
     * false.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(cs.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}
