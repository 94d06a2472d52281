/*
 * Wraps the SMS verification steps of the login flow. It shows SmsVerifyDialog for a session and
 * turns code requests and submissions into ContentValues calls on YWLoginManager. The dialog
 * reaches requestSmsCode and submitSmsCode through getInstance.
 */
package app.login.sms;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.verify.VerifyCallBackListener;

public class SmsVerifyHelper {
    public static SmsVerifyHelper instance;
    /**
     * Lazily creates one shared instance, which holds no state.
     */
    public static SmsVerifyHelper getInstance(){
        if(instance == null){
            instance= new SmsVerifyHelper();
        }
        return instance;
    }

	/**
	 * 	使用短信验证码登录时，展示短信验证码弹窗
	 */
    public void showSmsVerifyDialog(Context context, String sessionKey, String verifyPhone, final YWCallBack callback) {
        if (context == null) {
            return;
        }
        SmsVerifyDialog dialog = new SmsVerifyDialog(context, R.style.slider_dialog, sessionKey, verifyPhone);
        dialog.setCallback(callback);
        // The later setCanceledOnTouchOutside(false) call replaces this setting, so only other
        // cancel paths, such as a back press, reach the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // callback is used without a null check, so it must be non-null whenever the
                // dialog can be cancelled.
                callback.onError(14002, "取消验证");
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
	/**
	 * 发送短信验证码
	 */
    public void requestSmsCode(String sessionKey, YWCallBack imgCallback) {
        ContentValues contentValues = new ContentValues();
        // The session key goes under the lowercase key "sessionkey"; submitSmsCode adds "code" to
        // the same shape.
        contentValues.put("sessionkey", sessionKey);
        YWLoginManager.getInstance().getSmsVerifyCode(contentValues, imgCallback);
    }
	/**
	 * 提交短信验证码
	 */
    public void submitSmsCode(String sessionKey, String code, YWCallBack throwableCallback,
                              VerifyCallBackListener callBackListener) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sessionkey", sessionKey);
        contentValues.put("code", code);
        YWLoginManager.getInstance().submitSmsVerifyLogin(contentValues, throwableCallback,
                callBackListener);
    }

}
