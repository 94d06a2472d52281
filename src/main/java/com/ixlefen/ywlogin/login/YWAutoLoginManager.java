/*
 * Drives operator one-tap phone login and phone binding through the UniAccountHelper SDK. There is
 * a variant that shows the SDK's authorization page and a variant that does not. Every public flow
 * first goes through phoneCanAutoLogin, which checks that init stored a setting model, initializes
 * the SDK once, runs a pre-login and caches the result in preLoginCache. The flow then requests an
 * operator token and posts it from a pool thread to the login or bind URL, with ResponseHandler
 * turning raw results into callbacks through a main-looper Handler. Each step wraps the caller's
 * DefaultYWCallback in an anonymous callback that maps error codes, clears the cache, closes the
 * page and records MTA events before forwarding. Shared state is the setting model, the one-time
 * SDK init flag, the pre-login cache and the static isSkip flag used by the custom skip and close
 * views, and only phoneloginSdk value 2 reaches the operator SDK.
 */
package com.ixlefen.ywlogin.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.login.DensityUtil;
import app.login.response.ResponseHandler;
import app.login.http.HttpManager;
import app.login.http.HttpResult2;
import app.login.http.ThreadPools;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.listener.CustomInterface;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;
import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.Urls;
import com.ixlefen.ywlogin.YWLoginApplication;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginAutoConfig;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

/**
 * getInstance returns one shared instance. The constructor is public, so other instances can
 * exist; each has its own model, cache and init flag, and they share only the static isSkip.
 */
public class YWAutoLoginManager {
    public static final String TAG = "YWAutoLoginManager";
    /**
     * Shared by every flow and static. Written by the skip and close buttons, read and reset in
     * the bind cancel handling, and reset when a bind page is opened.
     */
    public static boolean isSkip;
    /**
     * Lazy holder: INSTANCE is built when InstanceHolder is first initialized, which the JVM does
     * once under its class-initialization lock, so concurrent first calls to getInstance get the
     * same object.
     */
    public static class InstanceHolder {
        public static final YWAutoLoginManager INSTANCE = new YWAutoLoginManager();

        public static YWAutoLoginManager get() {
            return INSTANCE;
        }
    }

    public static YWAutoLoginManager getInstance() {
        return InstanceHolder.get();
    }

    public YWAutoLoginManager() {
    }

    /**
     * Null until init succeeds, and every public flow reports -20012 while it is null.
     * phoneloginSdk selects the operator SDK, and 2 is the only value that leads anywhere.
     */
    public YWLoginSettingModel settingModel;
    /**
     * Set before initLogin runs, so the SDK is initialized at most once per manager, however many
     * times phoneCanAutoLogin is called.
     */
    public boolean unicomSDKInit = false;
    /**
     * Result of the last pre-login. While it is non-null, phoneCanAutoLogin answers from it
     * without calling the SDK. It is cleared on pre-login failure and after every server login or
     * bind result, so the next attempt runs a fresh pre-login.
     */
    public IOperatorPreLogin preLoginCache;

    public void init(YWLoginSettingModel settingModel) {
        // Without the application instance the model is not stored, and the previous value (null
        // on a fresh manager) stays in effect.
        if (YWLoginApplication.getInstance() == null) return;

        this.settingModel = settingModel;
    }

    /**
     * Closes the operator authorization page. It does nothing before init or when another SDK type
     * is configured.
     */
    public void finishAuthActivity() {
        if (settingModel == null) {
            return;
        }
        if (settingModel.phoneloginSdk == 2) {
            UniAccountHelper.getInstance().quitAuthActivity();
        }
    }

    /**
     * Reports success as onPhoneCanAutoLogin() followed by onPhoneCanAutoLogin(preLogin), and
     * failure as onError. The other public flows build on this check.
     */
    public void phoneCanAutoLogin(Activity activity, DefaultYWCallback callback) {
        // These MTA events fire before the argument checks, so they are recorded even when the
        // call returns without any callback.
        YWLoginMtaUtil.onImpression("UnicomLoginActivity", "手机登录", "是否可以一键登录触发");
        YWLoginMtaUtil.onTrigger("onekey_login_binding_support", "1", "是否支持一键登录/绑定 触达");

        // A null activity or callback ends the call silently and no error is reported.
        if (activity == null || callback == null) return;

        // This guard and the settingModel guard report the same -20012, so a caller cannot tell a
        // missing application apart from a missing init.
        if (YWLoginApplication.getInstance() == null) {
            callback.onError(-20012, "登录SDK初始化失败");
            onPhoneCanAutoLoginMta(false, -20012L);
            return;
        }

        if (settingModel == null) {
            callback.onError(-20012, "登录SDK初始化失败");
            onPhoneCanAutoLoginMta(false, -20012L);
            return;
        }

        // Cached path: skips SDK init and pre-login but re-runs isCheckConfig against the current
        // settingModel, so a new model from init can turn a cached success into error -20012.
        if (preLoginCache != null) {
            if (preLoginCache.isCheckConfig(settingModel)) {
                // The no-arg form comes first, then the form carrying the pre-login result. The
                // wrappers in this class override only the no-arg form.
                callback.onPhoneCanAutoLogin();
                callback.onPhoneCanAutoLogin(preLoginCache);
                onPhoneCanAutoLoginMta(true, 0);
            } else {
                callback.onError(-20012, "服务器配置关闭此类型运营商免密登录能力");
                onPhoneCanAutoLoginMta(false, -20012L);
            }
            return;
        }

        // initUnicomSDK runs before chinaUnicomPreLogin, so initLogin has been called with the app
        // id and secret before preGetToken is issued.
        if (settingModel.phoneloginSdk == 2) { //联通
            initUnicomSDK(activity);
            chinaUnicomPreLogin(new DefaultYWCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    // Clearing the cache on failure makes the next call retry the pre-login
                    // instead of reusing an old result.
                    preLoginCache = null;
                    callback.onError(errorCode, errorMsg);
                    onPhoneCanAutoLoginMta(false, errorCode);
                }

                @Override
                public void onOperatorPreLogin(IOperatorPreLogin preLogin) {
                    super.onOperatorPreLogin(preLogin);
                    // The result is cached even when isCheckConfig then rejects it, so later calls
                    // take the cached path and repeat the rejection without a new pre-login.
                    preLoginCache = preLogin;
                    if (preLoginCache.isCheckConfig(settingModel)) {
                        callback.onPhoneCanAutoLogin();
                        callback.onPhoneCanAutoLogin(preLogin);
                        onPhoneCanAutoLoginMta(true, 0);
                    } else {
                        callback.onError(-20012, "服务器配置关闭此类型运营商免密登录能力");
                        onPhoneCanAutoLoginMta(false, -20012L);
                    }
                }
            });
        } else {
            // With no cache and any SDK type other than 2 the check fails here.
            callback.onError(-20012, "服务器配置关闭运营商免密登录能力");
            onPhoneCanAutoLoginMta(false, -20012L);
        }
    }

    /**
     * Full one-tap login with the SDK's page: after a positive check it opens the page and
     * exchanges the operator token for a user model.
     */
    public void phoneAutoLogin(final Activity activity, DefaultYWCallback callback) {
        if (activity == null || callback == null) return;

        // Read by getLoginThemeConfig to pick the login texts over the bind texts. It has to be
        // set before chinaUnicomLogin builds the page config later in this flow.
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(true);
        phoneCanAutoLogin(activity, new DefaultYWCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                callback.onError(errorCode, errorMsg);
            }

            // Forwards both can-login notifications itself, passing preLoginCache, which
            // phoneCanAutoLogin has just set or confirmed.
            @Override
            public void onPhoneCanAutoLogin() {
                super.onPhoneCanAutoLogin();
                callback.onPhoneCanAutoLogin();
                callback.onPhoneCanAutoLogin(preLoginCache);

                // Reached only after a positive check, which guarantees that settingModel is
                // non-null for the next step.
                phoneAutoLoginAfterPreLogin(callback);
            }
        });
    }

    /**
     * Login without the page. The caller gets only the final onPhoneAutoLogin or onError and no
     * can-login notifications, and the phone-code-login flag is left untouched.
     */
    public void phoneAutoLoginWithoutUI(final Activity activity, DefaultYWCallback callback) {
        if (activity == null || callback == null) return;

        phoneCanAutoLogin(activity, new DefaultYWCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                callback.onError(errorCode, errorMsg);
                // 一键登录预取号失败 mta
                YWLoginMtaUtil.onTrigger("onekey_login_prelogin", "3", errorCode, "一键登录预取号失败");
            }

            @Override
            public void onPhoneCanAutoLogin() {
                super.onPhoneCanAutoLogin();
                phoneAutoLoginAfterPreLoginWithoutUI(callback);
            }
        });
    }

    /**
     * One-tap bind with the SDK's page. The guid and key sent to the server are read from
     * YWLoginAutoConfig only when the token arrives.
     */
    public void phoneAutoBind(final Activity activity, final DefaultYWCallback callback) {
        if (activity == null || callback == null) return;

        // False switches the full-page theme to the bind texts.
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(false);
        phoneCanAutoLogin(activity, new DefaultYWCallback() {
            @Override
            public void onPhoneCanAutoLogin() {
                super.onPhoneCanAutoLogin();
                phoneAutoBindAfterPreLogin(callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Bind without the page, using the ywguid and ywkey given here instead of those in
     * YWLoginAutoConfig.
     */
    public void phoneAutoBindWithoutUI(final Activity activity, final String ywguid, final String ywkey, final DefaultYWCallback callback) {
        if (activity == null || callback == null) return;

        phoneCanAutoLogin(activity, new DefaultYWCallback() {
            @Override
            public void onPhoneCanAutoLogin() {
                super.onPhoneCanAutoLogin();
                phoneAutoBindAfterPreLoginWithoutUI(ywguid, ywkey, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                callback.onError(errorCode, errorMsg);
                YWLoginMtaUtil.onTrigger("onekey_binding_prelogin", "3", errorCode, "一键绑定预取号失败");
            }
        });
    }

    /**
     * Records the support result: status "2" with code 0 on success, and status "3" with the
     * failure code otherwise.
     */
    private void onPhoneCanAutoLoginMta(boolean canLogin, long errorCode) {
        YWLoginMtaUtil.onTrigger("onekey_login_binding_support",
                canLogin ? "2" : "3",
                errorCode,
                canLogin ? "支持一键登录/绑定" : "不支持一键登录/绑定");
    }

    /**
     * The Handler is created on the calling thread but bound to the main looper, so
     * ResponseHandler has a way to the UI thread whatever thread onResult arrives on.
     */
    private void chinaUnicomPreLogin(final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        UniAccountHelper.getInstance().preGetToken(5000, new ResultListener() {
            @Override
            public void onResult(String result) {
                // The raw result string is passed on unparsed, and turning it into
                // onOperatorPreLogin or onError is left to ResponseHandler.
                ResponseHandler.handleOperatorPreLogin(result, handler, callback);
            }
        });
    }

    /**
     * Opens the operator page and requests a token. The same callback receives both the token
     * result and clicks on the extra view registered under "title_button".
     */
    private void chinaUnicomLogin(final Context context, final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // The dialog theme always registers the close icon. The full-page theme registers the skip
        // button only when skipping is supported, and otherwise this call adds no extra view.
        if (YWLoginAutoConfig.getInstance().isDialogTheme()) {
            UniAccountHelper.getInstance().addRegistViewConfig("title_button", getAuthRegisterViewConfigForDialogTheme(context, callback));
            UniAccountHelper.getInstance().requestToken(getLoginThemeConfigForDialogTheme(context), new ResultListener() {
                @Override
                public void onResult(String result) {
                    ResponseHandler.handleOperatorLogin(result, handler, callback);
                }
            });
        } else {
            if (YWLoginAutoConfig.getInstance().isSupportSkip()) {
                UniAccountHelper.getInstance().addRegistViewConfig("title_button", getAuthRegisterViewConfig(context, callback));
            }

            UniAccountHelper.getInstance().requestToken(getLoginThemeConfig(context), new ResultListener() {
                @Override
                public void onResult(String result) {
                    ResponseHandler.handleOperatorLogin(result, handler, callback);
                }
            });
        }
    }

    /**
     * Token request with no page or theme. The result goes through the same handleOperatorLogin
     * path as the page flow.
     */
    private void chinaUnicomLoginWithoutUI(final DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        UniAccountHelper.getInstance().getToken(new ResultListener() {
            @Override
            public void onResult(String result) {
                ResponseHandler.handleOperatorLogin(result, handler, callback);
            }
        });
    }

    /**
     * Full-page theme. The texts switch on isPhoneCodeLogin between login and bind strings, and
     * the vertical offsets depend on whether a logo file name is set.
     */
    private LoginThemeConfig getLoginThemeConfig(final Context context) {
        final String appLogoResFileName = YWLoginAutoConfig.getInstance().getAppLogoResFileName();
        final boolean isPhoneCodeLogin = YWLoginAutoConfig.getInstance().isPhoneCodeLogin();

        // Without a logo file name the logo is hidden and four views move up by the same 44: the
        // number from 140 to 96, the slogan from 182 to 138, the button from 226 to 182 and the
        // switch text from 298 to 254. The privacy block stays at 276. The second agreement name
        // and link pair is passed empty, so agreement two fills the third pair.
        return new LoginThemeConfig.Builder()
                //状态栏
                .setStatusBar(
                        Color.WHITE,  //颜色
                        0,          //透明度0到100
                        true        //是否为深色字体
                )
                // 导航栏
                .setAuthNavLayout(
                        Color.WHITE,//导航栏背景颜色
                        48,         //导航栏高度
                        true,       //是否隐藏导航栏
                        false      //是否导航栏填充状态栏
                )
                //导航栏标题文本框（文本）
                .setAuthNavTextView(
                        isPhoneCodeLogin ?
                                context.getString(R.string.ywlogin_phone_quick_login) :
                                context.getString(R.string.ywlogin_phone_bind),    //文本
                        0xFF292929, //文本颜色
                        18,        //字号
                        false,      //是否加粗
                        "",         //字体名称
                        0xFF292929, //文本颜色
                        18          //字号
                )
                //导航栏标题栏（图片）
                .setAuthNavReturnImgView(
                        "ct_arrow_back",    //返回图标
                        24,  //图标宽度
                        24,  //图标高度
                        false,
                        12
                )
                //logo（图片）
                .setLogoImgView(
                        appLogoResFileName,  //图片路径名
                        60, //宽度
                        60, //高度
                        TextUtils.isEmpty(appLogoResFileName), //是否隐藏
                        88, //距离导航栏顶部偏移量
                        0,
                        0
                )
                //手机号码（文本）
                .setNumberView(
                        Color.BLACK,//字体颜色
                        24,         //字号
                        TextUtils.isEmpty(appLogoResFileName) ? 96 : 140,         //距离导航栏顶部偏移量
                        0,
                        0
                )
                //号码栏下面的描述文字（文本）
                .setSwitchView(
                        isPhoneCodeLogin ?
                                context.getString(R.string.ywlogin_use_other_phone_login) :
                                context.getString(R.string.ywlogin_use_other_phone_bind),
                        YWLoginAutoConfig.getInstance().getChangeBtnTextColor(),
                        14,
                        false,
                        TextUtils.isEmpty(appLogoResFileName) ? 254 : 298,
                        0,
                        0
                )
                //授权登录按钮（按钮）
                .setLogBtnLayout(
                        YWLoginAutoConfig.getInstance().getLoginBtnDrawable(),    //按钮图片
                        YWLoginAutoConfig.getInstance().getLoginBtnDrawable(),    //点击时图片
                        296,    //宽度
                        48,     //高度
                        TextUtils.isEmpty(appLogoResFileName) ? 182 : 226,     //距离导航栏顶部偏移量
                        0,
                        0
                )
                //授权登录按钮文本（文本）
                .setLogBtnTextView(
                        isPhoneCodeLogin ?
                                context.getString(R.string.ywlogin_phone_auto_login) :
                                context.getString(R.string.ywlogin_phone_auto_bind),        //按钮文字
                        Color.WHITE,    //文字颜色
                        16               //字号
                )
                //授权登录按钮自定义加载框
                .setLogBtnLoadingView(
                        "ct_account_login_loading", //图片名
                        32,                          //图片宽度
                        32,                          //图片高度
                        12
                )
                //slogan（文本）
                .setSloganView(
                        0xFF7A7A7A, //字体颜色
                        12,         //字号
                        TextUtils.isEmpty(appLogoResFileName) ? 138 : 182, //距离导航栏顶部偏移量
                        0,
                        0
                )
                //隐私协议勾选框
                .setPrivacyCheckBox(
                        YWLoginAutoConfig.getInstance().getCheckboxDrawableNormal(),      //未选中图片
                        YWLoginAutoConfig.getInstance().getCheckboxDrawableSelected(),    //选中图片
                        12,    //宽度
                        12     //高度
                )
                //隐私条款文本配置：协议1名称,协议1链接,协议2名称,协议2链接,协议3名称,协议3链接
                .setPrivacyClauseText(
                        YWLoginAutoConfig.getInstance().getAgreementOneName(),
                        YWLoginAutoConfig.getInstance().getAgreementOneUrl(),
                        "",
                        "",
                        YWLoginAutoConfig.getInstance().getAgreementTwoName(),
                        YWLoginAutoConfig.getInstance().getAgreementTwoUrl()
                )
                .setPrivacyLayout(
                        276,
                        0,
                        40,
                        0)
                .setPrivacyClauseView(
                        0xFF61708F, //基础文本颜色
                        YWLoginAutoConfig.getInstance().getAgreementNameColor(),
                        12          //字号
                )
                .setPrivacyTextView(
                        "同意",
                        "与",
                        "、",
                        "并授权统一认证使用您的本机号码"
                )
                .setPrivacyUnCheckedToastText("请同意服务条款")
                .build();
    }

    /**
     * Dialog theme. The logo and back icon are always hidden, and the texts are the login strings
     * whatever isPhoneCodeLogin holds. Sizes and offsets switch on isLandscape.
     */
    private LoginThemeConfig getLoginThemeConfigForDialogTheme(final Context context) {
        final String appLogoResFileName = YWLoginAutoConfig.getInstance().getAppLogoResFileName();
        final boolean isLandscape = YWLoginAutoConfig.getInstance().isLandscape();

        // Portrait versus landscape values: number 13 or 1, slogan 60 or 46, button 98 or 78 and
        // 200 or 216 wide, switch 155 or 142, privacy 228 or 242, and the dialog size values 280
        // and 308 become 296 and 280. The setDialogTheme flag comes from isDialogTheme, which is
        // true on the only path that builds this config.
        return new LoginThemeConfig.Builder()
                //背景图片
                .setAuthBGImgPath("ywlogin_bg_unicom_dialog_theme")
                //状态栏
                .setStatusBar(
                        Color.WHITE,  //颜色
                        0,          //透明度0到100
                        true        //是否为深色字体
                )
                // 导航栏
                .setAuthNavLayout(
                        Color.WHITE,//导航栏背景颜色
                        36,         //导航栏高度
                        true,       //是否隐藏导航栏
                        false      //是否导航栏填充状态栏
                )
                //导航栏标题栏（图片）
                .setAuthNavReturnImgView(
                        "ct_arrow_back",    //返回图标
                        24,  //图标宽度
                        24,  //图标高度
                        true,
                        12
                )
                //logo（图片）
                .setLogoImgView(
                        appLogoResFileName,  //图片路径名
                        60, //宽度
                        60, //高度
                        true, //是否隐藏
                        88, //距离导航栏顶部偏移量
                        0,
                        0
                )
                //手机号码（文本）
                .setNumberView(
                        Color.BLACK,//字体颜色
                        24,         //字号
                        isLandscape ? 1 : 13,         //距离导航栏顶部偏移量
                        0,
                        0
                )
                //号码栏下面的描述文字（文本）
                .setSwitchView(
                        context.getString(R.string.ywlogin_use_other_phone_login),
                        YWLoginAutoConfig.getInstance().getChangeBtnTextColor(),
                        14,
                        false,
                        isLandscape ? 142 : 155,
                        0,
                        0
                )
                //授权登录按钮（按钮）
                .setLogBtnLayout(
                        YWLoginAutoConfig.getInstance().getLoginBtnDrawable(),    //按钮图片
                        YWLoginAutoConfig.getInstance().getLoginBtnDrawable(),    //点击时图片
                        isLandscape ? 216 : 200,    //宽度
                        48,     //高度
                        isLandscape ? 78 : 98,     //距离导航栏顶部偏移量
                        0,
                        0
                )
                //授权登录按钮文本（文本）
                .setLogBtnTextView(
                        context.getString(R.string.ywlogin_phone_auto_login), //按钮文字
                        Color.WHITE,    //文字颜色
                        16               //字号
                )
                //授权登录按钮自定义加载框
                .setLogBtnLoadingView(
                        "ct_account_login_loading", //图片名
                        16,                          //图片宽度
                        16,                          //图片高度
                        12
                )
                //slogan（文本）
                .setSloganView(
                        0xFF7A7A7A,             //字体颜色
                        12,                     //字号
                        isLandscape ? 46 : 60,  //距离导航栏顶部偏移量
                        0,
                        0
                )
                //隐私协议勾选框
                .setPrivacyCheckBox(
                        YWLoginAutoConfig.getInstance().getCheckboxDrawableNormal(),      //未选中图片
                        YWLoginAutoConfig.getInstance().getCheckboxDrawableSelected(),    //选中图片
                        12,    //宽度
                        12     //高度
                )
                //隐私条款文本配置：协议1名称,协议1链接,协议2名称,协议2链接,协议3名称,协议3链接
                .setPrivacyClauseText(
                        YWLoginAutoConfig.getInstance().getAgreementOneName(),
                        YWLoginAutoConfig.getInstance().getAgreementOneUrl(),
                        "",
                        "",
                        YWLoginAutoConfig.getInstance().getAgreementTwoName(),
                        YWLoginAutoConfig.getInstance().getAgreementTwoUrl()
                )
                .setPrivacyLayout(
                        isLandscape ? 242 : 228,
                        0,
                        28,
                        0)
                .setPrivacyClauseView(
                        0xFF61708F, //基础文本颜色
                        YWLoginAutoConfig.getInstance().getAgreementNameColor(),
                        12          //字号
                )
                .setPrivacyTextView(
                        "同意",
                        "与",
                        "、",
                        "并授权统一认证使用您的本机号码"
                )
                .setPrivacyUnCheckedToastText("请同意服务条款")
                .setDialogTheme(YWLoginAutoConfig.getInstance().isDialogTheme(),
                        isLandscape ? 296 : 280,
                        isLandscape ? 280 : 308,
                        0,
                        0,
                        false
                )
                .build();
    }

    /**
     * Builds the transparent skip text button for the full-page theme.
     */
    private AuthRegisterViewConfig getAuthRegisterViewConfig(final Context context, final DefaultYWCallback callback) {
        Button skipBtn = new Button(context);
        skipBtn.setText(context.getString(R.string.ywlogin_skip));
        skipBtn.setTextColor(Color.BLACK);
        skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        skipBtn.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only pins the button to its parent's right edge; the parent is whatever view the SDK
        // page places it in.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipBtn.setLayoutParams(params);

        return new AuthRegisterViewConfig.Builder()
                .setView(skipBtn)
                .setRootViewId(1)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context mContext) {
                        // Set first so that if closing the page leads to error code 2, the bind
                        // flow's handler sees the flag and stays silent instead of sending a
                        // second cancel.
                        isSkip = true;
                        // 21002 marks a skip, distinct from 21001 for a plain bind cancel. In the
                        // bind flow the receiving wrapper forwards it and closes the page.
                        callback.onPhoneAutoBindCancel(21002, "跳过绑定");
                    }
                }).build();
    }

    /**
     * Builds the close icon for the dialog theme, sized 20dp square after conversion to pixels.
     */
    private AuthRegisterViewConfig getAuthRegisterViewConfigForDialogTheme(final Context context, final DefaultYWCallback callback) {
        ImageView imbClose = new ImageView(context);
        imbClose.setScaleType(ImageView.ScaleType.CENTER);
        imbClose.setBackgroundResource(R.drawable.ywlogin_close);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(20.0F),
                DensityUtil.dp2px(20.0F)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Bottom-right placement with a 16dp right margin.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.rightMargin = DensityUtil.dp2px(16.0F);
        imbClose.setLayoutParams(params);

        return new AuthRegisterViewConfig.Builder()
                .setView(imbClose)
                .setRootViewId(1)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context mContext) {
                        // Set in the login flow too; the bind flow resets the flag when its page
                        // opens, and the login flow never reads it.
                        isSkip = true;
                        // Sent as a login cancel even in the bind flow, where the wrapper remaps
                        // it to 21001. The page is then closed right here.
                        callback.onPhoneAutoLoginCancel(21000, "取消登录");
                        finishAuthActivity();
                    }
                }).build();
    }

    /**
     * 初始化联通SDK
     */
    private void initUnicomSDK(Activity activity) {
        // Without a model there is no app id or secret, so init is skipped.
        if (settingModel == null) return;

        // Only for SDK type 2 and only once; later calls find the flag set and return.
        if (settingModel.phoneloginSdk == 2 && !unicomSDKInit) {
            unicomSDKInit = true;
            Log.d(TAG, "联通SDK初始化...");
            UniAccountHelper.getInstance().initLogin(activity, settingModel.phoneloginSdkAppId, settingModel.phoneloginSdkAppSecret);
        }
    }

    /**
     * Requires a non-null settingModel, which a successful phoneCanAutoLogin ensures. Opens the
     * page with the application context and chains the token into the server login.
     */
    private void phoneAutoLoginAfterPreLogin(final DefaultYWCallback callback) {
        if (settingModel.phoneloginSdk == 2) {
            String activityName = "UnicomLoginActivity";
            // The MTA label has three cases: landscape dialog, portrait dialog, or full page.
            YWLoginMtaUtil.onShown(activityName, "", YWLoginAutoConfig.getInstance().isDialogTheme() ?
                            (YWLoginAutoConfig.getInstance().isLandscape() ? "一键登录横屏弹窗展示" : "一键登录竖屏弹窗展示") :
                            "一键登录页面展示"
            );
            chinaUnicomLogin(YWLoginApplication.getInstance(), new DefaultYWCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    // Code 2 is handled as a user cancel and becomes 21000 plus closing the page.
                    // Code 3, the switch to SMS login, is logged and then passed on unchanged like
                    // every other code.
                    if (errorCode == 2) {
                        callback.onPhoneAutoLoginCancel(21000, "取消登录");
                        finishAuthActivity();
                    } else if (errorCode == 3){
                        YWLoginMtaUtil.onClick(activityName, "短信验证码登录", "点击切换短信验证码登录");
                        callback.onError(errorCode, errorMsg);
                    } else {
                        callback.onError(errorCode, errorMsg);
                    }
                }

                @Override
                public void onOperatorLogin(IOperatorLogin operatorLogin) {
                    super.onOperatorLogin(operatorLogin);
                    // The explicit outer reference selects the private overload that posts to the
                    // server, not the public Activity-based phoneAutoLogin.
                    YWAutoLoginManager.this.phoneAutoLogin(getSDKType(), operatorLogin, new DefaultYWCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            // A server failure drops the cache so the next attempt pre-logs in
                            // again. The operator page is not closed here.
                            preLoginCache = null;
                            callback.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onPhoneAutoLogin(YWLoginUserModel userModel) {
                            super.onPhoneAutoLogin(userModel);
                            YWLoginMtaUtil.onImpression(activityName, "", "一键登录成功");
                            preLoginCache = null;
                            // Called directly; finishAuthActivity would reach the same call, since
                            // type 2 was already checked.
                            UniAccountHelper.getInstance().quitAuthActivity();
                            callback.onPhoneAutoLogin(userModel);
                        }
                    });
                }
            });
        } else {
            // Reached only through the cached path after init replaced the model with another SDK
            // type, because a fresh pre-login happens only for type 2.
            callback.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * Same chain as the page flow, minus the cancel and SMS cases. A token failure is forwarded
     * without clearing preLoginCache.
     */
    private void phoneAutoLoginAfterPreLoginWithoutUI(final DefaultYWCallback callback) {
        if (settingModel.phoneloginSdk == 2) {
            chinaUnicomLoginWithoutUI(new DefaultYWCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    callback.onError(errorCode, errorMsg);
                    // 一键登录获取token失败Mta
                    YWLoginMtaUtil.onTrigger("onekey_login_getToken","3",errorCode,"调用联通sdk获取token失败");
                }

                @Override
                public void onOperatorLogin(IOperatorLogin operatorLogin) {
                    super.onOperatorLogin(operatorLogin);
                    // Same server exchange as the page flow; only the MTA events on each outcome
                    // differ.
                    YWAutoLoginManager.this.phoneAutoLogin(getSDKType(), operatorLogin, new DefaultYWCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            preLoginCache = null;
                            callback.onError(errorCode, errorMsg);
                            // 一键登录获取用户信息失败Mta
                            YWLoginMtaUtil.onTrigger("onekey_login_getUserData","3",errorCode,"向后台发起一键登录请求失败并回调给接入侧");
                        }

                        @Override
                        public void onPhoneAutoLogin(YWLoginUserModel userModel) {
                            super.onPhoneAutoLogin(userModel);
                            preLoginCache = null;
                            callback.onPhoneAutoLogin(userModel);
                            //一键登录成功Mta
                            YWLoginMtaUtil.onTrigger("onekey_login", "2", "一键登录成功");
                        }
                    });
                }
            });
        } else {
            callback.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * Posts the operator token to the login URL from pool 0. The SDK type is -1 when no model is
     * set.
     */
    private void phoneAutoLogin(int phonesdk, IOperatorLogin operatorLogin, DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                // The default request parameters come first, then the SDK type, operator type,
                // token, access code and auth code.
                ContentValues contentValues = YWLoginManager.getInstance().getDefaultParameters();
                contentValues.put("phonesdktype", phonesdk);
                contentValues.put("phonetype", operatorLogin.getOperatorType());
                contentValues.put("token", operatorLogin.getToken());
                contentValues.put("accesscode", operatorLogin.getAccessCode());
                contentValues.put("authcode", operatorLogin.getAuthCode());
                // post returns its result directly, which is why the whole exchange runs inside a
                // pool task rather than on the calling thread.
                HttpResult2 result = new HttpManager().post(Urls.getOperatorLoginUrl(), contentValues);

                // The Handler was created on the main looper before submitting, so ResponseHandler
                // has a route back to the UI thread for the callback.
                ResponseHandler.handlePhoneAutoLogin(result, handler, callback);
            }
        });
    }

    /**
     * Bind counterpart of phoneAutoLoginAfterPreLogin, with the same precondition, that also
     * handles cancels from the skip and close views.
     */
    private void phoneAutoBindAfterPreLogin(final DefaultYWCallback callback) {
        if (settingModel.phoneloginSdk == 2) {
            String activityName = "UnicomBindActivity";
            YWLoginMtaUtil.onShown(activityName, "", "一键绑定页面展示");
            // Reset before the page opens so that a flag left true by an earlier close or skip
            // cannot swallow this page's first cancel.
            isSkip = false;
            chinaUnicomLogin(YWLoginApplication.getInstance(), new DefaultYWCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    // Example: the user taps skip, isSkip becomes true and 21002 is reported; if
                    // code 2 then arrives, the flag is reset and nothing more is sent. A cancel
                    // with the flag false reports 21001 and closes the page.
                    if (errorCode == 2) { //取消绑定
                        if (isSkip) {
                            isSkip = false;
                        } else {
                            callback.onPhoneAutoBindCancel(21001, "取消绑定");
                            finishAuthActivity();
                        }
                    } else if (errorCode == 3) { //短信登录
                        YWLoginMtaUtil.onImpression(activityName,"短信验证码绑定", "点击切换短信验证码绑定");
                        callback.onError(errorCode, errorMsg);
                    } else {
                        callback.onError(errorCode, errorMsg);
                    }
                }

                @Override
                public void onOperatorLogin(IOperatorLogin operatorLogin) {
                    super.onOperatorLogin(operatorLogin);
                    // The guid and key are read from YWLoginAutoConfig at this moment, not when
                    // the flow began.
                    YWAutoLoginManager.this.phoneAutoBind(YWLoginAutoConfig.getInstance().getYwguid(), YWLoginAutoConfig.getInstance().getYwkey(), getSDKType(), operatorLogin, new DefaultYWCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            preLoginCache = null;
                            callback.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onPhoneAutoBind() {
                            super.onPhoneAutoBind();
                            YWLoginMtaUtil.onImpression(activityName, "", "一键绑定成功");
                            preLoginCache = null;
                            UniAccountHelper.getInstance().quitAuthActivity();
                            callback.onPhoneAutoBind();
                        }
                    });
                }

                @Override
                public void onPhoneAutoBindCancel(int errorCode, String errorMsg) {
                    // Receives the skip button's 21002, forwards it unchanged and then closes the
                    // page.
                    super.onPhoneAutoBindCancel(errorCode, errorMsg);
                    callback.onPhoneAutoBindCancel(errorCode, errorMsg);
                    finishAuthActivity();
                }

                // Reached through the close icon of the dialog theme, which reports a login cancel.
                @Override
                public void onPhoneAutoLoginCancel(int errorCode, String errorMsg) {
                    super.onPhoneAutoLoginCancel(errorCode, errorMsg);
                    callback.onPhoneAutoBindCancel(21001, "取消绑定");
                }
            });
        } else {
            callback.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * 一键绑定 - 无UI形式
     */
    private void phoneAutoBindAfterPreLoginWithoutUI(final String ywguid, final String ywkey, final DefaultYWCallback callback) {
        // Same precondition as the page flow. The caller-supplied guid and key are captured by the
        // inner callbacks and used only once the token arrives.
        if (settingModel.phoneloginSdk == 2) {
            chinaUnicomLoginWithoutUI(new DefaultYWCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    callback.onError(errorCode, errorMsg);
                    // 一键绑定token获取失败MTA
                    YWLoginMtaUtil.onTrigger("onekey_binding_getToken", "3", errorCode, "调用联通sdk获取token失败");
                }

                @Override
                public void onOperatorLogin(IOperatorLogin operatorLogin) {
                    super.onOperatorLogin(operatorLogin);
                    YWAutoLoginManager.this.phoneAutoBind(ywguid, ywkey, getSDKType(), operatorLogin, new DefaultYWCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            preLoginCache = null;
                            callback.onError(errorCode, errorMsg);
                            // 一键绑定获取用户信息失败MTA
                            YWLoginMtaUtil.onTrigger("onekey_binding_getUserData", "3", errorCode, "向后台发起一键绑定请求失败并回调给接入侧");
                        }

                        @Override
                        public void onPhoneAutoBind() {
                            super.onPhoneAutoBind();
                            preLoginCache = null;
                            callback.onPhoneAutoBind();
                            //一键绑定mta
                            YWLoginMtaUtil.onTrigger("onekey_binding", "2", "一键绑定成功");
                        }
                    });
                }
            });
        } else {
            callback.onError(-20012, "服务器配置关闭运营商免密登录能力");
        }
    }

    /**
     * Like the private login post but sent to the bind URL, with ywguid and ywkey added before the
     * operator fields.
     */
    private void phoneAutoBind(String ywguid, String ywkey, int phonesdk, IOperatorLogin operatorLogin, DefaultYWCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = YWLoginManager.getInstance().getDefaultParameters();
                contentValues.put("ywguid", ywguid);
                contentValues.put("ywkey", ywkey);
                contentValues.put("phonesdktype", phonesdk);
                contentValues.put("phonetype", operatorLogin.getOperatorType());
                contentValues.put("token", operatorLogin.getToken());
                contentValues.put("accesscode", operatorLogin.getAccessCode());
                contentValues.put("authcode", operatorLogin.getAuthCode());
                HttpResult2 result = new HttpManager().post(Urls.getOperatorBindUrl(), contentValues);

                ResponseHandler.handlePhoneAutoBind(result, handler, callback);
            }
        });
    }

    /**
     * Returns -1 when no model is set. Its callers run after phoneCanAutoLogin has already checked
     * the model.
     */
    private int getSDKType() {
        if (settingModel == null) {
            return -1;
        }
        return settingModel.phoneloginSdk;
    }

}
