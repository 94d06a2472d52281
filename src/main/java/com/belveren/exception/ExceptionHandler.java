package com.belveren.exception;

import android.util.Log;

/**
 * Where the comic reader's data loads end when a request or a database step throws: the error is
 * logged, and the reader goes on with what it has.
 */
public class ExceptionHandler {
    private static final String TAG = "ComicException";

    public static void handle(Throwable e) {
        Log.e(TAG, "comic data load failed", e);
    }
}
