/*
 * Manages a single speech-synthesis resource package. It checks that the expected data files exist
 * under the TTS path, downloads a fixed zip on request, unzips it into that path, and relays
 * progress, completion and errors to one registered callback. The singleton holds one TTSFileModel
 * built in the constructor, whose URL host comes from the tts.host system property or a default.
 * The downloading flag makes repeated startDownload calls no-ops while a download runs; the flag
 * is cleared after the unzip or after a failure. Static MD5 helpers turn a file's bytes into a
 * lowercase hex digest.
 */
package com.jaltelio.QDReader.readerengine.view.menu.tts;

import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.readerengine.download.DownloadProgressHandler;
import com.jaltelio.QDReader.readerengine.download.FileDownloader;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class TTSFileManager {
    private static TTSFileManager instance = new TTSFileManager();
    /**
     * Files the unpacked package must provide; isAvailable requires every one of them to be
     * present under HXAppPath.getTTSPath().
     */
    private static String[] BAIDU_TTS_FILE = new String[] {"bd_etts_text.dat"
            , "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat"
            , "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat"
            , "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
            , "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat"
    };
    /**
     * Digests paired by index with BAIDU_TTS_FILE; an entry is used for a check only when it is
     * non-empty.
     */
    private static String[] BAIDU_TTS_FILE_MD5 = new String[] {""
            , ""
            , ""
            , ""
            , ""
    };

    /**
     * Single listener slot: registering a new listener replaces the old one, and every use checks
     * for null because none may be set.
     */
    private TTSFileDownloadCallback mTtsFileDownloadCallback;
    private boolean downloading = false;
    private TTSFileModel ttsFileModel;

    /**
     * Private, so instances come only from the static field or getInstance. tts.host is read once
     * here, so later changes to that property do not change the URL.
     */
    private TTSFileManager() {
        ttsFileModel = new TTSFileModel(
                System.getProperty("tts.host", "https://resources.example") + "/app/resources/tts/baidu/android/baiduTTSV3.0.0.zip",
                HXAppPath.getTTSPath(), "baiduTTSV3.0.0.zip", "");
    }

    public static TTSFileManager getInstance() {
        if (instance == null) {
            instance = new TTSFileManager();
        }
        return instance;
    }

    public void setTtsFileDownloadCallback(TTSFileDownloadCallback ttsFileDownloadCallback) {
        if (mTtsFileDownloadCallback != null) {
            mTtsFileDownloadCallback = null;
        }
        mTtsFileDownloadCallback = ttsFileDownloadCallback;
    }

    public boolean isDownLoading(){
        return downloading;
    }


    public boolean isAvailable() {
        return isAvailable(ttsFileModel);
    }

    /**
     * Returns false at the first missing file, so a partly unpacked package counts as unavailable.
     * The model is only checked for null; the paths come from the TTS directory and the file list.
     */
    private boolean isAvailable(TTSFileModel model) {
        if (model == null) {
            return false;
        }

        for (int i = 0; i < BAIDU_TTS_FILE.length; i++){
            File file = new File(HXAppPath.getTTSPath() + File.separator + BAIDU_TTS_FILE[i] );
            if (!file.exists()) {
                return false;
            }

            if (!TextUtils.isEmpty(BAIDU_TTS_FILE_MD5[i]) && !getMD5(file).equals(file) ) {
                return false;
            }
        }
        return true;

    }

    /**
     * Only a call made while no download is running starts one; the flag stays set until
     * completion or error clears it.
     */
    public void startDownload() {
        if (!downloading){
            downloading = true;
            downloadFile();
        }
    }


    private void downloadFile() {
        download(ttsFileModel.url, ttsFileModel.fileName, ttsFileModel.savepath, new DownloadProgressHandler() {
            @Override
            public void onProgress(int progress, long downloadLength, long totalLength) {
                Log.d("------->", "TTS下载:" + progress);
                if (mTtsFileDownloadCallback != null) {
                    mTtsFileDownloadCallback.onProgress(progress);
                }
                downloading = true;
            }

            @Override
            public void onCompleted(File file) {
                Log.d("------->", "TTS下载: 完成");
                // The unzip runs before completion is reported, so the callback finds the files
                // already in place. An IOException while unzipping is reported as onError with
                // code -1 instead. The flag is cleared in both cases.
                try {
                    ZipUtils.unZipFile(file, HXAppPath.getTTSPath());
                    if (mTtsFileDownloadCallback != null) {
                        mTtsFileDownloadCallback.onCompleted(ttsFileModel);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mTtsFileDownloadCallback != null) {
                        mTtsFileDownloadCallback.onError(-1, e.getMessage(), ttsFileModel);
                    }
                }
                downloading = false;
            }

            @Override
            public void onError(Throwable e) {
                if (mTtsFileDownloadCallback != null) {
                    mTtsFileDownloadCallback.onError(-1, e.getMessage(), ttsFileModel);
                }
                downloading = false;
            }
        });
    }

    private void download(String url, String fileName, String savepath, DownloadProgressHandler handler) {
        DownloadFileService service = RetrofitManager.getInstance().getService(DownloadFileService.class, false);
        FileDownloader.downloadFile(service.downloadApkFile(url), savepath, fileName, handler);
    }


    /**
     * Reads the file into an array sized by file.length(). Returns null only when the file cannot
     * be opened; a read IOException is just logged, and the array is still returned.
     */
    public static byte[] getByte(File file){
        byte[] bytes=new byte[(int) file.length()];
        InputStream is;
        try {
            is = new FileInputStream(file);
            try {
                is.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    //先转为Byte，然后使用getMD5(byte[] input)
    public static String getMD5(byte[] input) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // The whole input is digested in one update. A null input or an unavailable algorithm
            // ends in the catch and yields null.
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(input);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // A 16-byte MD5 digest gives 32 hex characters.
            char hexChars[] = new char[j * 2];
            int k = 0;
            // byte0 is sign-extended, so the & 0xf mask matters. For byte 0xAB (-85) the int is
            // 0xFFFFFFAB; >>> 4 gives 0x0FFFFFFA, the mask leaves 0xA, and the low nibble is 0xB,
            // so the pair is "ab".
            for (byte byte0 : md) {
                // 高4位与低4位各转为一个十六进制字符
                hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hexChars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * If getByte returns null, getMD5 receives null and returns null too.
     */
    public static String getMD5(File file) {
        return getMD5(getByte(file));
    }

    /**
     * Describes the package download; md5 is stored but not read by this class.
     */
    public static class TTSFileModel {
        public String fileName;
        public String url;
        public String savepath;
        public String md5;

        public TTSFileModel(String url, String savepath, String fileName, String md5) {
            this.savepath = savepath;
            this.url = url;
            this.fileName = fileName;
            this.md5 = md5;
        }
    }

    /**
     * In this class onError always receives code -1, for download failures and unzip failures
     * alike.
     */
    public interface TTSFileDownloadCallback {
        void onProgress(int progress);
        void onError(int code, String message, TTSFileModel ttsFileModel);
        void onCompleted(TTSFileModel ttsFileModel);
    }
}
