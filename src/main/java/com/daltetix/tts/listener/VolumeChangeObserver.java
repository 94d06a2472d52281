/*
 * Watches the system volume broadcast and reports music-stream changes to a single
 * VolumeChangeLister. registerReceiver attaches a static inner receiver that holds the observer
 * only weakly. On each broadcast, that receiver reads the current and maximum music volume back
 * through the observer and passes them on. unregisterReceiver detaches it and drops the listener.
 */
package com.daltetix.tts.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver
{
    /**
     * The system's volume broadcast action and stream-type extra, matched as raw strings.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private AudioManager mAudioManager;
    private Context mContext;
    private VolumeChangeLister mVolumeChangeListener;
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;
    /**
     * Guards unregisterReceiver, so detaching twice, or before registering, does nothing.
     */
    private boolean mRegistered = false;

    public VolumeChangeObserver(Context context)
    {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeLister listener)
    {
        mVolumeChangeListener = listener;
    }

    public VolumeChangeLister getVolumeChangeListener()
    {
        return mVolumeChangeListener;
    }

    public int getCurrentMusicVolume()
    {
        if (mAudioManager != null)
        {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // -1 marks that no AudioManager was obtained. The receiver filters this out before calling
        // the listener.
        return -1;
    }
    public int getMaxMusicVolume()
    {
        if (mAudioManager != null)
        {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }
    /**
     * Each call builds and registers a new receiver and overwrites the stored reference, so pair
     * every call with one unregisterReceiver.
     */
    public void registerReceiver()
    {
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter ifs = new IntentFilter();
        ifs.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVolumeBroadcastReceiver, ifs);
        mRegistered = true;
    }

    public void unregisterReceiver()
    {
        if (mRegistered)
        {
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
            // The listener is cleared too, so after registering again setVolumeChangeListener must
            // be called again.
            mVolumeChangeListener = null;
            mRegistered = false;
        }
    }

    private static class VolumeBroadcastReceiver extends BroadcastReceiver
    {

        /**
         * Weak, so the registered receiver does not keep the observer alive. Once the observer is
         * collected, broadcasts are dropped.
         */
        private WeakReference<VolumeChangeObserver> mObserverWeakReference;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer)
        {
            mObserverWeakReference = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (VOLUME_CHANGED_ACTION.equals(action))
            {
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (streamType == AudioManager.STREAM_MUSIC)
                {
                    VolumeChangeObserver observer = mObserverWeakReference.get();
                    if (observer != null)
                    {
                        VolumeChangeLister listener = observer.getVolumeChangeListener();
                        if (listener != null)
                        {
                            int volume = observer.getCurrentMusicVolume();
                            int maxVolume = observer.getMaxMusicVolume();
                            // Skips the -1 fallback and a zero maximum, so listeners never get a
                            // reading without an AudioManager.
                            if (volume >= 0 && maxVolume > 0)
                            {
                                listener.onVolumeChanged(volume, maxVolume);
                            }
                        }
                    }
                }
            }
        }
    }

    public interface VolumeChangeLister
    {
        /**
         * The integer volumes are widened to float when passed.
         */
        void onVolumeChanged(float volume, float maxVolume);
    }
}
