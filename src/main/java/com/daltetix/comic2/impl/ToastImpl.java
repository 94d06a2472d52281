/*
 * Adapts the toast interface to QDToast and always shows messages centred. The int overloads pass
 * a string resource id, and the overloads without a duration default to QDToast.LENGTH_SHORT.
 */
package com.daltetix.comic2.impl;

import android.content.Context;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.belveren.inject.IToast;

/**
 * Toast 实现
 */

public class ToastImpl implements IToast {

    @Override
    public void showToast(Context context, String msg, int duration) {
        QDToast.showAtCenter(context, msg, duration);
    }

    @Override
    public void showToast(Context context, int msgId, int duration) {
        QDToast.showAtCenter(context, msgId, duration);
    }

    @Override
    public void showToast(Context context, String msg) {
        QDToast.showAtCenter(context, msg, QDToast.LENGTH_SHORT);
    }

    @Override
    public void showToast(Context context, int msgId) {
        QDToast.showAtCenter(context, msgId, QDToast.LENGTH_SHORT);
    }


}
