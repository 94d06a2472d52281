/*
 * Watches connectivity broadcasts through a ConnectivityReceiver and passes connection changes on
 * to weakly held NetworkListener2 callbacks. register must run first: it stores the application
 * context, registers the receiver, gets the WifiManager and records the first Wi-Fi signal.
 * SystemEventManager calls the notify methods. Connect and change notifications also refresh the
 * recorded Wi-Fi signal and report it to StatsReporter.
 */
package com.tencent.dlsdk.event.system;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.dlsdk.net.type.ConnectionEvent;
import com.tencent.dlsdk.stats.StatsReporter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConnectivityMonitor
{
    public Context context;
    public ConnectivityReceiver receiver;

    /**
     * Holds the SSID followed by a signal level from 0 to 4; for example SSID "home" at level 3
     * becomes "home3". It stays null until a connection with a BSSID is seen.
     */
    public String wifiSignalInfo = null;
    public WifiManager wifiManager = null;

    protected ReferenceQueue<NetworkListener2> refQueue = new ReferenceQueue<>();
    /**
     * A concurrent queue, so the notify loops can iterate while another thread adds listeners
     * without throwing ConcurrentModificationException.
     */
    protected ConcurrentLinkedQueue<WeakReference<NetworkListener2>> listeners = new ConcurrentLinkedQueue<>();

    protected ConnectivityMonitor()
    {
        this.receiver = new ConnectivityReceiver();
    }

    public void updateWifiSignal()
    {
        // With no WifiManager (register not yet run, or it failed) or no BSSID, the previous value
        // is kept and nothing is reported.
        WifiInfo wifiInfo = this.wifiManager != null ? this.wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null && wifiInfo.getBSSID() != null)
        {
            String SSID = wifiInfo.getSSID();
            // Divides the RSSI range into five levels, 0 through 4.
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5); //wifi信号强度
            this.wifiSignalInfo = SSID + level;

            //记录wifi信号
            StatsReporter.getInstance().report("WifiSignalPower", this.wifiSignalInfo);
        }
    }

    protected void addListener(NetworkListener2 l)
    {
        if (l == null)
            return;

        // Removes references whose listeners have been collected, then skips the add if this exact
        // instance is already held.
        Reference<? extends NetworkListener2> r;
        while ((r = this.refQueue.poll()) != null)
            this.listeners.remove(r);

        for (WeakReference<NetworkListener2> wr : this.listeners)
            if (wr.get() == l)
                return;

        WeakReference<NetworkListener2> wr = new WeakReference<>(l, this.refQueue);
        this.listeners.add(wr);
    }

    protected void register(Context context)
    {
        // Any failure here, including a null context, is swallowed. Depending on where it failed,
        // the receiver may not be registered and wifiManager may stay null, in which case
        // updateWifiSignal does nothing.
        try
        {
            this.context = context.getApplicationContext();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.registerReceiver(this.receiver, localIntentFilter);
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

            //初始化wifi信息
            updateWifiSignal();
        }
        catch (Exception e)
        {}
    }

    protected void notifyConnected(ConnectionEvent connevent)
    {
        for (final WeakReference<NetworkListener2> wr : this.listeners)
        {
            NetworkListener2 l = wr.get();
            if (l == null)
                continue;

            // An exception from one listener is printed and the loop goes on, so the other
            // listeners are still told about the connection.
            try
            {
                l.onConnected(connevent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        updateWifiSignal();
    }

    protected void notifyDisconnected(ConnectionEvent connevent)
    {
        for (WeakReference<NetworkListener2> wr : this.listeners)
        {
            NetworkListener2 l = wr.get();
            if (l != null)
                l.onDisconnected(connevent);
        }
    }

    protected void notifyChanged(ConnectionEvent oldConn, ConnectionEvent newConn)
    {
        for (WeakReference<NetworkListener2> wr : this.listeners)
        {
            NetworkListener2 l = wr.get();
            if (l != null)
                l.onChanged(oldConn, newConn);
        }
        updateWifiSignal();
    }

    public static interface NetworkListener2
    {
        void onConnected(ConnectionEvent connevent);

        void onDisconnected(ConnectionEvent oldConn);

        void onChanged(ConnectionEvent oldConn, ConnectionEvent newConn);
    }
}
