/*
 * Shows a one-time toast when a network is available but Wi-Fi is not connected. The flag is set
 * first, so only the first check counts, even when that check finds Wi-Fi.
 */
package com.belveren.activity.delegate;

import android.content.Context;

import com.jaltelio.QDReader.comic.R;
import com.belveren.manager.PluginManager;
import com.jaltelio.QDReader.core.util.NetUtil;

public class MobileDataToastDelegate {
    private boolean isShowed = false;
    public MobileDataToastDelegate() {

    }

    public void checkMobileData(Context context) {
        if (isShowed) {
            return;
        }
        isShowed = true;
        if (NetUtil.isNetworkAvailable(context) && !NetUtil.isWifiConnected(context)) {
            PluginManager.getInstance().getToastImpl().showToast(context, R.string.use_data_read, 1);
        }
    }
}
