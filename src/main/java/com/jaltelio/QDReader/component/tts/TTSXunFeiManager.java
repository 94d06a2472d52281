/*
 * Drives a device speech-synthesis service to read page text aloud, and reports progress back
 * through a callback. The constructor registers the speech utility on a single-thread pool.
 * initTTS then creates the synthesizer, and its init listener either signals readiness or, on a
 * later successful init while speaking, restarts reading from the last progress offset. startTTS
 * applies the stored speed, voice and stream parameters and posts the speak call to a handler,
 * while the play listener tracks speaking flags, records progress and requests the next page when
 * a passage ends. endTTS destroys the synthesizer, so initTTS must run again before reading
 * resumes.
 */
package com.jaltelio.QDReader.component.tts;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.jaltelio.QDReader.component.entity.TTSVoicerItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTSXunFeiManager implements TTSManager {
    private boolean mSaveLog;
    private QDReaderUserSetting mUserSetting;
    private TTSNewCallBack mCallBack;
    private Handler mHandler = new Handler();
    private SpeechSynthesizer mTts;
    /**
     * Both setParams and startTTS act only when this is the local engine, and nothing in this
     * class changes it.
     */
    private String mEngineType = SpeechConstant.TYPE_LOCAL;
    private int mTTSSpeed;
    private String mTTSVoicer;

    private String mReadText;
    private String mTTSTimeStr;
    /**
     * Start offset, within mReadText, of the segment being spoken; onSpeakProgress updates it, and
     * it is used to resume after a re-init.
     */
    private int mReadPos;
    private boolean mIsSpeaking = false;
    private boolean mIsInit = false;
    /**
     * Becomes true on the first onSpeakBegin after endTTS, so the start toast appears once per
     * session. onCompleted uses it to choose between NextPage and the completion toast.
     */
    private boolean mIsNextPage = false;
    private boolean mIsOpenEngineSettings = false;
    /**
     * When true, setParams sends an empty voice name instead of mTTSVoicer; loaded in initTTS and
     * updated by getVoicers.
     */
    private boolean mIsLowerVersion = false;

    private String TAG = "TTS";

    /**
     * ShowToast receives 1 when init fails, 2 when speech first begins, and 3 when a passage
     * completes before any speech began.
     */
    public interface TTSNewCallBack {
        public void InitOk();

        public void ShowToast(int type);

        public void ShowNotInstalled();

        public void NextPage();
    }

    public TTSXunFeiManager(TTSNewCallBack callBack, QDReaderUserSetting QDUserSetting) {
        try {
            mCallBack = callBack;
            mUserSetting = QDUserSetting;
            // Creating the utility on the pool keeps the constructor from blocking; initTTS checks
            // getUtility for null, so calling it before this task runs does nothing.
            ThreadPool.getInstance(1).submit(new Runnable() {

                @Override
                public void run() {
                    SpeechUtility.createUtility(ApplicationContext.getInstance(), "appid=YOUR_APP_ID");
                }
            });
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void initTTS() {
        if (SpeechUtility.getUtility() != null) {
            if (!(SpeechUtility.getUtility().checkServiceInstalled())) {
                log("init TTS : not installed");
                if (null != mCallBack)
                    mCallBack.ShowNotInstalled();
            } else {
                log("init TTS : installed");
                mTTSSpeed = mUserSetting.getSettingTTSSpeed();
                mTTSVoicer = mUserSetting.getSettingTTSVoicer();
                // Only the exact stored string "1" turns on the lower-version mode.
                mIsLowerVersion = mUserSetting.getSettingTTSLowerVersion().equals("1");
                if (null != mTtsInitListener)
                    mTts = SpeechSynthesizer.createSynthesizer(ApplicationContext.getInstance(), mTtsInitListener);
            }
        }
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            log("InitListener onInit code:" + code);
            if (code != 0) {
                if (null != mCallBack)
                    mCallBack.ShowToast(1);
            } else if (!mIsInit) {
                mIsInit = true;
                if (null != mCallBack)
                    mCallBack.InitOk();
            } else {
                if (mIsSpeaking) {// 初始化后继续播放
                    // For example, with a 500-character mReadText and mReadPos 120, the remaining
                    // 380 characters are read; startTTS then stores that substring, so later
                    // offsets count from it.
                    if (!TextUtils.isEmpty(mReadText) && mReadPos < mReadText.length()) {
                        startTTS(mReadText.substring(mReadPos));
                    } else {
                        if (null != mCallBack)
                            mCallBack.NextPage();
                    }
                }
            }
        }
    };

    /**
     * Parameters are cleared first so values from an earlier call do not linger. This runs before
     * each start and after speed or voice changes, and it does nothing while mTts is null.
     */
    private void setParams() {
        if (mTts != null) {
            // 清空参数
            mTts.setParameter(SpeechConstant.PARAMS, null);
            // 根据合成引擎设置相应参数
            if (mEngineType.equals(SpeechConstant.TYPE_LOCAL)) {
                // 设置使用本地引擎
                mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
                // 设置发音人
                if (mIsLowerVersion) {
                    mTts.setParameter(SpeechConstant.VOICE_NAME, "");
                } else {
                    mTts.setParameter(SpeechConstant.VOICE_NAME, mTTSVoicer);
                }
                mTts.setParameter(SpeechConstant.SPEED, String.valueOf(mTTSSpeed));// 设置合成语速
                // 设置播放音频流类型
                mTts.setParameter(SpeechConstant.STREAM_TYPE, String.valueOf(AudioManager.STREAM_MUSIC));
            }
        }
    }

    @Override
    public void startTTS(final String text) {
        log("start TTS text(" + text.length() + ") " + toString());
        mReadText = text;
        if (mEngineType.equals(SpeechConstant.TYPE_LOCAL)) {
            if (!(SpeechUtility.getUtility().checkServiceInstalled())) {
                if (null != mCallBack)
                    mCallBack.ShowNotInstalled();
            } else {
                setParams();
                // This value is written to the user settings every time reading starts.
                mUserSetting.setSettingTTSType(2);
                // The handler was created on the constructing thread's looper, so startSpeaking
                // runs on that thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        // 进行语音合成
                        if (mTts != null && mTtsPlayListener != null) {
                            int code = mTts.startSpeaking(text, mTtsPlayListener);
                            // Failure codes other than 21001 are not reported here.
                            if (code != 0) {
                                // 组件未安装
                                if (code == 21001) {
                                    if (null != mCallBack)
                                        mCallBack.ShowNotInstalled();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void endTTS() {
        if (mTts != null) {
            // Clearing mIsInit makes the next initTTS report InitOk rather than resume. Nulling
            // mTts after destroy turns pause, resume and setParams into no-ops.
            mIsNextPage = false;
            mIsSpeaking = false;
            // 取消合成
            mTts.stopSpeaking();
            // 退出时释放连接
            mIsInit = false;
            mTts.destroy();
            mTts = null;
        }
        log("end TTS :" + toString());
    }

    public void pauseTTS() {
        if (mTts != null) {
            mTts.pauseSpeaking();
            // The flag is set here as well as in the listener's pause and resume callbacks.
            mIsSpeaking = false;
            log("pauseTTS:" + toString());
        }
    }

    public void resumeTTS() {
        if (mTts != null) {
            mTts.resumeSpeaking();
            mIsSpeaking = true;
            log("resumeTTS:" + toString());
        }
    }

    @Override
    public void onDestroy() {
        // The callback is dropped first, so that listener events arriving during or after teardown
        // reach no UI.
        mCallBack = null;
        if (mTts != null) {
            endTTS();
        }
    }

    private SynthesizerListener mTtsPlayListener = new SynthesizerListener() {
        // 开始播放
        public void onSpeakBegin() {
            mIsSpeaking = true;
            if (!mIsNextPage) {
                if (null != mCallBack)
                    mCallBack.ShowToast(2);
                mIsNextPage = true;
            }
            log("PlayListener onSpeakBegin:" + TTSXunFeiManager.this.toString());
        }

        // 暂停播放
        public void onSpeakPaused() {
            mIsSpeaking = false;
            log("PlayListener onSpeakPaused:" + TTSXunFeiManager.this.toString());
        }

        // 继续播放
        public void onSpeakResumed() {
            mIsSpeaking = true;
            log("PlayListener onSpeakResumed:" + TTSXunFeiManager.this.toString());
        }

        // 合成进度
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        // 播放进度
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // beginPos is relative to the text most recently passed to startSpeaking.
            mReadPos = beginPos;
        }

        // 播放完毕
        public void onCompleted(SpeechError error) {
            mIsSpeaking = false;
            log("PlayListener onCompleted:" + TTSXunFeiManager.this.toString());
            if (error == null) {
                // mIsNextPage is cleared only by endTTS, so every successful completion after the
                // first begin advances the page.
                if (mIsNextPage) {
                    if (null != mCallBack)
                        mCallBack.NextPage();
                } else {
                    if (null != mCallBack)
                        mCallBack.ShowToast(3);
                }
            } else {
                log("PlayListener onCompleted errorCode:" + error.getErrorCode());
                // Any other error still turns the page, so reading carries on with the next page.
                switch (error.getErrorCode()) {
                // 该错误码不翻页
                case 20017:
                    break;
                default:
                    if (null != mCallBack)
                        mCallBack.NextPage();
                    break;
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Parses the utility's TTS parameter as JSON and keeps only zh_cn voicers. The entry marked
     * selected is adopted only after engine settings were opened, and it is persisted only when
     * isSave is true. The result is null unless ret is 0 with a voicer array; a JSONException
     * thrown mid-loop returns the entries collected so far.
     */
    public ArrayList<TTSVoicerItem> getVoicers(boolean isSave) {
        ArrayList<TTSVoicerItem> voicersArray = null;
        String returnStr = SpeechUtility.getUtility().getParameter(SpeechConstant.TTS);
        try {
            JSONObject result = new JSONObject(returnStr);
            log("getVoicers :" + result.toString());
            switch (result.getInt("ret")) {
            // 无结果
            case 20004:
                mIsLowerVersion = true;
                mUserSetting.setSettingTTSLowerVersion("1");
                log("getVoicers : ERROR_INVALID_RESULT");
                break;
            // 成功
            case 0:
                mIsLowerVersion = false;
                mUserSetting.setSettingTTSLowerVersion("0");
                JSONArray voicers = result.getJSONObject("result").optJSONArray(SpeechConstant.TTS);
                if (voicers != null) {
                    voicersArray = new ArrayList<TTSVoicerItem>();
                    for (int i = 0; i < voicers.length(); i++) {
                        JSONObject jobj = voicers.getJSONObject(i);
                        TTSVoicerItem voicer = new TTSVoicerItem(jobj);
                        // The comparison ignores case, so "ZH_CN" also passes; other languages are
                        // dropped.
                        if (voicer.language.equalsIgnoreCase("zh_cn")) {
                            voicer.processNick(voicer);
                            if (voicer.selected && mIsOpenEngineSettings) {
                                mTTSVoicer = voicer.name;
                                if (isSave)
                                    mUserSetting.setSettingTTSVoicer(voicer.name);
                            }
                            voicersArray.add(voicer);
                        }
                    }
                }
                break;
            // 版本过低
            case 20018:
                mIsLowerVersion = true;
                mUserSetting.setSettingTTSLowerVersion("1");
                log("getVoicers : ERROR_VERSION_LOWER");
            default:
                break;
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return voicersArray;
    }

    @Override
    public boolean isSpeaking() {
        // This returns mIsNextPage, not mIsSpeaking, so it stays true across pauses and between
        // pages until endTTS.
        return mIsNextPage;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public static String getDownloadUrl() {
        String strUrl = "";
        // A cloud setting of "2" selects the configured APK URL; any other value, including a
        // missing one, uses the utility's component URL.
        if ("2".equals(CloudConfig.getInstance().getCloudSetting("SpeechServiceType")))
            strUrl = CloudConfig.getInstance().getCloudSetting("SpeechServiceApkUrl");
        else
            strUrl = SpeechUtility.getUtility().getComponentUrl();
        return strUrl;
    }

    public int getServiceVersion() {
        return SpeechUtility.getUtility().getServiceVersion();
    }

    public void openEngineSettings() {
        mIsOpenEngineSettings = true;
        if (!(SpeechUtility.getUtility().checkServiceInstalled())) {
            if (null != mCallBack)
                mCallBack.ShowNotInstalled();
        } else {
            SpeechUtility.getUtility().openEngineSettings(SpeechConstant.TTS);
        }
    }

    public static boolean checkServiceInstalled() {
        return SpeechUtility.getUtility().checkServiceInstalled();
    }

    /**
     * Looks the package up directly through PackageManager, without the speech utility; a missing
     * package is logged and yields false.
     */
    public static boolean checkIFlyServiceInstalled() {
        try {
            PackageManager pm = ApplicationContext.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.iflytek.speechcloud", 0);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
        }
        return false;
    }

    public void update() {
        // Refreshes the voicer list and persists any selected voicer, discarding the list itself.
        getVoicers(true);
    }

    /**********
     * properties set
     */
    public void setTTSSpeed(int speed) {
        // Only values from 1 to 100 are accepted, so 0 or 101 is ignored. The speed is saved even
        // when mTts is null.
        if (speed <= 100 && speed > 0) {
            mTTSSpeed = speed;
            setParams();
            mUserSetting.setSettingTTSSpeed(speed);
        }
    }

    public int getTTSSpeed() {
        return mTTSSpeed;
    }

    public String getTTSVoicer() {
        return mTTSVoicer;
    }

    public void setTTSVoicer(String mTTSVoicer) {
        // A null or empty name is ignored, leaving the current voicer in place.
        if (!TextUtils.isEmpty(mTTSVoicer)) {
            this.mTTSVoicer = mTTSVoicer;
            setParams();
            mUserSetting.setSettingTTSVoicer(mTTSVoicer);
        }
    }

    public boolean isOpenEngineSettings() {
        return mIsOpenEngineSettings;
    }

    public void setOpenEngineSettings(boolean openEngineSettings) {
        this.mIsOpenEngineSettings = openEngineSettings;
    }

    public String getTTSTimeStr() {
        return mTTSTimeStr;
    }

    public void setTTSTimeStr(String TTSTimeStr) {
        mTTSTimeStr = TTSTimeStr;
    }

    public boolean isTTSTimeOver() {
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        // A null string means no timer is set, so the result is false. An empty string sets
        // aimTime to now plus a fixed positive offset, which also yields false. Otherwise the
        // string is read as epoch milliseconds; for example "1000" is always in the past and
        // yields true.
        if (mTTSTimeStr != null) {
            long aimTime = nowTime + 1039228928L;
            if (!TextUtils.isEmpty(mTTSTimeStr)) {
                aimTime = Long.parseLong(mTTSTimeStr);
            }
            if (aimTime - nowTime <= 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "TTSXunFeiManager{" + "isSpeaking=" + mIsSpeaking + ", isNextPage=" + mIsNextPage + '}';
    }

    private void log(String msg) {
        // mSaveLog is never assigned in this class, so it stays false and messages go to Logger.e
        // with the tag prefixed.
        if (mSaveLog) {
            Logger.d(TAG, msg);
        } else {
            Logger.e(TAG + " " + msg);
        }
    }
}
