/*
 * Callback pair: callbackFun passes a Bundle, and checkInStatus reports check-in success as a
 * boolean.
 */
package cn.xs8.app.activity.news.Iinterface;

import android.os.Bundle;

public interface FragmentCallBack {
    public void callbackFun(Bundle bundle);
    public void checkInStatus(boolean isSuccess);
}
