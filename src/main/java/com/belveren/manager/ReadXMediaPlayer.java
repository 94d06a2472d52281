/*
 * Plays local audio files through one ExoPlayer, held in a singleton that is created lazily. Calls
 * to play or stop from another thread are posted to a Handler on the creating thread's looper, so
 * the player is driven from that one thread. Each play stops the current clip, records the play
 * id, prepares a media source built with ReadXDataSourceFactory, starts playback and posts a
 * TTSEvent on the bus. When the player goes idle or reaches the end, a QDRNEvent with id 702 is
 * posted carrying the recorded play id.
 */
package com.belveren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.belveren.audio.ReadXDataSourceFactory;
import com.belveren.event.QDRNEvent;

import java.io.File;
import java.io.IOException;

public class ReadXMediaPlayer implements ExtractorMediaSource.EventListener {


    public static final String SERCET_MP3_FILE_END = ".sm3";
    private ReadXDataSourceFactory readXDataSourceFactory;
    private SimpleExoPlayer player;
    private ExtractorsFactory extractorsFactory;
    /**
     * Set only when playback starts and never reset, so stop events sent after a clip ends still
     * carry the last id.
     */
    private String playingId;
    private static ReadXMediaPlayer mInstance;
    private final Handler eventHandler;
    /**
     * Compared with the calling thread to decide whether play and stop run directly or are posted
     * to eventHandler.
     */
    private Thread createThread;


    /**
     * The Context is used only on the first call; contexts passed later are ignored.
     */
    public static ReadXMediaPlayer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReadXMediaPlayer(context);
        }
        return mInstance;
    }

    private ReadXMediaPlayer(Context context) {

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        // Uses the application context, so the player does not keep the passed Context, such as an
        // activity, alive.
        player = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext(), trackSelector);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("555", "onPlayerStateChanged: " + playbackState);
                // Covers both ways playback finishes: player.stop() moves the player to idle, and
                // the clip playing to the end moves it to ended.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                    sendStopEvent();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("555", "onRepeatModeChanged: " + repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("555", "onShuffleModeEnabledChanged: ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Any position discontinuity, for example one caused by a seek, stops playback.
                stop();
                Log.d("555", "onPositionDiscontinuity: " + reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
                Log.d("555", "onSeekProcessed: ");
            }
        });
        // posts go to the creating thread's looper, falling back to the main looper
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        createThread = Thread.currentThread();
    }

    public void playSercetAudio(final Context context, final File file, final String playId) {
        // On the creating thread this runs at once; from any other thread it is queued, so the
        // call returns before playback starts.
        if (Thread.currentThread() == createThread) {
            playSerectAudioInternal(context, file, playId);
        } else {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    playSerectAudioInternal(context, file, playId);
                }
            });
        }
    }

    private void playSerectAudioInternal(Context context, File file, String playingId) {
        // New factories are built on every play; the media source below captures them.
        readXDataSourceFactory = new ReadXDataSourceFactory(context, "user-agent");
        extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = buildMediaSource(file);
        if (player != null) {
            // Runs synchronously here because this method runs on the creating thread. If the
            // player was already idle, the stop event it sends carries the previous id, because
            // playingId is replaced only on the next line.
            stop();
            this.playingId = playingId;
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
        }
    }

    public void stop() {
        if (Thread.currentThread() == createThread) {
            stopInternal();
        } else {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal();
                }
            });
        }
    }

    /**
     * The explicit stop event is sent only when the player was already idle and some clip id has
     * been recorded; otherwise the idle callback sends it.
     */
    private void stopInternal() {
        if (player != null) {
            // The state is read before stop() because stop() itself moves the player to idle. When
            // the player is already idle, no state change occurs, so the callback at 205 never
            // fires and the event has to be sent here.
            boolean wasIdle = player.getPlaybackState() == Player.STATE_IDLE;
            player.stop();
            // An empty or unset playingId means nothing has been played yet, so nothing is
            // reported.
            if (wasIdle && !TextUtils.isEmpty(playingId)) {
                sendStopEvent();
            }
        }
    }

    private void sendStopEvent() {
        QDRNEvent event = new QDRNEvent();
        event.setEventId(702);
        // The params hold the id at the moment of sending, not a reference that later plays could
        // change.
        event.setParams(new Object[]{playingId});
        BusProvider.getInstance().post(event);
    }

    private MediaSource buildMediaSource(File file) {
        // The Uri is parsed from the bare absolute path, with no scheme; ReadXDataSourceFactory is
        // left to open it.
        Uri uri = Uri.parse(file.getAbsolutePath());
        return new ExtractorMediaSource(uri, readXDataSourceFactory, extractorsFactory, null, this);
    }

    @Override
    public void onLoadError(IOException error) {

    }
}
