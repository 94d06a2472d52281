/*
 * Shows host toasts from either text or a string resource id, with or without an explicit
 * duration.
 */
package com.belveren.inject;

import android.content.Context;

/**
 * The host's toasts.
 */
public interface IToast {
    void showToast(Context context, String msg, int duration);

    void showToast(Context context, int msgId, int duration);

    void showToast(Context context, String msg);

    void showToast(Context context, int msgId);
}
