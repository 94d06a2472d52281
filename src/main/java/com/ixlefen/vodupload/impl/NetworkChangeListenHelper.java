/*
 * Triggers TXUGCPublishOptCenter.reFresh whenever the device gains or loses a network, by
 * registering a ConnectivityManager callback. Registration is skipped below Android N and when the
 * connectivity service cannot be obtained.
 */
package com.ixlefen.vodupload.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

public class NetworkChangeListenHelper {
    private static final String TAG = "TVC-NetWorkMonitor";
    private static final int NETWORK_STATE_UNAVAILABLE = -1;
    private static final int NETWORK_STATE_AVAILABLE = 0;


    public class AkuNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Gaining and losing a network both trigger the same refresh.
            TXUGCPublishOptCenter.getInstance().reFresh();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            TXUGCPublishOptCenter.getInstance().reFresh();

        }
    }

    public void registerNetworkCallback(Context application) {
        // Below API 24 the method returns without listening, so network changes trigger no
        // refresh.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) application
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return;
        // The request is built with no added criteria, and each call registers a fresh callback
        // instance.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new AkuNetworkCallback());
    }
}
