/*
 * Broadcast receiver that, on any broadcast it gets, calls reWeak on the YWDataReporter singleton,
 * but only when NetUtils.checkNet returns true for the context.
 */
package com.ixlefen.dataReporter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.dataReporter.YWDataReporter;
import com.ixlefen.dataReporter.utils.NetUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtils.checkNet(context)){
            YWDataReporter.getInstance().reWeak();
        }
    }
}
