/*
 * Drives text-to-speech through a PKSyntherizer that initTTS builds from the app keys, mixed mode,
 * speaker, volume, speed and pitch parameters, and an offline model chosen from the voicer id.
 * Playback methods forward to that synthesizer. firstSynthesiseTTS, setTTSSpeed, setTTSVoicer and
 * setSpeechOfflineSpeaker use it without a null check, so initTTS must run first. A stop timer is
 * kept either as an absolute deadline or as a chapter countdown, both checked by isTTSTimeOver.
 */
package com.daltetix.tts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.daltetix.tts.control.InitConfig;
import com.daltetix.tts.control.PKSyntherizer;
import com.daltetix.tts.listener.TTSBaiduCallBack;
import com.daltetix.tts.util.OfflineResource;
import com.daltetix.tts.util.TTSStateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReadxTTSManager implements TTSManager {
    private String mAppId;
    private String mAppKey;
    private String mSecretKey;

    private TtsMode mTTSMode = TtsMode.MIX;
    /**
     * Voicer and pitch are read by setTTSParams only when initTTS runs; voicer "1" selects the "M"
     * offline model.
     */
    private String mTTSVoicer = "1";
    private String mTTSPitch = "5";
    private static final String TTS_APP_ID = "YOUR_TTS_APP_ID";
    private static final String TTS_APP_KEY = "YOUR_TTS_APP_KEY";
    private static final String TTS_APP_SECRETKEY = "YOUR_TTS_SECRET_KEY";
    /**
     * Static, so setIsInit or endTTS on any instance changes what isInit and isSpeaking report for
     * every instance.
     */
    private static boolean mIsInit = false;

    protected SpeechSynthesizer mSpeechSynthesizer;
    private Context mContext;
    private int mTTSSpeed;
    /**
     * A nonzero value is an absolute System.currentTimeMillis() deadline.
     */
    private long mTTSTimeStr = 0;//为0表示没有设置过定时关闭
    /**
     * Number of chapter ends to wait for before stopping; mChapterCount counts the ends seen since
     * the countdown was last set.
     */
    private int mChapterConuntdown = 0;
    private int mChapterCount = 0;
    private PKSyntherizer mPKSyntherizer;


    public ReadxTTSManager(Context context) {
        if (context instanceof Activity) {
            //使用ApplicationContext，避免持有Activity
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
    }

    public void initTTS() {
        // 设置初始化参数
        mAppId = TTS_APP_ID;
        mAppKey = TTS_APP_KEY;
        mSecretKey = TTS_APP_SECRETKEY;
        // setTTSParams runs here, so a pitch or voicer stored before this call takes effect, and
        // event code 1 is posted right after the synthesizer is constructed.
        InitConfig initConfig = new InitConfig(mAppId, mAppKey, mSecretKey, mTTSMode,
                setTTSParams(), new TTSBaiduCallBack());
        mPKSyntherizer = new PKSyntherizer(ApplicationContext.getInstance(), initConfig);
        if (null != mPKSyntherizer) {
            BusProvider.getInstance().post(new TTSEvent(1, "Success"));
        }
    }

    /**
     * Authorizes the shared SpeechSynthesizer singleton, a path separate from PKSyntherizer, and
     * reuses it across calls. Only the online branch calls auth, so false can come only from that
     * check.
     */
    public boolean initLicence() {
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        }
        // 设置上下文
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setSpeechSynthesizerListener(new TTSBaiduCallBack());
        // App ID (离线授权)
        mSpeechSynthesizer.setAppId(TTS_APP_ID);
        // apikey和secretkey (在线授权)
        mSpeechSynthesizer.setApiKey(TTS_APP_KEY, TTS_APP_SECRETKEY);
        // 授权检测，无网络时视为成功
        boolean isSuccess;
        if (NetworkUtil.isNetworkReachable()) {
            isSuccess = mSpeechSynthesizer.auth(mTTSMode).isSuccess();
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    public long getTTSTimeStr() {
        return mTTSTimeStr;
    }

    public void setTTSTimeStr(long TTSTimeStr) {
        mTTSTimeStr = TTSTimeStr;
    }

    public int getChapterConuntdown() {
        return mChapterConuntdown;
    }

    public void setChapterConuntdown(int chapterConuntdown) {
        mChapterConuntdown = chapterConuntdown;
        mChapterCount = 0;
    }

    /**
     * When a countdown is set and isOver is true, the chapter countdown decides. With a countdown
     * of 3, the first two calls post event 27 with 2 and then 1 remaining and return false. The
     * third call closes the notification, clears the countdown and returns true; otherwise the
     * deadline decides.
     */
    public boolean isTTSTimeOver(Boolean isOver) {
        boolean isTTSTimeOver;
        if (mChapterConuntdown != 0 && isOver) {
            mChapterCount++;
            if (mChapterCount >= mChapterConuntdown) {
                TTSStateUtils.closeNotification(mContext);
                setChapterConuntdown(0);
                return true;
            } else {
                BusProvider.getInstance().post(new TTSEvent(27, (mChapterConuntdown - mChapterCount) + "章后"));
                return false;
            }
        }
        long nowTime = System.currentTimeMillis();
        long timeCha;
        if (mTTSTimeStr == 0) {
            isTTSTimeOver = false;
        } else {
            timeCha = mTTSTimeStr - nowTime;//距定时结束的剩余时间
            // A deadline equal to now already counts as over. The deadline is not cleared, so
            // later calls keep returning true until setTTSTimeStr(0).
            isTTSTimeOver = timeCha <= 0;
        }
        if (isTTSTimeOver) {
            TTSStateUtils.closeNotification(mContext);
        }
        return isTTSTimeOver;
    }

    /**
     * Builds the starting engine parameters; the offline text and model file entries are added
     * only when the resource for the current voicer loads.
     */
    protected Map<String, String> setTTSParams() {
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, mTTSVoicer);
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, String.valueOf(9));
        params.put(SpeechSynthesizer.PARAM_PITCH, mTTSPitch);
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        // 离线资源文件
        OfflineResource offlineResource = createOfflineResource(chooseSpeaker(mTTSVoicer));
        if (offlineResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        return params;
    }

    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            // An IOException is printed and turned into null, which the callers treat as having no
            // offline model.
            offlineResource = new OfflineResource(ApplicationContext.getInstance(), voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineResource;
    }

    public void setSpeechOfflineSpeaker(String voicer) {
        OfflineResource offlineResource = createOfflineResource(chooseSpeaker(voicer));
        // When the resource cannot load, the current offline model stays in place.
        if (offlineResource == null) {
            return;
        }
        mPKSyntherizer.loadModel(offlineResource.getModelFilename(), offlineResource.getTextFilename());
    }

    /**
     * 根据男声女声选择合适的offlineSpeaker
     */
    private String chooseSpeaker(String voicer) {
        String speaker = "M";
        // Unlisted ids, including "2", fall back to "M"; a null voicer makes the string switch
        // throw NullPointerException.
        switch (voicer) {
            case "0":
                speaker = "F";
                break;
            case "1":
                speaker = "M";
                break;
            case "3":
                speaker = "X";
                break;
            case "4":
                speaker = "Y";
                break;
        }
        return speaker;
    }

    /**
     * 合成并播放
     */
    @Override
    public void startTTS(String tts) {
        if (mPKSyntherizer != null) {
            // Text over 450 characters is cut to its first 400, so 500 characters play as 400
            // while 450 play whole. A null string throws here.
            if (tts.length()>450) {
                Log.v("Yu1000","what the possible");
                tts = tts.substring(0,400);
            }
            mPKSyntherizer.speak(tts);
        } else{
            Log.v("Yu1000","error");
        }
    }

    public void firstSynthesiseTTS(String tts) {
        mPKSyntherizer.synthesize(tts);
    }


    public void stopTTS() {
        if (mPKSyntherizer != null) {
            mPKSyntherizer.stop();
        }
    }

    @Override
    public void endTTS() {
        // Releases the synthesizer but keeps the reference. The chapter countdown resets only when
        // a synthesizer existed, while the shared init flag is always cleared.
        if (mPKSyntherizer != null) {
            mPKSyntherizer.stop();
            mPKSyntherizer.release();
            mChapterConuntdown = 0;
        }
        mIsInit = false;
    }

    @Override
    public boolean isSpeaking() {
        return mIsInit;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void setIsInit(boolean mIsInit) {
        ReadxTTSManager.mIsInit = mIsInit;
    }

    public void setTTSSpeed(int speed) {
        // Accepts 0 to 15 and sends speed + 1, so 0 becomes "1" and 15 becomes "16". Values
        // outside that range are dropped and the stored speed stays unchanged.
        if (speed <= 15 && speed >= 0) {
            mTTSSpeed = speed;
            mPKSyntherizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf((speed + 1) * 1));
        }
    }

    public void setTTSPitch(String TTSPitch) {
        if (TextUtils.isEmpty(TTSPitch)) {
            return;
        }
        // Only stored; it reaches the engine through setTTSParams on the next initTTS.
        mTTSPitch = TTSPitch;
    }

    public String getTTSPitch() {
        return mTTSPitch;
    }


    public int getTTSSpeed() {
        return mTTSSpeed;
    }

    public String getTTSVoicer() {
        return mTTSVoicer;
    }

    public void setTTSVoicer(String TTSVoicer) {
        if (TextUtils.isEmpty(TTSVoicer)) {
            return;
        }
        mTTSVoicer = TTSVoicer;
        // Sets the speaker parameter, then loads the offline model that chooseSpeaker picks for
        // the same id.
        mPKSyntherizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, mTTSVoicer);
        setSpeechOfflineSpeaker(mTTSVoicer);
    }

    public void setStereoVolume(float leftGain, float rightGain) {
        if (mPKSyntherizer != null) {
            mPKSyntherizer.setStereoVolume(leftGain, rightGain);
        }
    }

    public void pauseTTS() {
        pauseTTSWithoutNotify(true);
    }

    public void pauseTTSWithoutNotify(boolean isDispatch) {
        if (mPKSyntherizer != null) {
            mPKSyntherizer.pause();
        }
    }

    public int resumeTTS() {
        if (mPKSyntherizer != null) {
            // Returns the synthesizer's result code, or -1 when initTTS never ran.
            return mPKSyntherizer.resume();
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Only the synthesizer is destroyed; the static init flag and the timer state are left as
        // they are.
        if (mPKSyntherizer != null) {
            mPKSyntherizer.onDestroy();
        }
    }
}
