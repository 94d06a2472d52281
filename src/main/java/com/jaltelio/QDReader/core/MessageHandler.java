package com.jaltelio.QDReader.core;

import android.os.Handler;
import android.os.Looper;

/** A handler of the main thread that hands each message to the given callback. */
public class MessageHandler extends Handler {

    public MessageHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
