/*
 * Watches connectivity broadcasts and turns them into EventBus events for the rest of the app.
 * register creates one NetReceiver on first use, seeds its connected flag from the active network
 * at that moment, and registers it for CONNECTIVITY_ACTION. unRegister removes it, and the
 * register flag keeps repeated calls from registering or unregistering twice. While connected,
 * each broadcast posts a network-type event, and event 1500 is posted only on a change from
 * disconnected to connected.
 */
package com.belveren.activity.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belveren.bus.Event;
import com.jaltelio.QDReader.core.util.NetUtil;

import org.greenrobot.eventbus.EventBus;

public class NetStateDelegate {
    /**
     * True between a register and the matching unRegister, so the same receiver is never
     * registered twice.
     */
    private boolean register  = false;
    private NetReceiver mReceiver;


    public void register(Context context) {
        if (!register) {
            if (mReceiver == null) {
                // The receiver is kept across unregister/register cycles, so its remembered
                // connection state and last IP carry over.
                mReceiver = new NetReceiver(context);
            }
            register = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, filter);
        }
    }

    public void unRegister(Context context) {
        if (register) {
            register = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    private static class NetReceiver extends BroadcastReceiver{
        private boolean isConnected;
        private String lastIp;

        public NetReceiver(Context context) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            // No active network, or an unavailable one, counts as disconnected, so the first
            // connected broadcast after that posts 1500.
            isConnected = (info != null) && info.isAvailable();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean networkConnected = NetUtil.isNetworkAvailable(context);
                if (networkConnected) {
                    // Example: with the state false and the network now up, this posts 1500 and
                    // then a type event; a second connected broadcast posts only the type event.
                    if (!isConnected) {
                        EventBus.getDefault().post(new Event(1500));
                    }
                    isConnected = true;
                    int apnType = NetUtil.getAPNType(context);
                    if (apnType == ConnectivityManager.TYPE_WIFI) {
                        EventBus.getDefault().post(new Event(1502));
                    } else {
                        // Non-Wi-Fi types carry the APN type value as the event's single argument.
                        EventBus.getDefault().post(new Event(1503, new Object[]{Integer.valueOf(apnType)}));
                    }
                    String ipAddress = NetUtil.getIPAddress(context);
                    if (ipAddress != null && ipAddress.equals(lastIp)) {

                    }
                    lastIp = ipAddress;

                } else {
                    // 1501 is posted on every disconnected broadcast, not only when the state
                    // changes.
                    EventBus.getDefault().post(new Event(1501));
                    isConnected = false;
                }
            }
        }
    }

}
