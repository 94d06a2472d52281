/*
 * Adapts okhttp's Callback to three main-thread callbacks. The response body is read on okhttp's
 * calling thread, then the outcome is posted to a Handler on the main Looper, which calls
 * onSuccess, onError or onFailure. Subclasses therefore receive only finished strings or
 * exceptions.
 */
package com.ixlefen.networking.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class RequestListener implements okhttp3.Callback {

    private static final int MSG_REQUEST_FAILURE = 0;

    private static final int MSG_REQUEST_ERROR = 1;

    private static final int MSG_REQUEST_SUCCESS_OBJ = 2;

    /**
     * Bound to the main Looper at construction, so a listener can be created on any thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doHandleMessage(msg);
        }
    };

    void doHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_FAILURE:
                Exception e = (Exception) msg.obj;
                onFailure(e);
                break;
            case MSG_REQUEST_ERROR:
                onError(msg.arg1, (String) msg.obj);
                break;
            case MSG_REQUEST_SUCCESS_OBJ:
                onSuccess(msg.arg1, (String) msg.obj);
                break;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                // Reads the whole body into a String here, off the main thread; a read failure
                // lands in the catch and becomes onFailure.
                String data = response.body().string();
                // Status code travels in arg1 and the body in obj.
                mMainHandler.obtainMessage(MSG_REQUEST_SUCCESS_OBJ, response.code(), 0, data).sendToTarget();
            } else {
                mMainHandler.obtainMessage(MSG_REQUEST_ERROR, response.code(), 0, response.message()).sendToTarget();
            }
        } catch (Exception e) {
            mMainHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
        } finally {
            try {
                // Closed in every case; errors from close are only printed because a result has
                // already been posted.
                response.body().close();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        mMainHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
    }

    public abstract void onSuccess(int status, String response);

    public abstract void onError(int status, String info);

    public abstract void onFailure(Exception e);
}
