package com.ixlefen.cooperate.adsdk.async.task.listener;

import com.ixlefen.cooperate.adsdk.async.task.basic.AdProtocalTask;

/**
 * Gets the outcome of an AdProtocalTask: either the server response as a string or the exception
 * that ended the exchange.
 */
public interface AdProtocalTaskListener {
    /**
     * Callback for receiving the response of the server
     *
     * @param task
     * @param respString
     */
    void onConnectionReceiveData(AdProtocalTask task, String respString);

    /**
     * Callback for the issue during communication of the server
     *
     * @param task
     * @param exception
     */
    void onConnectionError(AdProtocalTask task, Exception exception);
}
