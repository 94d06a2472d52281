/*
 * Lets bridge callers request and check microphone permission and record audio to an MP3 file that
 * is returned as Base64. startRecord and stopRecord share the single mp3Recorder field. Start
 * creates it lazily and records into the audio path; stop ends recording, encodes the file and
 * clears the field so the next start builds a fresh recorder. Permission requests are
 * asynchronous, so results from the request paths are filled in by callbacks after the method has
 * returned.
 */
package com.daltetix.bridge.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.buihha.audiorecorder.Mp3Recorder;
import com.jaltelio.QDReader.core.config.QDPath;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AudioRecordPlugin implements IHBPlugin {

    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    /**
     * Null between sessions. It is non-null from the first successful permission check until
     * stopRecord, and is reused by repeated starts while it exists.
     */
    private Mp3Recorder mp3Recorder;

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/audio/permission/request", "requestRecordPermission");
        generateInvocation("/audio/permission/status", "audioStatus");
        generateInvocation("/audio/record/start", "startRecord");
        generateInvocation("/audio/record/stop", "stopRecord");
        return invocationMap;
    }

    /**
     * Without RECORD_AUDIO, it requests the permission and returns a result that the callback
     * completes. On grant, it calls itself again; that call now passes the check and records, and
     * its own result object is discarded. With permission, it records only if not already
     * recording, so a second start during a recording returns a result with no data set.
     */
    private HBInvokeResult startRecord(){
        final HBInvokeResult invokeResult = new HBInvokeResult();
        if (!AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(), new String[]{Manifest.permission.RECORD_AUDIO}).build())){
            AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(), new String[]{Manifest.permission.RECORD_AUDIO})
                    .callback(new RequestPermissionsCallBack() {
                        @Override
                        public void onPermissionsGranted() {
                            invokeResult.setResultData("开始录音");
                            startRecord();
                        }

                        @Override
                        public void onPermissionsDenied(boolean userBanAsk) {
                            invokeResult.setResultData("未获取权限");
                        }
                    })
                    .produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getString(R.string.produce_audio_title), MainApplication.getInstance().getString(R.string.produce_audio_desc)))
                    .build());
            return invokeResult;
        }else {
            if (mp3Recorder == null) {
                mp3Recorder = new Mp3Recorder();
            }
            if (!mp3Recorder.isRecording()) {
                try {
                    // The name is six random letters followed by the millisecond clock and ".mp3",
                    // which makes two recordings unlikely to share a file name.
                    String fileName = getRandomString() +"" +System.currentTimeMillis()+ ".mp3";
                    mp3Recorder.startRecording(QDPath.getAudioPath(), fileName);
                    invokeResult.setResultData("开始录音");
                } catch (IOException e) {
                    e.printStackTrace();
                    invokeResult.setResultData("录音失败");
                }
            }
            return invokeResult;
        }
    }

    private String getRandomString() {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // nextInt(52) yields 0 to 51, exactly the index range of the 52-letter string above.
            int number = random.nextInt(52);
            sb.append(letters.charAt(number));
        }

        return sb.toString();
    }

    /**
     * With no recorder, it returns a result with no data. Otherwise it stops first and then
     * encodes mp3Recorder.mp3File. Clearing the field afterwards makes a repeated stop return
     * empty.
     */
    private HBInvokeResult stopRecord(){
        HBInvokeResult invokeResult = new HBInvokeResult();
        if (mp3Recorder != null){
            mp3Recorder.stopRecording();
            String mp3Base64 = fileToBase64(mp3Recorder.mp3File);
            invokeResult.setResultData(mp3Base64);
            mp3Recorder = null;
        }
        return invokeResult;
    }

    /**
     * Reads the file with a single read into a buffer sized by available(). It returns Base64 text
     * in Base64.DEFAULT form, which inserts line breaks. Any open or read error is printed and
     * yields null.
     */
    public static String fileToBase64(File file) {

        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }


    /**
     * Always goes through the permission helper and returns at once. The callback later sets "1"
     * on grant or "0" on denial, ignoring whether the user blocked further prompts.
     */
    private HBInvokeResult requestRecordPermission(){
        final HBInvokeResult invokeResult = new HBInvokeResult();
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(), new String[]{Manifest.permission.RECORD_AUDIO})
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        invokeResult.setResultData("1");
                    }

                    @Override
                    public void onPermissionsDenied(boolean userBanAsk) {
                        invokeResult.setResultData("0");
                    }
                })
                .produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getString(R.string.produce_audio_title), MainApplication.getInstance().getString(R.string.produce_audio_desc)))
                .build());
        return invokeResult;
    }

    private HBInvokeResult audioStatus(){
        HBInvokeResult invokeResult = new HBInvokeResult();
        // PERMISSION_GRANTED (0) becomes 1 and PERMISSION_DENIED (-1) becomes 0. These mirror the
        // "1"/"0" of requestRecordPermission but are sent as an int.
        int result = ContextCompat.checkSelfPermission(MainApplication.getInstance().getActivity(), Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            result = 1; //已开启权限
        } else if (result == PackageManager.PERMISSION_DENIED) {
            result = 0;
        }
        invokeResult.setResultData(result);
        return invokeResult;
    }

    /**
     * Registers a route against a method name on this instance; a later call with the same route
     * replaces the earlier entry.
     */
    private void generateInvocation(String route, String methodName){
        invocationMap.put(route, new HBInvocation(this, methodName));
    }

}
