package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.ContentValues;

/** The host app's way into the teenager-mode pages (values: see TeenagerConfig). */
public class TeenagerHelper {

    /** Opens the status page, from which the mode is switched on or off and the password changed. */
    public static void commonMode(Activity activity, ContentValues values, TeenagerCallBack callBack) {
        TeenagerCallBackUtil.getInstance().setCallBack(callBack);
        TeenagerStatusActivity.start(activity, new TeenagerConfig(values));
    }

    /** Asks for the password and switches the mode off; the pages then return to the host. */
    public static void closePasswordMode(Activity activity, ContentValues values, TeenagerCallBack callBack) {
        TeenagerCallBackUtil.getInstance().setCallBack(callBack);
        TeenagerConfig config = new TeenagerConfig(values);
        config.closePasswordMode = true;
        TeenagerPasswordActivity.start(activity, config.resetTeenagerStatus(22, null));
    }
}
