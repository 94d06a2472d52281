/*
 * Registers a MediaMountReceiver for external-media broadcasts. Mount and unmount notifications
 * that SystemEventManager passes in are relayed to weakly held MediaListener callbacks.
 */
package com.tencent.dlsdk.event.system;

import android.content.Context;
import android.content.IntentFilter;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StorageMonitor
{
    public MediaMountReceiver receiver;

    protected ReferenceQueue<MediaListener> refQueue = new ReferenceQueue<>();
    protected ConcurrentLinkedQueue<WeakReference<MediaListener>> listeners = new ConcurrentLinkedQueue<>();

    protected StorageMonitor()
    {
        this.receiver = new MediaMountReceiver();
    }

    protected void register(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file URI for the volume, so the filter must name the file
        // scheme for any of them to match.
        filter.addDataScheme("file");
        try
        {
            // A registration failure is swallowed and leaves the monitor receiving nothing.
            context.getApplicationContext().registerReceiver(this.receiver, filter);
        }
        catch (Exception e)
        {}
    }

    protected void notifyUnmounted()
    {

        // Listeners that have been collected are skipped but stay in the queue.
        for (WeakReference<MediaListener> wr : listeners)
        {
            MediaListener l = wr.get();
            if (l != null)
                l.onUnmounted();
        }
    }

    protected void notifyMounted()
    {
        for (WeakReference<MediaListener> wr : listeners)
        {
            MediaListener l = wr.get();
            if (l != null)
                l.onMounted();
        }
    }

    public static abstract interface MediaListener
    {
        public abstract void onUnmounted();

        public abstract void onMounted();
    }
}
