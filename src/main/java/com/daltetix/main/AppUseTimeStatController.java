/*
 * Measures how long the app is used and reports it in slices. In the foreground, a handler tick
 * every 3 minutes reports the time since the last foreground mark. onActivityStopped reports the
 * last foreground slice and switches to background counting, where only time with TTS state 1
 * counts; ttsStateChange opens and closes those segments and the tick flushes them. reportUseTime
 * passes every slice to the teenager time limit and holds it back until the privacy policy is
 * agreed. The first tick is only scheduled by onActivityStarted; after that each tick schedules
 * the next.
 */
package com.daltetix.main;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.api.AppRuntimeApi;
import com.daltetix.login.teenager.TeenagerTimeLimitController;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.tts.TTSController;

/***
 * 时长计算以TTS的播放状态为准,
 * 1当主播开始说话时读书时长一直在正常计算，当主播暂时停止说话时，读书时间停止计算，
 * 2当应用在后台时，主播依然说话，那么正常统计读书时长，
 * 3在应用切至后台时，主播无论是在说话还是停止状态，都在短时间内每隔3分钟上报一次读书时长。
 * 这样处理的好处是如果后台运行时因进程被杀死留下的未上报的数据，时长也最多只丢失3分钟
 */

public class AppUseTimeStatController {

    private static final String TAG = "AppUseTimeStatController";

    /**
     * Once onActivityStarted has posted the first message, this handler keeps one tick pending by
     * rescheduling itself at the end of every message.
     */
    private Handler reportBackgroundUseTimeHandler;
    private boolean isAppInBackground = false;
    private long mSwitchToBackgroundTime;
    /**
     * Foreground mark, moved to "now" after every foreground report so consecutive slices never
     * overlap.
     */
    private long mSwitchToForegroundTime;
    private final int MSG_GET_APP_USE_TIME = 99;
    /**
     * 180000 ms between ticks.
     */
    private final int REPORT_BACKGROUND_TIME_SCOPE = 3 * 60 * 1000;//3分钟

    /**
     * Speaking time from background segments already closed by ttsStateChange since the last
     * flush.
     */
    private long mTtsBackgroundTime;//上一次后台+播放状态计时时间段
    private long mTtsBackgroundBeginTime;//当前计时开始时间
    /**
     * State 1 is the only value treated as speaking; any other value counts as silent.
     */
    private int mCurrentTtsPlayState;
    private int mLastTtsPlayState;
    /*
     *标示计时起始至今阅读状态是否改变
     */
    private boolean mTtsPlayStateChange = false;
    /*
     *标示是否同意隐私协议前的阅读时间
     */
    private long mBeforeAgreeUserProtocolUseTime = 0L;


    private AppUseTimeStatController() {
        if (reportBackgroundUseTimeHandler == null) {
            // A Handler built without a Looper binds to the looper of the thread running this
            // constructor, which is whichever thread first loads HOLDER.
            reportBackgroundUseTimeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (isAppInBackground) {
                        if (mCurrentTtsPlayState == 1) {

                            // With no state change since the last mark the open segment is the
                            // whole interval; otherwise it is added to closed segments. Example:
                            // begin 0 s, paused at 60 s (60 s stored), resumed at 100 s (begin 100
                            // s), tick at 180 s reports 60 + 80 = 140 s.
                            if (!mTtsPlayStateChange) {
                                mTtsBackgroundTime = System.currentTimeMillis() - mTtsBackgroundBeginTime;
                            } else {
                                mTtsBackgroundTime += System.currentTimeMillis() - mTtsBackgroundBeginTime;
                            }
                        }
                        if (mTtsBackgroundTime > 0) {
                            reportUseTime(mTtsBackgroundTime);
                        }

                        // Resetting the begin time here makes the next tick measure only time
                        // after this flush.
                        mTtsBackgroundTime = 0;
                        mTtsPlayStateChange = false;
                        mTtsBackgroundBeginTime = System.currentTimeMillis();
                    } else {
                        long mAppUseHeartBeat = System.currentTimeMillis();
                        if (mAppUseHeartBeat > mSwitchToForegroundTime) {
                            long mAppUseTime = mAppUseHeartBeat - mSwitchToForegroundTime;
                            reportUseTime(mAppUseTime);
                        }
                        mSwitchToForegroundTime = mAppUseHeartBeat;
                    }
                    if (reportBackgroundUseTimeHandler != null) {
                        reportBackgroundUseTimeHandler.sendEmptyMessageDelayed(MSG_GET_APP_USE_TIME,
                                REPORT_BACKGROUND_TIME_SCOPE);
                    }
                }
            };
        }
    }

    public static AppUseTimeStatController getInstance() {
        return HOLDER.instance;
    }

    public void onActivityStarted() {
        mSwitchToForegroundTime = System.currentTimeMillis();
        isAppInBackground = false;
        if (reportBackgroundUseTimeHandler != null) {
            reportBackgroundUseTimeHandler.removeCallbacksAndMessages(null);
            reportBackgroundUseTimeHandler.sendEmptyMessageDelayed(MSG_GET_APP_USE_TIME,
                    REPORT_BACKGROUND_TIME_SCOPE);
        }
    }

    /**
     * The pending tick is not cancelled, so from now on it takes the background branch. The begin
     * time is set even when TTS is silent, because the handler only reads it while the state is 1.
     */
    public void onActivityStopped() {
        isAppInBackground = true;
        mSwitchToBackgroundTime = System.currentTimeMillis();
        if (mSwitchToBackgroundTime > mSwitchToForegroundTime) {
            reportUseTime(mSwitchToBackgroundTime - mSwitchToForegroundTime);
        }
        mTtsBackgroundTime = 0;
        mTtsPlayStateChange = false;
        mTtsBackgroundBeginTime = System.currentTimeMillis();
    }


    /**
     * In the foreground, only the current and last states and the change flag are recorded,
     * because foreground time is already counted in full.
     */
    public void ttsStateChange() {
        mCurrentTtsPlayState = TTSController.getIsSpeaking();
        mTtsPlayStateChange = true;
        // Foreground time is already reported in full by the ticks, so only the state is tracked
        // here.
        if (!isAppInBackground) {
            mLastTtsPlayState = mCurrentTtsPlayState;
            return;
        }
        // Silent-to-speaking opens a background segment and restarts the teenager timer.
        if (mCurrentTtsPlayState == 1 && mLastTtsPlayState != 1) {
            mTtsBackgroundBeginTime = System.currentTimeMillis();
            TeenagerTimeLimitController.Companion.getInstance().startTimerTask();
        }
        // Speaking-to-silent closes the segment into the running total.
        if (mLastTtsPlayState == 1 && mCurrentTtsPlayState != 1) {
            mTtsBackgroundTime += System.currentTimeMillis() - mTtsBackgroundBeginTime;
            TeenagerTimeLimitController.Companion.getInstance().stopTimerTask();
        }
        mLastTtsPlayState = mCurrentTtsPlayState;
    }

    private void reportUseTime(long reportTime) {
        CosXLog.i(TAG, "reportUseTime time:" + reportTime);
        TeenagerTimeLimitController.Companion.getInstance().updateLeftTime(reportTime);
        // Before agreement, time is only buffered. After agreement, the first report carries the
        // buffer: 120000 ms buffered plus a 180000 ms slice sends 300000 ms.
        if (PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus() == false) {
            mBeforeAgreeUserProtocolUseTime += reportTime;
            return;
        }
        if (mBeforeAgreeUserProtocolUseTime > 0) {
            reportTime += mBeforeAgreeUserProtocolUseTime;
            mBeforeAgreeUserProtocolUseTime = 0L;
        }
        AppRuntimeApi.reportAppUseTime(reportTime);
    }

    /**
     * The instance is created when HOLDER is first loaded, normally on the first getInstance call.
     */
    public static class HOLDER {
        public static AppUseTimeStatController instance = new AppUseTimeStatController();
    }
}
