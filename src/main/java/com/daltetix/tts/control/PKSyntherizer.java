/*
 * Wraps the speech SDK's shared SpeechSynthesizer. init sets the context, listener, credentials
 * and parameters, authenticates in mixed mode when the network is reachable, then initialises the
 * engine; on failure it posts a TTSEvent on the bus with code 2 or 3. Playback and setting methods
 * forward to the engine, and the null-checked ones return -1 or do nothing once release has
 * cleared it. The static isInitied flag is shared by all instances: the constructor sets it and
 * release clears it.
 */
package com.daltetix.tts.control;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;

import java.util.Map;

public class PKSyntherizer{
    protected Context mContext;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Static, so a release on one instance clears it for every other instance.
     */
    public static boolean isInitied = false;

    /**
     * Runs the protected constructor and then init; init's boolean result is not kept, so callers
     * learn of failure only through the bus events.
     */
    public PKSyntherizer(Context mContext, InitConfig initConfig) {
        this(mContext);
        init(initConfig);
    }

    protected PKSyntherizer(Context context) {
        this.mContext = context;
        isInitied = true;
    }

    /**
     * 初始化参数
     * @param initConfig
     * @return
     */
    public boolean init(InitConfig initConfig) {
        // 获取SpeechSynthesizer 对象，单例模式
        boolean mix = initConfig.getTtsMode().equals(TtsMode.MIX);

        // An existing engine is reused; after release it is null, so a fresh instance is fetched.
        if(mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        }
        mSpeechSynthesizer.setContext(mContext);
        // 设置回调监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(initConfig.getListener());
        // 设置appId , appKey , secretKey
        mSpeechSynthesizer.setAppId(initConfig.getAppId());
        mSpeechSynthesizer.setApiKey(initConfig.getAppKey(), initConfig.getSecretKey());
        // 混合模式且网络可用时需要认证
        if(mix && NetworkUtil.isNetworkReachable()) {
            AuthInfo authInfo = mSpeechSynthesizer.auth(initConfig.getTtsMode());
            if(!authInfo.isSuccess()) {
                // Code 2 carries the auth error's detail message, and init returns before any
                // parameter is set.
                BusProvider.getInstance().post(new TTSEvent(2,authInfo.getTtsError().getDetailMessage()));
                return false;
            }
        }

        // 设置合成参数
        setParams(initConfig.getParams());

        // 初始化tts
        int i = mSpeechSynthesizer.initTts(initConfig.getTtsMode());
        // A non-zero result means failure; code 3 carries that number as text.
        if(i != 0) {
            // 初始化失败，发送错误码
            BusProvider.getInstance().post(new TTSEvent(3,String.valueOf(i)));
            return false;
        }
        return true;
    }

    public void onDestroy() {
        // Teardown is only release: the engine is stopped, released and dropped.
        release();
    }

    /**
     * 正式合成
     */
    public int speak(String text) {
        if (mSpeechSynthesizer != null)
            return mSpeechSynthesizer.speak(text);
        // Without an engine this returns -1, like pause, resume and stop.
        return -1;
    }

    /**
     * 正式合成
     */
    public int speak(String text,String utteranceId) {

        return mSpeechSynthesizer.speak(text,utteranceId);

    }

    /**
     * 合成但是不播放
     */
    public int synthesize(String text) {

        return mSpeechSynthesizer.synthesize(text);
    }

    /**
     * 合成但是不播放
     */
    public int synthesize(String text,String utteranceId) {

        return mSpeechSynthesizer.synthesize(text,utteranceId);

    }

    public void setParams(Map<String, String> params) {
        // When either the map or the engine is null nothing is applied; otherwise each entry goes
        // to the engine as a key and value string pair.
        if (params != null && mSpeechSynthesizer != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
            }
        }
    }

    public void setParam(String key, String value) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setParam(key, value);
        }
    }

    /**
     * 暂停播放
     */
    public int pause() {
        if (mSpeechSynthesizer != null)
            return mSpeechSynthesizer.pause();
        return -1;
    }

    /**
     * 继续播放
     */
    public int resume() {
        if (mSpeechSynthesizer != null)
            return mSpeechSynthesizer.resume();
        return -1;
    }

    /**
     * 停止合成引擎
     */
    public int stop() {
        if (mSpeechSynthesizer != null)
            return mSpeechSynthesizer.stop();
        return -1;
    }

    /**
     * 加载模型
     */
    public int loadModel(String modelPath, String modelName) {
        if(mSpeechSynthesizer != null)
            return mSpeechSynthesizer.loadModel(modelPath, modelName);
        return -1;
    }

    public void setStereoVolume(float leftVolume, float rightVolume){
        if(mSpeechSynthesizer != null){
            mSpeechSynthesizer.setStereoVolume(leftVolume, rightVolume);
        }

    }

    /**
     * 释放SDK对象
     */
    public void release() {
        // The engine is stopped before it is released, and the fields are reset even when it was
        // already null, so a second call only clears the flag again.
        if(mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
        }
        mSpeechSynthesizer = null;
        isInitied = false;
    }

}
