/*
 * Registers the device with XG push under an account, and the callback logs either the token or
 * the error code and message. registerXGAgain first unregisters using the application context,
 * then registers again with the given context. It swallows any Throwable from either step, so an
 * exception there is not reported.
 */
package com.daltetix.util;

import android.content.Context;
import android.util.Log;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class XGUtil {

    public static void registerXG(Context context, String account) {
        XGPushManager.registerPush(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("XINGE", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("XINGE", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    public static void registerXGAgain(Context context, String account) {
        try {
            XGPushManager.unregisterPush(ApplicationContext.getInstance());
            registerXG(context, account);
        } catch (Throwable th) {
        }
    }
}
