/*
 * Exposes voice playback to React Native: voicePlay downloads one audio clip into the current
 * user's audio folder and hands the file to the shared ReadXMediaPlayer, while voiceStop and the
 * host-pause listener both stop that same player instance. Once voicePlay gets past its argument
 * check, it settles the promise either with a map holding code 0 or with a rejection coded "-1".
 * The file name comes from the caller's id, and isInsideDir checks the resolved path before
 * anything is downloaded.
 */
package com.daltetix.rn.module;

import android.text.TextUtils;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.audio.ReadXMediaPlayer;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class RNBridgeVoiceModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeVoiceModule";

    public static final String RN_EVENT_VOICE_STOP = "RNVoiceStop";

    public RNBridgeVoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Stopping the player in onHostPause keeps audio from playing on once the host activity
        // leaves the foreground; resume and destroy do nothing.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {

            }

            @Override
            public void onHostPause() {
                ReadXMediaPlayer.getInstance(getReactApplicationContext()).stop();
            }

            @Override
            public void onHostDestroy() {

            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }

    /***
     * 播放语音
     * @param params
     */
    @ReactMethod
    public void voicePlay(ReadableMap params, Promise promise) {
        if(params == null ||promise==null){
            return ;
        }
        String id = ReactUtils.getString(params, "id");//语音id
        String url = ReactUtils.getString(params, "url");//语音url
        WritableNativeMap map = new WritableNativeMap();
        if (TextUtils.isEmpty(url)){
            promise.reject("-1", "播放失败");
            return;
        }
        //创建数据文件
        String audioDir = QDPath.getAudioUserPath(QDUserManager.getInstance().getQDUserId());
        // The id is appended straight onto audioDir with the ".sm3" suffix, so any separators or
        // ".." in the id become part of the path; the next check rejects results that resolve
        // outside audioDir.
        String path = audioDir + id + ".sm3";
        File file = new File(path);
        if (!isInsideDir(file, audioDir)) {
            promise.reject("-1", "播放失败");
            return;
        }
        // Creating the parent directories gives the download a place to write; when the file
        // already exists this step is skipped.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // The response is checked as soon as this call returns, so playback starts only after the
        // download reports success and the file is present on disk.
        QDHttpResp qdHttpResp = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true).build().download(url, path, true);
        if (!qdHttpResp.isSuccess()||!file.exists()){
            promise.reject("-1", "播放失败");
            return;
        }
        ReadXMediaPlayer.getInstance(getReactApplicationContext()).playSercetAudio(getReactApplicationContext(), file, id);
        map.putInt("code", 0);
        promise.resolve(map);
        return;
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator
     * appended to base stops a sibling such as /data/audio2/x.sm3 from passing as inside
     * /data/audio. An IOException during resolution counts as outside.
     */
    private static boolean isInsideDir(File file, String dir) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /***
     * 停止语音播放
     * resolve返回map key:code value：0 成功
     * @param params
     */
    @ReactMethod
    public void voiceStop(ReadableMap params, Promise promise) {
        if(params == null){
            return ;
        }
        String id = ReactUtils.getString(params, "id");//语音id
        // A NoSuchElementException from stop is only logged, so the promise still resolves with
        // code 0.
        try {
            ReadXMediaPlayer.getInstance(getReactApplicationContext()).stop();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", 0);
        promise.resolve(map);
        return;
    }

}
