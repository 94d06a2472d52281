/*
 * Turns headset and media-button key presses into TTSEvents posted on the shared bus, and only
 * while TTSController reports a non-zero speaking state. The play, pause, stop, next and previous
 * keys post their event at once. The hook and play/pause keys instead count presses in the static
 * sClickCount. A HeadsetTimerTask, posted 700 ms after the first press, then acts on that count
 * and resets it to zero.
 */
package com.daltetix.tts.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.daltetix.tts.TTSController;

/**
 * 耳机控制（线控）
 */
public class MediaButtonReceiver extends BroadcastReceiver
{

    /**
     * Static, so the count is shared by every receiver instance. It is 0 when no press is pending
     * and is never raised above 3.
     */
    private static int sClickCount = 0;
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(null);
    private Context mContext;
    private HeadsetTimerTask mHeadsetTimerTask = new HeadsetTimerTask();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.mContext = context;
        // A speaking state of 0 ignores all broadcasts, including the direct play and pause keys.
        int speakState = TTSController.getIsSpeaking();
        if (speakState == 0) { return; }
        final String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
        {
        }
        else if (Intent.ACTION_MEDIA_BUTTON.equals(action))
        {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (key == null)
            {
                CosXLog.e("MediaButtonReceiver", "onReceive intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) == null");
                return;
            }
            // Only key-up events are handled, so each press is counted once rather than
            // twice.
            if (key.getAction() == KeyEvent.ACTION_UP)
            {
                switch (key.getKeyCode())
                {
                    // The headset hook is counted the same way as play/pause.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: // 线控播放/暂停键，按点击次数处理
                        // Only the first press schedules the timer, so the 700 ms window is
                        // measured from that press. Removing any pending task first keeps a single
                        // decision running.
                        if (sClickCount == 0)
                        {
                            sClickCount++;
                            mHandler.removeCallbacks(mHeadsetTimerTask);
                            mHandler.postDelayed(mHeadsetTimerTask, 700);
                        }
                        else if (sClickCount == 1 || sClickCount == 2)
                        {
                            sClickCount++;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY: // 线控器控播放
                        TTSEvent resumeEvent = new TTSEvent(21, "RESUME");
                        BusProvider.getInstance().post(resumeEvent);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: // 线控器控暂停
                    case KeyEvent.KEYCODE_MEDIA_STOP: // 线控器控暂停
                        TTSEvent pauseEvent = new TTSEvent(20, "PAUSE");
                        BusProvider.getInstance().post(pauseEvent);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT: // 播放下一首
                        TTSEvent nextEvent = new TTSEvent(6, "NEXT_CHAPTER");
                        BusProvider.getInstance().post(nextEvent);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: // 播放上一首
                        TTSEvent previousEvent = new TTSEvent(7, "PRE_CHAPTER");
                        BusProvider.getInstance().post(previousEvent);
                        break;
                }
            }
        }
    }

    /**
     * Decides what a burst of hook or play/pause presses means. For example, two presses within
     * 700 ms leave sClickCount at 2, so NEXT_CHAPTER is posted.
     */
    class HeadsetTimerTask implements Runnable
    {
        HeadsetTimerTask() {}

        @Override
        public void run()
        {
            try
            {
                // A single press toggles playback by the current state: state 1 posts PAUSE, state
                // 2 posts RESUME, and any other state posts nothing.
                if (sClickCount == 1)
                {
                    int play = TTSController.getIsSpeaking();
                    if (play == 1)
                    {
                        TTSEvent pauseEvent = new TTSEvent(20, "PAUSE");
                        BusProvider.getInstance().post(pauseEvent);
                    }
                    else if (play == 2)
                    {
                        TTSEvent resumeEvent = new TTSEvent(21, "RESUME");
                        BusProvider.getInstance().post(resumeEvent);
                    }
                }
                else if (sClickCount == 2)
                {
                    TTSEvent nextEvent = new TTSEvent(6, "NEXT_CHAPTER");
                    BusProvider.getInstance().post(nextEvent);
                }
                else if (sClickCount >= 3)
                {
                    TTSEvent previousEvent = new TTSEvent(7, "PRE_CHAPTER");
                    BusProvider.getInstance().post(previousEvent);
                }
                // Resetting here lets the next press start a new window. An exception from a post
                // skips the reset.
                sClickCount = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
