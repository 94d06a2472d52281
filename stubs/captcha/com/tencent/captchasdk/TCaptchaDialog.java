// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves. Sign-in service: its
// web check can't be loaded here, so show() refuses: the listener gets ret -1001 (load failure) and no ticket.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    public static final int RET_LOAD_FAILED = -1001;

    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
            String appId, TCaptchaVerifyListener listener, String bizState) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.listener = listener;
    }

    @Override
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", RET_LOAD_FAILED);
                    result.put("info", "captcha service can't be reached");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onVerifyCallback(result);
            }
        });
    }
}
