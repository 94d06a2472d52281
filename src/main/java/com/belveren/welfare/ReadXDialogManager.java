/*
 * Static helpers that build a welfare dialog and show it at once. createWelfareDialog returns null
 * without showing anything when WelfareState.getUserIgnoreWelfare() is true or redirectWelfare()
 * is false. Otherwise it shows a WelfareDialogTips and returns it. createSignInDialog always shows
 * a DailySignDialog.
 */
package com.belveren.welfare;

import android.content.Context;

import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.dialog.DailySignDialog;
import com.belveren.welfare.dialog.WelfareDialogTips;

public class ReadXDialogManager {

    /**
     * Callers must handle a null result, which means no dialog was shown.
     */
    public static WelfareDialogTips createWelfareDialog(Context context, WelfareDialogTips.WelfareCallback callback, WelfareDialogTips.Type type) {
        if (WelfareState.getUserIgnoreWelfare()) {
            return null;
        }
        if (!WelfareState.getInstance().redirectWelfare()) {
            return null;
        }
        WelfareDialogTips manager = new WelfareDialogTips(context, callback, type);
        manager.show();
        return manager;
    }

    public static DailySignDialog createSignInDialog(Context context) {
        DailySignDialog dialog = new DailySignDialog(context,1);
        dialog.showDialog();
        return dialog;
    }
}
