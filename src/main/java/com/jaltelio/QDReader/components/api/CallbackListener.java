package com.jaltelio.QDReader.components.api;

/** Told, on the main thread, what a request produced. */
public interface CallbackListener {
    void onExecute(Object result);
}
