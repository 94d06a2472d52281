/*
 * Reports the connection type and a local IP address, and passes connectivity changes on to
 * registered listeners. Both lookups use the application context stored in AppContext. The first
 * registration made after that context exists creates one shared receiver for the platform
 * connectivity action. On each broadcast the receiver re-reads the network type, then calls
 * onDisconnected or onConnected on every listener in a copy of the list. The listener list and the
 * receiver are static and guarded by the class lock.
 */
package com.ixlefen.pay.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Connection type, this device's IP and connectivity listeners for the pay reports. */
public class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType type);
    }

    private static final List<OnNetworkStatusChangedListener> sListeners = new ArrayList<>();
    private static BroadcastReceiver sReceiver;

    public static NetworkType getNetworkType() {
        Context context = AppContext.getInstance();
        if (context == null) {
            // Before AppContext is set, the type is NETWORK_UNKNOWN rather than NETWORK_NO.
            return NetworkType.NETWORK_UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Connected networks other than Wi-Fi and mobile report NETWORK_UNKNOWN.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_UNKNOWN;
    }

    /** First address of an interface that is up, not loopback; IPv4 or IPv6 as asked, else "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The instanceof test selects the family, so with useIPv4 false only non-IPv4
                    // addresses match. Any exception during the scan yields the empty string.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }

    public static synchronized void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // broadcast.
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        Context context = AppContext.getInstance();
        // If AppContext is not yet set, the listener is stored but no receiver is registered until
        // a later registration finds a context.
        if (sReceiver == null && context != null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NetworkType type = getNetworkType();
                    List<OnNetworkStatusChangedListener> copy;
                    synchronized (NetworkUtils.class) {
                        // The list is copied under the lock, so listeners can be added while the
                        // loop runs without a concurrent modification error.
                        copy = new ArrayList<>(sListeners);
                    }
                    for (OnNetworkStatusChangedListener l : copy) {
                        if (type == NetworkType.NETWORK_NO) {
                            l.onDisconnected();
                        } else {
                            l.onConnected(type);
                        }
                    }
                }
            };
            context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
