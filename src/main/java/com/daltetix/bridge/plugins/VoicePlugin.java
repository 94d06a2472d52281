/*
 * Plays or stops a role's voice clip on request from a web page. The play route downloads the clip
 * from a query URL to a per-user file named after the route's voiceId, after checking that the
 * resolved path stays inside that user's audio directory. It downloads on a background thread,
 * hands the file to the shared ReadXMediaPlayer, and completes the result on the main thread. The
 * stop route stops that same shared player.
 */
package com.daltetix.bridge.plugins;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.MainApplication;
import com.daltetix.audio.ReadXMediaPlayer;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.library.http.QDHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoicePlugin implements IHBPlugin {

    private static final String TAG = "VoicePlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    private void generateInvocation(String router, String method) {
        invocationMap.put(router, new HBInvocation(this, method));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/role/voice/:voiceId/play", "voicePlay");
        generateInvocation("/role/voice/stop", "voiceStop");
        return invocationMap;
    }

    /**
     * Always completes with an empty result; any exception from stopping the player is only
     * printed.
     */
    private HBInvokeResult voiceStop(HBRouteInfo routeInfo) {
        Log.d(TAG, "voiceStop");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();

        try {
            ReadXMediaPlayer.getInstance(MainApplication.getInstance().getApplicationContext()).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Returns immediately. The result is completed later on the main thread with empty data once
     * playback starts, or with an error if the URL is empty, the path escapes the user directory,
     * or the download fails.
     */
    private HBInvokeResult voicePlay(HBRouteInfo routeInfo) {

        Log.d(TAG, "voicePlay");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        String voiceId = routeInfo.getParams().get("voiceId");
        String url = routeInfo.getQuery().get("url");
        if (TextUtils.isEmpty(url)) {
            hbInvokeResult.onError(new Throwable("播放失败"));
            return hbInvokeResult;
        }
        String basePath = QDPath.getAudioUserPath(QDUserManager.getInstance().getQDUserId());
        // voiceId comes straight from the route, so the path is checked below; for example, "../x"
        // resolves outside basePath and is refused.
        String path = basePath + voiceId + ".sm3";
        File file = new File(path);
        if (!isInsideDir(new File(basePath), file)) {
            hbInvokeResult.onError(new Throwable("播放失败"));
            return hbInvokeResult;
        }
        // Ensures the target directory exists so the download can write the file.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // Network work runs off the main thread, and the Handler moves each completion of the
        // result back onto the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean success = new QDHttpClient.Builder()
                    .setLazyLoad(false)
                    .setUseCache(false)
                    .setNoStore(true)
                    .build().download(url, path, true).isSuccess();
            // Success requires both a successful download and the file actually being present
            // before playback is attempted.
            if (success) {
                if (file.exists()) {
                    ReadXMediaPlayer.getInstance(MainApplication.getInstance().getApplicationContext()).playSercetAudio(MainApplication.getInstance().getApplicationContext(), file, voiceId);
                    handler.post(() -> {
                        hbInvokeResult.setResultData("");
                    });
                } else {
                    handler.post(() -> {
                        hbInvokeResult.onError(new Throwable("播放失败"));
                    });
                }
            } else {
                handler.post(() -> {
                    hbInvokeResult.onError(new Throwable("播放失败"));
                });
            }
        }, TAG + "-voicePlay").start();

        return hbInvokeResult;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator keeps "/a/b" from accepting "/a/bc/x", and also rejects the base
     * directory itself. An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
