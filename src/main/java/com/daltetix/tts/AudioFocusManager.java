/*
 * Requests and releases audio focus for speech playback and turns focus changes into pause and
 * resume events on the bus. A loss while speech is playing sets needResumeWhenGainFocus. Only a
 * later gain with that flag set posts a resume, and abandoning focus clears the flag so no resume
 * follows.
 */
package com.daltetix.tts;

import android.content.Context;
import android.media.AudioManager;

import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager mAudioManager;
    private boolean needResumeWhenGainFocus;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * 申请音频焦点
     *
     * @return 申请成功时返回true，否则返回false
     */
    public boolean requestAudioFocus() {
        // Asks for permanent focus on the music stream; this instance is registered as the
        // listener that receives later changes.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 释放音频焦点
     */
    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
        needResumeWhenGainFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            //播放时获取焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                if (needResumeWhenGainFocus) {
                    needResumeWhenGainFocus = false;
                    BusProvider.getInstance().post(new TTSEvent(21, "RESUME"));
                }
                break;
            //丢失焦点
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // The duckable loss also pauses instead of lowering volume. The pause is posted only
            // when TTSController reports 1, so a loss while idle never leads to a resume on the
            // next gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (TTSController.getIsSpeaking() == 1) {
                    needResumeWhenGainFocus = true;
                    BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
                }
                break;
        }
    }
}
