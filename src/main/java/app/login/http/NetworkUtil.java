/*
 * Reports the connection type and a local IP address for the login library, and passes
 * connectivity broadcasts on to registered listeners. getNetworkType and the receiver both read
 * the active network through the context returned by YWLoginApplication.getInstance. Without that
 * context the type is NETWORK_UNKNOWN and no receiver is registered. Listeners sit in one static
 * list guarded by the class monitor. Every broadcast queries the type again and calls
 * onDisconnected for NETWORK_NO, or onConnected with the type otherwise.
 */
package app.login.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixlefen.ywlogin.YWLoginApplication;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network state for the login reports: the connection type, this device's IP, and listeners told
 * when the connection comes or goes (registered on the application context bound by YWLogin.init).
 */
public class NetworkUtil {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    public interface NetworkStatusListener {
        void onConnected(NetworkType type);

        void onDisconnected();
    }

    private static final List<NetworkStatusListener> listeners = new ArrayList<>();
    private static BroadcastReceiver receiver;

    /**
     * The checks run in order. A missing ConnectivityManager or an inactive network gives
     * NETWORK_NO before the type is read, and a connected network that is neither Wi-Fi nor mobile
     * gives NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType() {
        Context context = YWLoginApplication.getInstance();
        if (context == null) {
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
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_MOBILE;
        }
        return NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * The first non-loopback address of an interface that is up, IPv4 or IPv6 as asked; "" when
     * there is none.
     */
    public static String getClientIP(boolean useIPv4) {
        try {
            // Interfaces and their addresses are taken in enumeration order, and the first match
            // wins. Any exception, including one from a null interface enumeration, ends the
            // search and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * contains compares with equals, so adding an equal listener again is ignored. A single
     * receiver is registered, on the first add that finds a context. If the context is null at
     * that point, the listener is still stored, and a later add retries the registration.
     */
    public static synchronized void addNetworkStatusListener(NetworkStatusListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Context context = YWLoginApplication.getInstance();
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NetworkType type = getNetworkType();
                    List<NetworkStatusListener> copy;
                    // The list is copied under the same monitor that addNetworkStatusListener
                    // holds. An add made during dispatch therefore cannot disturb the loop, and
                    // the listeners run outside the lock.
                    synchronized (NetworkUtil.class) {
                        copy = new ArrayList<>(listeners);
                    }
                    for (NetworkStatusListener l : copy) {
                        if (type == NetworkType.NETWORK_NO) {
                            l.onDisconnected();
                        } else {
                            l.onConnected(type);
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
