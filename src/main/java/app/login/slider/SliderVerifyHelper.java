/*
 * Runs a slider captcha through TCaptchaDialog and turns its outcome into either a slider-verify
 * login or an error on the caller's YWCallBack. verifyAndLogin hands a SliderVerifyCallback to
 * showCaptchaOnMainThread, which posts to the main thread and then builds the dialog in
 * showCaptchaDialog. The dialog's verify and cancel listeners report back into that callback. Each
 * stage is also logged through YWLoginMtaUtil.onTrigger with stage "1" when triggered, "2" on
 * success, "3" for code -1001 and "4" for a cancel or any other code.
 */
package app.login.slider;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import org.json.JSONObject;

public class SliderVerifyHelper {
    public static SliderVerifyHelper instance;

    /**
     * Creates the shared instance on first call and returns the same one afterwards; the class
     * holds no other state.
     */
    public static SliderVerifyHelper getInstance() {
        if (instance == null) {
            instance = new SliderVerifyHelper();
        }
        return instance;
    }


    /**
     * 触发腾讯滑块验证登录（完整登录流程：验证成功后自动调用接口登录）
     */
    public void verifyAndLogin(final Context context, String aid, final ContentValues contentValues, final YWCallBack callback, final String loginTrackID) {
        showCaptchaOnMainThread(context, aid, new SliderVerifyCallback() {
            @Override
            public void onVerified(String ticket, String randstr) {
                // Writes the ticket and random string into the caller's own ContentValues under
                // "sig" and "code", so the login request carries both along with whatever the
                // caller already put there.
                contentValues.put("sig", ticket);
                contentValues.put("code", randstr);
                YWLoginManager.getInstance().sliderVerifyLogin(context, contentValues, callback, loginTrackID);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    // Keeps the captcha's error code but always reports the cancelled-login
                    // message to the caller.
                    callback.onError(errorCode, context.getString(R.string.ywlogin_quxiaodenglu));
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // A cancel has no code of its own, so -999 is reported.
                    callback.onError(-999, context.getString(R.string.ywlogin_quxiaodenglu));
                }
            }
        });
    }

    /**
     * 显示腾讯滑块弹窗
     */
    public final void showCaptchaDialog(final Context context, final String aid, final SliderVerifyCallback callback) {
        TCaptchaDialog captchaDialog = new TCaptchaDialog(context, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "4", "用户取消腾讯滑块验证");
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                },
                // 腾讯验证码 appId
                "YOUR_TCAPTCHA_APP_ID",
                new TCaptchaVerifyListener() {
                    @Override
                    public void onVerifyCallback(JSONObject jsonObject) {
                        // Without a callback the result is dropped, and no stage is logged either.
                        if (callback == null) {
                            return;
                        }
                        // A reply without "ret" reads as -1, so it takes the last branch and is
                        // logged as a cancel.
                        int retCode = jsonObject.optInt("ret", -1);
                        if (retCode == 0) {
                            // 验证成功
                            String ticket = jsonObject.optString("ticket");
                            String randstr = jsonObject.optString("randstr");
                            callback.onVerified(ticket, randstr);
                            YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "2", "腾讯滑块验证成功");
                        } else if (retCode == -1001) {
                            // Only -1001 passes the captcha's own "info" text through; every other
                            // non-zero code gets the cancelled-login message.
                            callback.onError(-1001, jsonObject.optString("info"));
                            YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "3", retCode, "腾讯滑块验证失败");
                        } else {
                            // 验证失败或用户取消
                            callback.onError(retCode, context.getString(R.string.ywlogin_quxiaodenglu));
                            YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "4", "用户取消腾讯滑块验证");
                        }
                    }
                },
                null
        );
        captchaDialog.show();
    }

    public void showCaptchaOnMainThread(final Context fContext, final String aid, final SliderVerifyCallback callback) {
        YWLoginMtaUtil.onTrigger("tencentCaptcha_verification", "1", "二次验证-腾讯滑块触发");
        // Bound to the main looper, so this method may be called from any thread while the dialog
        // is still created on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = fContext;
                // The context is checked when the posted task runs, not when it is queued. An
                // Activity that began finishing in between gets no dialog, and the callback is
                // never called.
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                showCaptchaDialog(fContext, aid, callback);
            }
        });
    }


}
