package com.daltetix.tts.listener;

import com.daltetix.tts.dialog.TTSSeekBar;

/**
 * 听书进度条滑动监听Listner
 */
public interface OnSeekBarChangeListener
{
    /**
     * Each callback receives the bar and its current progress value.
     */
    void onStartTrackingTouch(TTSSeekBar seekBar, int progress);

    void onProgressChanged(TTSSeekBar seekBar, int progress);

    void onStopTrackingTouch(TTSSeekBar seekBar, int progress);
}
