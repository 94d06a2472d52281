package com.jaltelio.QDReader.comic.os;

import android.os.Message;

/**
 * Implementations receive each dispatched request Message and act on it.
 */
public interface IMqrMessageCallback {

    /**
     * get request msg and call
     */
    public void dispatchMessage(Message msg);
}
