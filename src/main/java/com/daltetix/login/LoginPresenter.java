/*
 * Drives the third-party login choices of a login screen: QQ, WeChat and phone one-key login each
 * start in loginByType, and their results come back through the anonymous callbacks held in
 * fields. attach must run first, since it stores the Activity and builds the QDLoginUtil that
 * every success path hands credentials to. WeChat replies arrive as a broadcast, so the receiver
 * is registered just before the request is sent. It is removed on the first matching broadcast or
 * in onDestroy. QDLoginUtil outcomes reach onSuccess, onError and onPublishMessage, which show
 * toasts or close an AutoLoginActivity.
 */
package com.daltetix.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.daltetix.login.callback.QQLoginCallBack;
import com.daltetix.login.callback.UnionLoginCallBack;
import com.daltetix.util.QDLoginUtil;
import com.ixlefen.library.widgets.loading.LoadingHelper;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginUserModel;

import org.json.JSONObject;

public class LoginPresenter implements ILoginPrestener, QDLoginUtil.ILoginCallBack {
    /**
     * Set in attach and used by every callback for toasts, strings and starting activities; null
     * until attach runs.
     */
    private Activity mContext;
    /**
     * Created lazily by showLoadingDialog on the window's decor view; stays null while that view
     * is not a FrameLayout.
     */
    private LoadingHelper mLoadingHelper;
    /**
     * Built in attach with this presenter registered as its callback object.
     */
    private QDLoginUtil mLoginUtil;

    /**
     * 一键登录回调
     */
    private final DefaultYWCallback autoLoginCallBack = new DefaultYWCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            dismissLoadingDialog();
            CosXLog.i("HXLogTag_Login", "LoginPresenter DefaultYWCallback onSuccess");
        }

        // Any error from the phone check or the one-key request falls back to MobileLoginActivity,
        // opened with ScreenIndex 1 and request code 110, so the user can still sign in another
        // way.
        @Override
        public void onError(int i, String s) {
            dismissLoadingDialog();
            CosXLog.e("HXLogTag_Login", "LoginPresenter DefaultYWCallback onError code: " + i + " message: " + s);
            Intent intent = new Intent();
            intent.setClass(mContext, MobileLoginActivity.class);
            intent.putExtra("ScreenIndex", 1);
            if (mContext != null) {
                mContext.startActivityForResult(intent, 110);
            }
        }

        // The operator type and phone number from the pre-check result are passed on to
        // AutoLoginActivity.
        @Override
        public void onPhoneCanAutoLogin(IOperatorPreLogin operatorPreLogin) {
            dismissLoadingDialog();
            int operatorType = operatorPreLogin.getOperatorType();
            CosXLog.i("HXLogTag_Login", "LoginPresenter DefaultYWCallback onPhoneCanAutoLogin operatorType: " + operatorType);
            AutoLoginActivity.start(mContext, operatorType, operatorPreLogin.getPhoneNumber());
        }

        @Override
        public void onPhoneAutoLogin(YWLoginUserModel ywLoginUserModel) {
            dismissLoadingDialog();
            CosXLog.i("HXLogTag_Login", "LoginPresenter DefaultYWCallback onPhoneAutoLogin");
            // A null model only hides the spinner; otherwise the key and guid go to the
            // QDLoginUtil built in attach.
            if(ywLoginUserModel!=null){
                CosXLog.i("HXLogTag_Login", "LoginPresenter DefaultYWCallback onPhoneAutoLogin ywGuid: " + ywLoginUserModel.ywGuid);
                mLoginUtil.loginSuccess(ywLoginUserModel.ywKey, ywLoginUserModel.ywGuid, 1);
            }
        }

        // A cancel only hides the spinner and logs; unlike onError it opens no fallback screen.
        @Override
        public void onPhoneAutoLoginCancel(int i, String s) {
            dismissLoadingDialog();
            CosXLog.e("HXLogTag_Login", "LoginPresenter DefaultYWCallback onPhoneAutoLoginCancel code: " + i + " message: " + s);
        }
    };
    QQLoginCallBack qqLoginCallBack = new QQLoginCallBack() {
        // Passed to both sendLoginReqToQQ and loginByQQ; the sex choice is saved before the token
        // and openId are handed to QDLoginUtil.qqLogin.
        @Override
        public void onSuccess(String accessToken, String openId) {
            CosXLog.i("HXLogTag_Login", "LoginPresenter QQLoginCallBack onSuccess uin:" + accessToken);
            QDLoginUtil.setSelectedSex();
            mLoginUtil.qqLogin(accessToken, openId);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String s, int errorCode) {
            CosXLog.e("HXLogTag_Login", "LoginPresenter QQLoginCallBack errorCode: " + errorCode + " message: " + s);
            // Uses the SDK message when present, else the generic qq_login_error string; either
            // way the code is appended, so message "denied" with code 3 shows "denied(3)".
            if (!TextUtils.isEmpty(s)) {
                QDToast.showAtCenter(mContext, s + "(" + errorCode + ")", Toast.LENGTH_SHORT);
            } else {
                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.qq_login_error) + "(" + errorCode + ")", Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * Listens only for the WXLOGIN action, registered by registerReceiver from loginByType just
     * before the WeChat request is sent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CosXLog.i("HXLogTag_Login", "LoginPresenter BroadcastReceiver action: " + intent.getAction());
            if ("android.intent.action.WXLOGIN".equals(intent.getAction())) {
                // A missing resultCode extra reads as 0, the same as success; only then, and only
                // when a code extra is present, is the code exchanged for a token, with
                // unionLoginCallBack receiving the result.
                int resultCode = intent.getIntExtra("resultCode", 0);
                CosXLog.i("HXLogTag_Login", "LoginPresenter BroadcastReceiver resultCode: " + resultCode);
                if (resultCode == 0) {
                    if (intent.hasExtra("code")) {
                        QDLoginManager.getInstance().getWXLoginToken(intent.getStringExtra("code"), unionLoginCallBack);
                    }
                }
                // Unregistered after the first WXLOGIN broadcast whatever its result, so each
                // WeChat attempt needs a fresh registration from loginByType.
                unregisterReceiver();
            }
        }
    };
    /**
     * Receives the outcome of the WeChat code exchange started in the receiver; onWeixinLogin
     * passes the token on to QDLoginUtil, and callback reports a status code.
     */
    private UnionLoginCallBack unionLoginCallBack = new UnionLoginCallBack() {

        @Override
        public void onPublishMessage() {
            CosXLog.i("HXLogTag_Login", "LoginPresenter UnionLoginCallBack onPublishMessage");
            QDToast.showAtCenter(mContext, com.daltetix.R.string.login_waitting_txt, Toast.LENGTH_SHORT);
        }


        @Override
        public void onWeixinLogin(String accessToken, String openId) {
            CosXLog.i("HXLogTag_Login", "LoginPresenter UnionLoginCallBack onWeixinLogin openid: " + openId);
            mLoginUtil.weixinConnectLoginBySdk(accessToken, openId);
        }

        @Override
        public void newRegisteredUser(boolean isNewUser) {

        }

        @Override
        public void callback(int resultCode, String info) {
            CosXLog.i("HXLogTag_Login", "LoginPresenter UnionLoginCallBack callback code: " + resultCode + " message: " + info);
            // Code 0 only saves the sex choice; 1003 shows the waiting text for a long duration;
            // any other code shows the info text as given.
            switch (resultCode) {
                case 0:
                    QDLoginUtil.setSelectedSex();
                    break;
                case 1003:
                    QDToast.showAtCenter(mContext, com.daltetix.R.string.login_waitting_txt, Toast.LENGTH_LONG);
                    break;
                default:
                    QDToast.showAtCenter(mContext, info, Toast.LENGTH_LONG);
                    break;
            }
        }

        @Override
        public void clearPageCache() {
            // Drops all cached reader pages when the login library asks for it.
            QDRichPageCache.getInstance().clearCache();
        }
    };

    /**
     * Must be called before any other method: it stores the Activity and wires a fresh QDLoginUtil
     * back to this presenter.
     */
    @Override
    public void attach(Activity activity) {
        mContext = activity;
        mLoginUtil = new QDLoginUtil(activity);
        mLoginUtil.setCallBack(this);
    }

    /**
     * Unknown types, including null, do nothing. QQ's reply is handled in onActivityResult; WeChat
     * registers the receiver before sending so the reply cannot arrive before it listens; auto
     * records login_recommand as 1 after starting the phone check.
     */
    @Override
    public void loginByType(String type) {
        if (TextUtils.equals(type, "qq")) {
            QDLoginManager.getInstance().sendLoginReqToQQ(mContext, qqLoginCallBack);
        } else if (TextUtils.equals(type, "weixin")) {
            registerReceiver();
            wxLogin();
        } else if (TextUtils.equals(type, "auto")) {
            canAutoLogin();
            QDConfig.getInstance().SetSetting("login_recommand", "1");
        }

    }

    @Override
    public void onDestroy() {
        // Removes the WeChat receiver in case no broadcast arrived; if none is registered the
        // failure is logged and swallowed.
        unregisterReceiver();
    }

    @Override
    public void onMultiError() {
    }

    @Override
    public void showYZM(ImgValidateInterface imgValidateInterface, String vimg, String caller) {

    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * Installation is checked before version, so at most one toast shows; login_recommand becomes
     * 0 only when the request is actually sent.
     */
    private void wxLogin() {
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        String errorMessage = null;
        if (!weiXinUtilInstance.isInstalled(mContext)) {
            errorMessage = mContext.getString(R.string.weixing_not_exisits);
        } else if (!weiXinUtilInstance.isVersionSupported(mContext)) {
            errorMessage = mContext.getString(R.string.weixing_low_version);
        }
        if (errorMessage != null) {
            QDToast.showAtCenter(mContext, errorMessage, Toast.LENGTH_SHORT);
        } else {
            weiXinUtilInstance.sendLoginRequest(mContext);
            QDConfig.getInstance().SetSetting("login_recommand", "0");
        }
    }


    /**
     * Handles only the two request codes checked below; -1 and 0 are Activity.RESULT_OK and
     * RESULT_CANCELED, so success forwards the data to loginByQQ and records login_recommand as
     * -1, cancellation shows login_cancel, and other result codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10102 || requestCode == 11101) {
            if (resultCode == -1) {
                QDLoginManager.getInstance().loginByQQ(requestCode, resultCode, data, qqLoginCallBack);
                QDConfig.getInstance().SetSetting("login_recommand", "-1");
            } else if (resultCode == 0) {
                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.login_cancel), Toast.LENGTH_LONG);
            }
        }
    }

    private void canAutoLogin() {
        // The spinner shows before the asynchronous network check; each autoLoginCallBack handler
        // dismisses it again.
        showLoadingDialog();
        CosXLog.i("HXLogTag_Login", "LoginPresenter canAutoLogin");
        /**
         * 手机一键登录
         * 首先判断当前手机网络状态是否支持手机一键登录
         */
        QDLoginManager.getInstance().phoneCanAutoLogin(mContext, autoLoginCallBack);
    }

    /**
     * 手机一键登录
     */
    public void autoLogin() {
        // Sends the one-key request itself, unlike canAutoLogin which only checks support; it
        // shares autoLoginCallBack, whose handlers each dismiss the spinner.
        showLoadingDialog();
        CosXLog.i("HXLogTag_Login", "LoginPresenter autoLogin");
        QDLoginManager.getInstance().sendPhoneLoginAuto(mContext, autoLoginCallBack);
    }

    @Override
    public void onError(String message) {
        CosXLog.e("HXLogTag_Login", "LoginPresenter onError message: " + message);
        QDToast.showAtCenter(mContext, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(boolean isNewUser, int loginType) {
        CosXLog.i("HXLogTag_Login", "LoginPresenter onSuccess finish: " + isNewUser + " loginType: " + loginType);
        QDLoginUtil.setSelectedSex();
        // Closes the host only when it is an AutoLoginActivity still running; other login screens
        // stay open after success.
        if (mContext instanceof AutoLoginActivity && !mContext.isFinishing()) {
            mContext.finish();
        }
    }

    @Override
    public void onPublishMessage(String message) {
        CosXLog.i("HXLogTag_Login", "LoginPresenter onPublishMessage message: " + message);
        QDToast.showAtCenter(mContext, message, Toast.LENGTH_SHORT);
    }

    /**
     * On Android 13 and later the receiver is marked not exported so only this app can deliver to
     * it; older versions instead require senders to hold the package-scoped permission, with a
     * null handler meaning delivery on the main thread. Failures are logged and login continues
     * without the WeChat reply.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WXLOGIN");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(this.receiver, intentFilter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "LoginPresenter registerReceiver: " + Log.getStackTraceString(e));
        }
    }

    private void unregisterReceiver() {
        // The catch lets both the receiver's first broadcast and onDestroy call this;
        // unregistering a receiver that is not registered would otherwise throw
        // IllegalArgumentException.
        try {
            mContext.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "LoginPresenter unregisterReceiver: " + Log.getStackTraceString(e));
        }
    }

    public void showLoadingDialog() {
        // The spinner is built once on the decor view with the night-mode flag of that moment; if
        // the decor view is not a FrameLayout nothing shows and the build is retried on the next
        // call.
        if (this.mLoadingHelper == null) {
            View currentFocus = this.mContext.getWindow().getDecorView();
            if (currentFocus instanceof FrameLayout) {
                this.mLoadingHelper = new LoadingHelper((FrameLayout) currentFocus, (QDReaderUserSetting.getInstance().getSettingIsNight() == 1));
            }
        }
        if (this.mLoadingHelper != null) {
            this.mLoadingHelper.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if the spinner was never built or is already hidden, so each callback can
        // call it unconditionally.
        if (this.mLoadingHelper != null && this.mLoadingHelper.isShowing()) {
            this.mLoadingHelper.dismiss();
        }
    }
}
