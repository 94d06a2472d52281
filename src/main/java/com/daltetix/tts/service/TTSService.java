/*
 * Runs as an Android Service that listens on the event bus for TTS events and turns them into
 * playback state. It loads chapter content when speaking starts, estimates current and total
 * playback time from synthesis timing, and keeps two Handler chains running, one for elapsed time
 * and one for a sleep countdown. onCreate wires up the controller, volume observer, media button
 * and headset receivers, and onDestroy removes them again. Progress and total are static so other
 * components can read them after the TTS_CHANGE_UI broadcast.
 */
package com.daltetix.tts.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.tts.TTSController;
import com.daltetix.tts.control.TTSChapterContentLoader;
import com.daltetix.tts.listener.HeadSetReceiver;
import com.daltetix.tts.listener.MediaButtonReceiver;
import com.daltetix.tts.listener.VolumeChangeObserver;
import com.daltetix.tts.notification.NotificationUtils;
import com.daltetix.tts.object.TTSChapterCache;
import com.daltetix.tts.object.TTSChapterCacheItem;
import com.daltetix.tts.util.TTSFileUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * TTS服务
 *
 */
public class TTSService extends Service implements VolumeChangeObserver.VolumeChangeLister {
    /**
     * mTimeRunnable adds one per second, and event 14 resets it from where the first synthesized
     * text sits in the chapter.
     */
    public static int mTTSProgress;     //当前播放时间
    /**
     * Set from the chapter length on event 14; the ticker stops once progress reaches it.
     */
    public static int mTotalTime;       //全部播放时间
    private VolumeChangeObserver mVolumeChangeObserver;
    private Intent mIntent;
    private String mFirstSynthesizedString ;   //本章章节第一次缓存的内容
    /**
     * Remaining countdown seconds, set by event 26 and decremented by mTimingRunnable.
     */
    private int mTiming = 0;
    private TTSController mTTSController;
    private TTSChapterCacheItem mTTSChapterCacheItem;
    private Handler mHandler;
    private long mBookId;
    private long mChapterId;
    private BroadcastReceiver mHeadSetRegister;
    public static final String TTS_CHANGE_UI = "TTS_CHANGE_UI";

    private AudioManager mAudioManager;
    private ComponentName mComponent;
    public static boolean sIsInterval = true;   //当前TTS播放是否处于暂停状态

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            int isSpeaking = TTSController.getIsSpeaking();
            // Reposting only while speaking and below the total means a pause, or reaching the
            // end, ends the chain; only event 23 with RECORD_BEGIN starts it again.
            if (mTTSProgress < mTotalTime && isSpeaking == 1) {
                mTTSProgress++;
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        }
    };

    private Runnable mTimingRunnable = new Runnable() {
        @Override
        public void run() {
            // 定时倒计时，每秒通知一次剩余秒数
            BusProvider.getInstance().post(new TTSEvent(27,String.valueOf(mTiming)));
            // Posts first and then decrements: a start of 60 posts 60 down to 0, which is 61
            // events, and then stops at -1.
            mTiming--;
            if( mTiming >= 0 ){
                mHandler.postDelayed(mTimingRunnable, 1000);
            }
        }
    };

    /**
     * Builds an empty Notification that onStartCommand passes to startForeground.
     */
    private Notification getNotification() {
        return  new Notification() ;
    }

    @Subscribe
    public void handleTTSEvent(TTSEvent event) {
        switch (event.getEventId()) {
            case 22:          //TTS真正开始合成
                mFirstSynthesizedString = event.getMessage();
                break;
            case 14 :            //【监听】TTS合成完成
                sIsInterval = false;
                float currentBufferProgress = event.getTTSTime();
                // The ids come from the last event 13; if that chapter is not cached, nothing is
                // recomputed and no broadcast is sent.
                mTTSChapterCacheItem = TTSChapterCache.getInstance().get(mChapterId, mBookId);
                if( mTTSChapterCacheItem != null ) {
                    String originContent = mTTSChapterCacheItem.getOriginChapterConent();
                    String content = TTSFileUtil.filterWords(originContent);
                    if (mFirstSynthesizedString != null) {
                        mFirstSynthesizedString = TTSFileUtil.filterWords(mFirstSynthesizedString);
                        // indexOf works on filtered text, and a miss returns -1, so index becomes
                        // 0 and progress 0. With the text at position 499 and a buffer value of
                        // 200, index 500 gives 500*200/1000 = 100.
                        int index = content.indexOf(mFirstSynthesizedString) + 1;
                        mTTSProgress = (int) (index * currentBufferProgress / 1000.0f);
                    }
                    // Uses the unfiltered length, unlike the index above: 3000 characters at 200
                    // gives 600.
                    mTotalTime = (int) ((originContent.length() * currentBufferProgress) / 1000.0f);
                    mIntent = new Intent(TTS_CHANGE_UI);
                    sendBroadcast(mIntent);
                }
                break;
            case 13:            //【监听】TTS开始
                // The event is ignored when there is no controller. Both map values are unboxed
                // from Long, so a missing key throws NullPointerException.
                if( mTTSController != null ) {
                    mTTSProgress = 0;
                    HashMap map = (HashMap) event.getEventMap();
                    mBookId = (Long) map.get("BookId");
                    mChapterId = (Long) map.get("ChapterId");
                    getChapterContent();
                    break;
                }
                break;
            case 26 :            // 设置定时（分钟）
                // Takes minutes from the message and multiplies by 60, so "30" gives 1800; a
                // non-numeric message throws NumberFormatException. Removing pending callbacks
                // first keeps a single countdown chain, and 0 cancels it without restarting.
                mTiming = Integer.valueOf(event.getMessage())*60;
                mHandler.removeCallbacks(mTimingRunnable);
                if ( mTiming != 0) {
                    mHandler.post(mTimingRunnable);
                }
                break;
            case 23:             // 播放计时开始/停止
                // Any other message stops the ticker. A repeated RECORD_BEGIN restarts the single
                // chain instead of adding another.
                if( event.getMessage().equals("RECORD_BEGIN")) {
                    mHandler.removeCallbacks(mTimeRunnable);
                    mHandler.post(mTimeRunnable);
                }else {
                    mHandler.removeCallbacks(mTimeRunnable);
                }
                break;
        }
        return;
    }


    /**
     * setChapterId runs before the loader lookup. The loader is created only once, and later calls
     * reuse it: getContent hands it the current ids.
     */
    public void getChapterContent() {
        mTTSController.setChapterId(mBookId, mChapterId);
        TTSChapterContentLoader l = mTTSController.getTTSChapterContentLoader();

        // Auto-buy defaults to true when the book is not found locally; otherwise only a setting
        // of 1 enables it.
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        boolean isAutoBuyNextChapter = false;
        if (item == null || item.AutoBuyNextChapterSet == 1) {
            isAutoBuyNextChapter = true;
        }
        //初始化
        if (l == null) {
            l = new TTSChapterContentLoader(mBookId,
                    mChapterId,
                    true,
                    isAutoBuyNextChapter,
                    mTTSController);
            mTTSController.setTTSChapterContentLoader(l);
        }
        //获取章节内容
        mTTSController.getContent(true, isAutoBuyNextChapter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BusProvider.getInstance().register(this);
        mTTSController = TTSController.getInstance(this);
        mTTSController.init();
        NotificationUtils.init(this);
        // Created in onCreate on the main thread, so both runnables run on the main looper.
        mHandler = new Handler();

        //监听音量
        mVolumeChangeObserver = new VolumeChangeObserver(this);
        mVolumeChangeObserver.setVolumeChangeListener(this);
        mVolumeChangeObserver.registerReceiver();

        addMediaButtonReceiver();

        // Any headset connect or disconnect posts a PAUSE event 20, but only while speech is
        // active.
        mHeadSetRegister = HeadSetReceiver.register(this, new HeadSetReceiver.OnHeaderSetConnectedStatusChangedListener() {

            @Override
            public void onConnectedStatusChanged() {
                int isSpeaking = TTSController.getIsSpeaking();
                if (isSpeaking == 1) {
                    BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes foreground only when the start intent carries Foreground set to true; a null intent
        // after a system restart skips this.
        if (intent != null && intent.getBooleanExtra("Foreground", false))
            startForeground(NotificationUtils.getNotificationId(), getNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both chains stops ticks and countdown events from running after the service is
        // gone.
        mHandler.removeCallbacks(mTimeRunnable);
        mHandler.removeCallbacks(mTimingRunnable);
        mVolumeChangeObserver.unregisterReceiver();
        deleteMediaButtonReciver();
        BusProvider.getInstance().unregister(this);
        stopForeground(true);

        HeadSetReceiver.unRegister(this, mHeadSetRegister);

    }

    @Override
    public void onVolumeChanged(float volume, float maxVolume) {
        // Scales the stream volume to the range 0 to 1 and applies it to both channels; 7 of 15
        // gives about 0.47.
        float realVolume = volume / maxVolume;
        // 设置音频播放的声音
        mTTSController.getReadxTTSManager().setStereoVolume(realVolume, realVolume);
    }

    public void addMediaButtonReceiver() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The component is kept in a field so deleteMediaButtonReciver can unregister the same
        // receiver.
        mComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        //注册
        mAudioManager.registerMediaButtonEventReceiver(mComponent);
    }

    //清除注册组件
    public void deleteMediaButtonReciver() {
        // Skipped when addMediaButtonReceiver never ran and no AudioManager was stored.
        if (mAudioManager != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mComponent);
        }
    }



}
