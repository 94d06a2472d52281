package com.daltetix.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

/**
 * Plays one role voice at a time; a new voice stops the one playing.
 * The server sends role voices as encrypted .sm3 files. The key the original player decrypted them
 * with is not part of this tree, so the file is handed to the media player as it is: a voice the
 * server sent unencrypted plays, an encrypted one fails and is logged.
 */
public class ReadXMediaPlayer {
    private static final String TAG = "ReadXMediaPlayer";
    private static volatile ReadXMediaPlayer sInstance;
    private MediaPlayer mMediaPlayer;
    private String mPlayingId;

    private ReadXMediaPlayer(Context context) {
    }

    public static ReadXMediaPlayer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReadXMediaPlayer.class) {
                if (sInstance == null) {
                    sInstance = new ReadXMediaPlayer(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void playSercetAudio(Context context, File file, String voiceId) {
        stop();
        if (file == null || !file.exists()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
            mMediaPlayer = player;
            mPlayingId = voiceId;
        } catch (Exception e) {
            Log.e(TAG, "voice " + voiceId + " not played: " + e);
            player.release();
        }
    }

    public synchronized String getPlayingId() {
        return mPlayingId;
    }

    public synchronized void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayingId = null;
    }
}
