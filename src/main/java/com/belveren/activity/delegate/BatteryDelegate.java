package com.belveren.activity.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belveren.bus.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the battery level while the reader is open: each change is posted as event 1531 with
 * the level in percent, for the reader's footer.
 */
public class BatteryDelegate {
    private final Activity mActivity;
    private BroadcastReceiver mReceiver;

    public BatteryDelegate(Activity activity) {
        mActivity = activity;
    }

    public void register() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    EventBus.getDefault().post(new Event(1531, level * 100 / scale));
                }
            }
        };
        mActivity.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void onDestroy() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
