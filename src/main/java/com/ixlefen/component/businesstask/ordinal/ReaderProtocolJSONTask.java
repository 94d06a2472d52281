/*
 * Reads the whole answer body as a string and hands it with the HTTP status to mListener; a read
 * failure goes to onError instead. Both methods are called from run in ReaderProtocolTask.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.io.IOException;

import okhttp3.Response;

/**
 * Protocol task whose answer is text: the body and the status code go to the listener.
 */
public class ReaderProtocolJSONTask extends ReaderProtocolTask {
    private static final long serialVersionUID = 1L;

    protected transient ReaderJSONNetTaskListener mListener;

    public ReaderProtocolJSONTask() {
    }

    public ReaderProtocolJSONTask(ReaderJSONNetTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinish(Response response) {
        String result;
        try {
            // A missing body is reported as an empty string.
            result = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onError(e);
            return;
        } finally {
            // Closes the response on both the success and the failure path; the status code read
            // afterwards is still available.
            response.close();
        }
        // Without a listener the body is still read and then dropped.
        if (mListener != null) {
            mListener.onConnectionRecieveData(this, result, response.code());
        }
    }

    @Override
    protected void onError(Exception e) {
        if (mListener != null) {
            mListener.onConnectionError(this, e);
        }
    }
}
