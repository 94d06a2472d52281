/*
 * Owns the connectivity and storage monitors and registers both with the SDK context when the
 * singleton is first created. It turns raw system callbacks into listener notifications. A
 * connectivity callback is classified by comparing the network type before and after
 * NetworkInfoUtil.refresh: leaving NO_NETWORK is a connect, entering it is a disconnect, and any
 * other difference is a change. Media callbacks from MediaMountReceiver go straight to mount or
 * unmount notifications.
 */
package com.tencent.dlsdk.event.system;

import android.net.NetworkInfo;

import com.tencent.dlsdk.DownloadSdk;
import com.tencent.dlsdk.net.type.ConnectionEvent;
import com.tencent.dlsdk.util.Logger2;
import com.tencent.dlsdk.util.NetworkInfoUtil;

public class SystemEventManager
{
    public ConnectivityMonitor connectivityMonitor;
    public StorageMonitor storageMonitor;

    public static SystemEventManager instance = null;

    /**
     * DownloadSdk must hold a context before the first getInstance call, since both monitors
     * register their receivers here.
     */
    public SystemEventManager()
    {
        this.connectivityMonitor = new ConnectivityMonitor();
        this.storageMonitor = new StorageMonitor();

        this.connectivityMonitor.register(DownloadSdk.getContext());

        this.storageMonitor.register(DownloadSdk.getContext());
    }

    public static synchronized SystemEventManager getInstance()
    {
        if (instance == null)
            instance = new SystemEventManager();
        return instance;
    }

    public void addNetworkListener(ConnectivityMonitor.NetworkListener2 l)
    {
        this.connectivityMonitor.addListener(l);
    }

    public void collectGarbage()
    {
        System.gc();
    }

    public void onConnectivityChanged(NetworkInfo activeNetInfo)
    {
        // Null network info skips refresh and the comparison, so no notification goes out and the
        // type is only compared again on the next non-null callback.
        if (activeNetInfo != null)
        {
            ConnectionEvent oldConn = NetworkInfoUtil.getNetworkType();

            NetworkInfoUtil.refresh();

            ConnectionEvent newConn = NetworkInfoUtil.getNetworkType();

            // Values are compared by reference, and the same type before and after notifies
            // nobody. Example: NO_NETWORK to type A calls notifyConnected(A); A to NO_NETWORK
            // calls notifyDisconnected(A); A to B calls notifyChanged(A, B).
            if (oldConn != newConn)
            {
                if (oldConn == ConnectionEvent.NO_NETWORK)
                {
                    this.connectivityMonitor.notifyConnected(newConn);
                    Logger2.d("SystemEventManager<onConnectivityChanged>", "notifyConnected");
                }
                else if (newConn == ConnectionEvent.NO_NETWORK)
                {
                    this.connectivityMonitor.notifyDisconnected(oldConn);
                    Logger2.d("SystemEventManager<onConnectivityChanged>", "notifyDisconnected");
                }
                else
                {
                    this.connectivityMonitor.notifyChanged(oldConn, newConn);
                }
            }
        }

        Logger2.i("Jsmith-SystemEventManager", "onConnectivityChanged---activeNetInfo = " + activeNetInfo);
    }

    public void onMediaStateChanged(boolean mounted)
    {
        // True only for the mounted action (see MediaMountReceiver); every other media action
        // lands in the unmounted branch.
        if (mounted)
            this.storageMonitor.notifyMounted();
        else
            this.storageMonitor.notifyUnmounted();
    }
}
