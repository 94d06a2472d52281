/*
 * Provides static entry points that open a login page, one-tap phone login, one-tap phone binding,
 * or SMS-code login and binding pages for a calling Activity. Before opening a page, the public
 * methods return early for a null or application-less activity, then copy the caller's
 * ContentValues into the YWLoginAutoConfig and PhoneCodeConfig singletons and set fixed flags on
 * them. Because of this, the last call's settings are what the shared config holds. The one-tap
 * methods hand YWAutoLoginManager an anonymous DefaultYWCallback that relays events to the caller.
 * On onError, that callback closes the auth page and falls back to phoneLoginOrBind, which opens
 * PhoneCodeActivity with another relaying wrapper.
 */
package com.ixlefen.ywlogin.ui.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWAutoLoginManager;
import com.ixlefen.ywlogin.model.YWLoginAutoConfig;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.activity.LoginActivity;
import com.ixlefen.ywlogin.ui.phone.PhoneCodeActivity;
import com.ixlefen.ywlogin.ui.phone.PhoneCodeConfig;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;
import com.ixlefen.ywlogin.ui.utils.YWLoginLog;

import java.util.Set;

/**
 * Has no fields of its own; the state that the flows depend on lives in the two config singletons
 * written by each method.
 */
public class LoginHelper {

    /**
     * 该接口是直接拉起阅文登录页面
     *
     * @param activity    调用的对象
     * @param requestCode 请求码，使用startActivityForResult 方法进行回调后在onActivityForResult 中进行判断
     */
    public static void startYWLoginActivity(Activity activity, int requestCode) {
        // Passing a null ContentValues means the started page receives only the "requestCode"
        // extra.
        startYWLoginActivity(activity, requestCode, null);
    }

    /**
     * @param activity    调用的对象
     * @param requestCode 请求码，同时作为 Intent 参数 "requestCode" 传入
     * @param cv          参数值，非空的值会转为字符串后放入 Intent
     */
    public static void startYWLoginActivity(Activity activity, int requestCode, ContentValues cv) {
        // Returns after logging when the activity cannot start a page; the caller then gets no
        // result at all, not even a cancelled one.
        if (activity == null || activity.isFinishing() || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);

        // The request code travels twice: as an int extra for LoginActivity to read, and as the
        // startActivityForResult code for the caller's onActivityResult.
        intent.putExtra("requestCode", requestCode);

        if (cv != null) {
            Set<String> keys = cv.keySet();
            for (String key : keys) {
                // Null values are skipped, and all others become strings. For example, an Integer
                // 5 arrives as the extra "5", so the receiver must read string extras. A key named
                // "requestCode" in cv replaces the int extra above with its string form.
                if (cv.get(key) != null) {
                    intent.putExtra(key, cv.get(key).toString());
                }
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拉起一键登录授权页面，如果失败且远程配置开启、非弹框样式，则跳转到手机验证码登录页面
     *
     * @param activity 调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对登陆成功。登陆失败，用户取消登陆等结果进行分别操作
     */
    public static void phoneAutoLogin(final Activity activity, final ContentValues cv, final DefaultYWCallback callback) {
        if (activity == null || activity.isFinishing() || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }

        // Parsing happens before the fixed flag below, so setSupportSkip(false) wins over anything
        // the parse may have set.
        YWLoginAutoConfig.getInstance().parseContentValues(cv);
        YWLoginAutoConfig.getInstance().setSupportSkip(false);
        YWAutoLoginManager.getInstance().phoneAutoLogin(activity, new DefaultYWCallback() {
            @Override
            public void onPhoneAutoLogin(YWLoginUserModel model) {
                super.onPhoneAutoLogin(model);
                if (null != callback) {
                    callback.onPhoneAutoLogin(model);
                }
            }

            @Override
            public void onPhoneCanAutoLogin() {
                super.onPhoneCanAutoLogin();
                if (null != callback) {
                    callback.onPhoneAutoLoginUIStart(true);
                }
            }

            @Override
            public void onPhoneAutoLoginCancel(int statusCode, String errMsg) {
                super.onPhoneAutoLoginCancel(statusCode, errMsg);
                if (null != callback) {
                    callback.onPhoneAutoLoginCancel(statusCode, errMsg);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                super.onError(code, errMsg);

                YWAutoLoginManager.getInstance().finishAuthActivity();

                // Example: remote enabled with a non-dialog theme goes to the else branch and
                // opens the SMS-code page. Remote disabled, or a dialog theme, records the
                // impression and passes the original code and message to callback.onError.
                if (!YWLoginAutoConfig.getInstance().isRemoteEnable() || YWLoginAutoConfig.getInstance().isDialogTheme()) {
                    YWLoginMtaUtil.onImpression("UnicomLoginActivity", "", "一键登录失败后业务短信登录页面展示触发（回调）");
                    if (null != callback) {
                        callback.onError(code, errMsg);
                    }
                } else {
                    if (null != callback) {
                        callback.onPhoneAutoLoginUIStart(false);
                    }

                    // Errors from the SMS-code page reach the caller as onPhoneCodeLoginError
                    // rather than onError. This keeps them apart from the one-tap failure reported
                    // in the branch above.
                    LoginHelper.phoneLoginOrBind(activity, cv, new DefaultYWCallback() {
                        @Override
                        public void onPhoneAutoLogin(YWLoginUserModel userModel) {
                            super.onPhoneAutoLogin(userModel);
                            if (null != callback) {
                                callback.onPhoneAutoLogin(userModel);
                            }
                        }

                        @Override
                        public void onPhoneAutoLoginCancel(int statusCode, String errMsg) {
                            super.onPhoneAutoLoginCancel(statusCode, errMsg);
                            if (null != callback) {
                                callback.onPhoneAutoLoginCancel(statusCode, errMsg);
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errMsg) {
                            super.onError(statusCode, errMsg);
                            if (null != callback) {
                                callback.onPhoneCodeLoginError(statusCode, errMsg);
                            }
                        }

                        @Override
                        public void openWebPage(String url) {
                            super.openWebPage(url);
                            if (null != callback) {
                                callback.openWebPage(url);
                            }
                        }
                    });
                }
            }
        });

        // Runs as soon as phoneAutoLogin returns, not when the callback fires, so the slide
        // animation applies to whatever that call started.
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    /**
     * 如果当前的账户没有绑定手机号，调用该方法进行一键绑定，如果一键绑定失败，则跳转到手机验证码页面进行绑定
     *
     * @param activity 当前调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对绑定成功。绑定失败等结果进行分别操作
     */
    public static void phoneAutoBind(final Activity activity, final ContentValues cv, final DefaultYWCallback callback) {
        if (activity == null || activity.isFinishing() || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }

        // The dialog theme and landscape flags are forced off after parsing, so binding always
        // uses the full-screen portrait style, whatever cv contains.
        YWLoginAutoConfig.getInstance().parseContentValues(cv);
        YWLoginAutoConfig.getInstance().setSupportSkip(false);

        YWLoginAutoConfig.getInstance().setDialogTheme(false);
        YWLoginAutoConfig.getInstance().setLandscape(false);

        YWAutoLoginManager.getInstance().phoneAutoBind(activity, new DefaultYWCallback() {

            @Override
            public void onPhoneAutoBind() {
                super.onPhoneAutoBind();
                if (null != callback) {
                    callback.onPhoneAutoBind();
                }
            }

            @Override
            public void onPhoneAutoBindCancel(int statusCode, String errMsg) {
                super.onPhoneAutoBindCancel(statusCode, errMsg);
                if (null != callback) {
                    callback.onPhoneAutoBindCancel(statusCode, errMsg);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                super.onError(code, errMsg);

                YWAutoLoginManager.getInstance().finishAuthActivity();

                //一键绑定失败后跳转到手机验证码页面进行绑定
                LoginHelper.phoneLoginOrBind(activity, cv, new DefaultYWCallback() {
                    @Override
                    public void onError(int code, String errMsg) {
                        super.onError(code, errMsg);
                        if (null != callback) {
                            callback.onError(code, errMsg);
                        }
                    }

                    @Override
                    public void onPhoneBind() {
                        super.onPhoneBind();
                        if (null != callback) {
                            callback.onPhoneAutoBind();
                        }
                    }

                    @Override
                    public void onPhoneAutoBindCancel(int statusCode, String errMsg) {
                        super.onPhoneAutoBindCancel(statusCode, errMsg);
                        if (null != callback) {
                            callback.onPhoneAutoBindCancel(statusCode, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 在账户登录成功后调用该方法，先查询当前账户是否已绑定手机号，未绑定时进行一键绑定
     *
     * @param activity 当前调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对绑定成功。绑定失败等结果进行分别操作
     */
    public static void phoneAutoBindAfterLogin(final Activity activity, final ContentValues cv, final DefaultYWCallback callback) {

        // The impression is recorded before the activity check, so it is logged even when the
        // method returns early. Unlike the other one-tap methods, this check does not reject a
        // finishing activity.
        YWLoginMtaUtil.onImpression("UnicomBindActivity", "", "用户登录成功触发绑定手机判断");

        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }

        // The parse must come first because the ywguid and ywkey read below come from the same
        // singleton. setSupportSkip(true) is set here, where the other flows set false.
        YWLoginAutoConfig.getInstance().parseContentValues(cv);
        YWLoginAutoConfig.getInstance().setSupportSkip(true);

        YWLoginAutoConfig.getInstance().setDialogTheme(false);
        YWLoginAutoConfig.getInstance().setLandscape(false);

        // The one-tap bind starts only after the server reports whether the account already has a
        // phone number.
        YWLogin.phoneIsBind(YWLoginAutoConfig.getInstance().getYwguid(), YWLoginAutoConfig.getInstance().getYwkey(), new DefaultYWCallback() {
            @Override
            public void onPhoneIsBind(boolean isBind) {
                super.onPhoneIsBind(isBind);

                // An account that is already bound counts as a cancel with status 21003, not as
                // success, so the caller's onPhoneAutoBind does not fire.
                if (isBind) {
                    YWLoginMtaUtil.onImpression("UnicomBindActivity", "", "无需绑定手机");

                    if (null != callback) {
                        callback.onPhoneAutoBindCancel(21003, "当前账号已绑定手机号，无需再次绑定");
                    }
                } else {
                    //未绑定手机号则调用一键绑定的接口进行绑定操作，如果绑定失败，则跳转到手机验证码页面进行绑定
                    YWAutoLoginManager.getInstance().phoneAutoBind(activity, new DefaultYWCallback() {
                        @Override
                        public void onPhoneAutoBindCancel(int statusCode, String errMsg) {
                            super.onPhoneAutoBindCancel(statusCode, errMsg);
                            if (null != callback) {
                                callback.onPhoneAutoBindCancel(statusCode, errMsg);
                            }
                        }

                        @Override
                        public void onPhoneAutoBind() {
                            super.onPhoneAutoBind();
                            if (null != callback) {
                                callback.onPhoneAutoBind();
                            }
                        }

                        @Override
                        public void onError(int code, String errMsg) {
                            super.onError(code, errMsg);

                            // The caller receives onError before the fallback opens. It may later
                            // also receive onPhoneAutoBind or a cancel from the SMS-code page, so
                            // onError is not the final event in this path.
                            if (null != callback) {
                                callback.onError(code, errMsg);
                            }
                            //这两个错误码时提示错误信息
                            if (code == -11006 || code == -11047) {
                                if (!TextUtils.isEmpty(errMsg)) {
                                    ToastUtils.showToast(errMsg);
                                }
                            }

                            YWAutoLoginManager.getInstance().finishAuthActivity();

                            //一键绑定失败后跳转到手机验证码页面进行绑定
                            LoginHelper.phoneLoginOrBind(activity, cv, new DefaultYWCallback() {
                                @Override
                                public void onError(int code, String errMsg) {
                                    super.onError(code, errMsg);
                                    if (null != callback) {
                                        callback.onError(code, errMsg);
                                    }
                                }

                                @Override
                                public void onPhoneBind() {
                                    super.onPhoneBind();
                                    if (null != callback) {
                                        callback.onPhoneAutoBind();
                                    }
                                }

                                @Override
                                public void onPhoneAutoBindCancel(int statusCode, String errMsg) {
                                    super.onPhoneAutoBindCancel(statusCode, errMsg);
                                    if (null != callback) {
                                        callback.onPhoneAutoBindCancel(statusCode, errMsg);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                super.onError(code, errMsg);
                if (null != callback) {
                    callback.onPhoneAutoBindCancel(code, errMsg);
                }
            }
        });
    }

    /**
     * 手机号登陆与绑定页面
     *
     * @param activity 当前调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对登陆成功。登陆失败，绑定成功，用户取消等结果进行分别操作
     */
    private static void phoneLoginOrBind(Activity activity, ContentValues cv, DefaultYWCallback callback) {
        // This method is also reached from inside callbacks, after the first activity check. It
        // therefore checks again in case the activity has lost its application since then.
        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }
        PhoneCodeConfig.getInstance().parseContentValues(cv);
        // The callback goes to the PhoneCodeConfig singleton rather than into the Intent, because
        // PhoneCodeActivity is started without a result. Results reach the caller only through
        // this callback.
        PhoneCodeConfig.getInstance().setCallback(callback);
        activity.startActivity(new Intent(activity, PhoneCodeActivity.class));
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    /**
     * 打开手机号登录的界面
     *
     * @param activity 当前调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对登陆成功。登陆失败，用户取消等结果进行分别操作
     */
    public static void phoneLogin(Activity activity, ContentValues cv, DefaultYWCallback callback) {
        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }
        // Unlike the one-tap flows, cv is parsed only into PhoneCodeConfig here. Only the two
        // fixed flags are written to YWLoginAutoConfig.
        YWLoginMtaUtil.onImpression("UnicomLoginActivity", "", "直接进入手机验证码登录页面-触发");
        YWLoginAutoConfig.getInstance().setSupportSkip(false);
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(true);

        PhoneCodeConfig.getInstance().parseContentValues(cv);
        // This marks the SMS page as a standalone entry rather than a fallback from one-tap login.
        // setPhoneCodeLogin(true) above is what selects login mode.
        PhoneCodeConfig.getInstance().setOnlyPhoneCodeLogin(true);
        PhoneCodeConfig.getInstance().setCallback(callback);
        activity.startActivity(new Intent(activity, PhoneCodeActivity.class));
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }

    /**
     * 打开手机号绑定的界面
     *
     * @param activity 当前调用的activity对象
     * @param cv       携带的参数
     * @param callback 回调接口，需要实现其中相应的方法对绑定成功。绑定失败，用户取消等结果进行分别操作
     */
    public static void phoneBind(Activity activity, ContentValues cv, DefaultYWCallback callback) {
        if (activity == null || activity.getApplication() == null) {
            YWLoginLog.e("当前调用的activity 不能为空");
            return;
        }

        YWLoginAutoConfig.getInstance().setSupportSkip(false);
        // setPhoneCodeLogin(false) is the only setting that differs from phoneLogin. It is what
        // puts the shared PhoneCodeActivity into binding mode.
        YWLoginAutoConfig.getInstance().setPhoneCodeLogin(false);

        PhoneCodeConfig.getInstance().parseContentValues(cv);
        PhoneCodeConfig.getInstance().setOnlyPhoneCodeLogin(true);
        // The caller's callback is stored without a wrapper, so it receives PhoneCodeActivity's
        // events under their original method names, such as onPhoneBind.
        PhoneCodeConfig.getInstance().setCallback(callback);
        activity.startActivity(new Intent(activity, PhoneCodeActivity.class));
        activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
    }
}
