/*
 * Relays connectivity-change broadcasts to up to two optional listeners held in fields. On a
 * CONNECTIVITY_ACTION intent the plain change listener is told first. Then, if a connected
 * listener is set, the mobile and Wi-Fi network info are queried, and that listener fires only
 * when at least one of them reports connected. Intents with other actions are ignored.
 */
package com.daltetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    /**
     * Only one listener of each kind is kept: setting again replaces the previous one, and remove
     * sets it back to null.
     */
    private NetworkStateChangeListener changeListener;
    private NetworkStateToConnectedListener changeToConnectedListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 网络状态连接发生变化
            if (changeListener != null) {
                changeListener.networkStateChange();
            }
            if (changeToConnectedListener != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Both flags default to false, so a device with no mobile or no Wi-Fi network info
                // counts that type as disconnected.
                boolean isMoblieConnected = false;
                boolean isWifiConnected = false;
                if (mobNetInfo != null){
                    isMoblieConnected = mobNetInfo.isConnected();
                }
                if (wifiNetInfo != null){
                    isWifiConnected = wifiNetInfo.isConnected();
                }
                // This fires on any change while either link is up; for example, Wi-Fi dropping
                // while mobile stays connected still notifies the connected listener.
                if (isMoblieConnected || isWifiConnected) {
                    changeToConnectedListener.networkStateChangeToConnected();
                }
            }
        }
    }

    public void setStateListener(NetworkStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void removeStateListener() {
        this.changeListener = null;
    }

    public void setStateToConnectedListener(
            NetworkStateToConnectedListener changeToConnectedListener) {
        this.changeToConnectedListener = changeToConnectedListener;
    }

    public void removeStateToConnectedListener() {
        this.changeToConnectedListener = null;
    }

    public interface NetworkStateChangeListener {
        void networkStateChange();
    }

    public interface NetworkStateToConnectedListener {
        void networkStateChangeToConnected();
    }

}
