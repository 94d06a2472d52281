package com.ixlefen.vodupload.internal;

import android.util.Log;

import com.ixlefen.vodupload.VODUploadInstance;

/**
 * Debug log of the upload module; silent unless the module was initialised with debug on.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        if (VODUploadInstance.getInstance().isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
