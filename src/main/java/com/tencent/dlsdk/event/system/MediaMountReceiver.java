/*
 * Turns external-media broadcasts into a mounted or unmounted signal for SystemEventManager.
 */
package com.tencent.dlsdk.event.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaMountReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //sd卡装载或者卸载状态（切换）
        SystemEventManager.getInstance().onMediaStateChanged(isMediaMounted(intent));

    }

    /**
     * Only the mounted action counts as mounted. Every other action that StorageMonitor's filter
     * lets through is reported as unmounted: bad removal, eject, removed and unmounted.
     */
    public boolean isMediaMounted(Intent intent)
    {
        return intent.getAction().equals("android.intent.action.MEDIA_MOUNTED");
    }
}
