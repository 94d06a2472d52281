/*
 * Carries payment results between parts of the app through LocalBroadcastManager, so the intents
 * stay inside this process. A sender posts an intent with either the month-pay or the quick-pay
 * action, plus a boolean result and a message, or plus a cancel flag. The register methods attach
 * a receiver filtered to one action. The listener-based overloads wrap the listener in a private
 * receiver that calls it and then unregisters itself, so each such registration handles one
 * intent. The overloads that take a caller's BroadcastReceiver leave unregistering to the caller.
 * A receiver must be registered before the matching send for it to see the result.
 */
package com.daltetix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * 描述：月票支付结果通知
 */
public class PayNotifier {

    /**
     * Serves both as the IntentFilter action and as the action on sent intents, which is what
     * pairs the month register methods with sendMonthPayResult and cancelMonthPayResult.
     */
    public static final String ACTION_MONTH_PAY_RESULT = "com.ixlefen.pay.action.MONTH_PAY_RESULT";
    /**
     * 快速直充支付结果
     */
    public static final String ACTION_QUICK_PAY_RESULT = "com.ixlefen.pay.action.QUICK_PAY_RESULT";
    /**
     * Key of the boolean success extra; a receiver reads false when the extra is absent, as on
     * cancel intents.
     */
    public static final String PAY_RESULT = "pay_result";
    private static final String PAY_MSG = "pay_msg";
    /**
     * When true, month-pay receivers skip their listeners, and quick-pay receivers report failure
     * with an empty message.
     */
    private static final String PAY_RESULT_CANCEL = "pay_result_cancel";

    /**
     * 注册月票支付结果广播
     *
     * @param context
     * @param promise
     */
    public static <T> void registerMonthPayResult(Context context, T promise, OnReceiverListener listener) {
        // The raw-typed listener and the promise are stored together, and the promise is handed
        // back unchanged in the callback. The receiver unregisters itself after its first intent,
        // so a second payment needs a fresh registration.
        MonthPayResultReceiver<T> receiver = new MonthPayResultReceiver<>(listener, promise);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MONTH_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 注册月票支付结果广播
     *
     * @param context
     */
    public static void registerMonthPayResult(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MONTH_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 注销月票支付结果广播
     */
    public static void unregisterMonthPayResult(Context context, BroadcastReceiver receiver) {
        // LocalBroadcastManager drops the receiver from every filter it was registered with, so
        // this also undoes registerQuickPayResult.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    /**
     * The same JSONObject reference is returned to the listener, so a caller can carry its request
     * arguments through to the result.
     */
    public static void registerMonthPayResult(Context context, JSONObject jsonObject, OnJsReceivePayResultListener listener) {
        MonthPayResultReceiver<JSONObject> receiver = new MonthPayResultReceiver<>(listener, jsonObject);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MONTH_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 注册快速直充支付结果
     *
     * @param context
     * @param receiver
     */
    public static void registerQuickPayResult(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUICK_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Reuses the month receiver class with only the quick-pay action in its filter; onReceive
     * picks the quick branch by the intent's action.
     */
    public static void registerQuickPayResult(Context context, JSONObject jsonObject, OnJsReceivePayResultListener listener) {
        MonthPayResultReceiver<JSONObject> receiver = new MonthPayResultReceiver<>(listener, jsonObject);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUICK_PAY_RESULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 发送月票替换结果
     *
     * @param context
     * @param result
     * @param msg
     */
    public static void sendMonthPayResult(Context context, boolean result, String msg) {
        // No cancel extra is put here, so receivers read isCancel as false and go on to deliver
        // the result.
        Intent intent = new Intent();
        intent.setAction(PayNotifier.ACTION_MONTH_PAY_RESULT);
        intent.putExtra(PAY_RESULT, result);
        intent.putExtra(PAY_MSG, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 取消月票替换结果
     *
     * @param context
     */
    public static void cancelMonthPayResult(Context context) {
        // Carries only the cancel flag. Month receivers call no listener for it but still
        // unregister.
        Intent intent = new Intent();
        intent.setAction(ACTION_MONTH_PAY_RESULT);
        intent.putExtra(PAY_RESULT_CANCEL, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 取消快速直充支付结果
     *
     * @param context
     */
    public static void cancelQuickPayResult(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_QUICK_PAY_RESULT);
        intent.putExtra(PAY_RESULT_CANCEL, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送美书快速直充支付结果
     *
     * @param context
     * @param result
     * @param msg
     */
    public static void sendQuickPayResult(Context context, boolean result, String msg) {
        Intent intent = new Intent();
        intent.setAction(PayNotifier.ACTION_QUICK_PAY_RESULT);
        intent.putExtra(PAY_RESULT, result);
        intent.putExtra(PAY_MSG, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 月票替换监听器
     *
     * @param <T>
     */
    public interface OnReceiverListener<T> {
        /**
         * promise is the object given at registration, passed back as it was.
         */
        void onMonthPayResult(boolean result, String msg, T promise);
    }

    /**
     * js调用支付结果监听器
     */
    public interface OnJsReceivePayResultListener {
        void onMonthPayResult(boolean result, String msg, JSONObject jsonObject);
    }

    /**
     * Each instance is built by exactly one of the two constructors, so one listener field is set
     * and the other stays null; onReceive relies on its null checks to call only the one that was
     * set.
     */
    private static class MonthPayResultReceiver<T> extends BroadcastReceiver {

        private OnReceiverListener mReceiverListener;

        private OnJsReceivePayResultListener mJsReceiverListener;

        private T mPromise;

        private JSONObject mJsArgs;

        public MonthPayResultReceiver(OnReceiverListener receiverListener, T promise) {
            mReceiverListener = receiverListener;
            mPromise = promise;

        }

        public MonthPayResultReceiver(OnJsReceivePayResultListener onJsReceivePayResultListener, JSONObject jsonObject) {
            mJsReceiverListener = onJsReceivePayResultListener;
            mJsArgs = jsonObject;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown while handling the intent, including from a listener, is caught
            // and discarded.
            try {
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_MONTH_PAY_RESULT)) {
                    //非取消才可以执行
                    boolean isCancel = intent.getBooleanExtra(PAY_RESULT_CANCEL, false);
                    // A cancelled month payment calls no listener, but execution still reaches the
                    // unregister call below.
                    if (!isCancel) {
                        boolean result = intent.getBooleanExtra(PAY_RESULT, false);
                        String msg = intent.getStringExtra(PAY_MSG);
                        if (mReceiverListener != null) {
                            mReceiverListener.onMonthPayResult(result, msg, mPromise);
                        }
                        // Only set for receivers registered through the JSON overload of
                        // registerMonthPayResult.
                        if (mJsReceiverListener != null) {
                            mJsReceiverListener.onMonthPayResult(result, msg, mJsArgs);
                        }
                    }
                } else if (TextUtils.equals(action, ACTION_QUICK_PAY_RESULT)) {
                    boolean isCancel = intent.getBooleanExtra(PAY_RESULT_CANCEL, false);
                    boolean result = intent.getBooleanExtra(PAY_RESULT, false);
                    String msg = intent.getStringExtra(PAY_MSG);
                    // The quick branch calls only the JS listener. The shown register methods
                    // attach quick-pay receivers only with that listener.
                    if (!isCancel) {
                        if (mJsReceiverListener != null) {
                            mJsReceiverListener.onMonthPayResult(result, msg, mJsArgs);
                        }
                    } else {
                        if (mJsReceiverListener != null) {
                            // A cancel is reported to JS as a failure with an empty message. For
                            // example, cancelQuickPayResult yields (false, "", args).
                            mJsReceiverListener.onMonthPayResult(false, "", mJsArgs);
                        }
                    }
                }
                //反注册
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }


}
