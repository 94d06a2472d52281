package com.daltetix.tts.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells the listener when a headset is plugged in or out, or the audio is about to become noisy
 * (the headset was pulled).
 */
public class HeadSetReceiver extends BroadcastReceiver {

    public interface OnHeaderSetConnectedStatusChangedListener {
        void onConnectedStatusChanged();
    }

    private final OnHeaderSetConnectedStatusChangedListener mListener;

    private HeadSetReceiver(OnHeaderSetConnectedStatusChangedListener listener) {
        mListener = listener;
    }

    public static BroadcastReceiver register(Context context, OnHeaderSetConnectedStatusChangedListener listener) {
        HeadSetReceiver receiver = new HeadSetReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unRegister(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug state is sticky: the copy delivered at registration is the current state, not
        // a change.
        if (isInitialStickyBroadcast() || mListener == null) {
            return;
        }
        mListener.onConnectedStatusChanged();
    }
}
