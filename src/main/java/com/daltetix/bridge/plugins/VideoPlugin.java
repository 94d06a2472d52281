/*
 * Exposes video routes to a web page through a bridge plugin: it builds an MP4 from page data and
 * uploads it, picks a local video and uploads it, copies a video into the device gallery, and
 * checks or requests storage permission. mapping registers each route against a method name. Every
 * handler returns an HBInvokeResult at once. The status check and the gallery save fill it before
 * returning; the other handlers fill it later from permission, encoder, picker or upload
 * callbacks. Both upload paths build a small cover with getVideoThumail and bitmapToBase64, and
 * both use the shared isVODInit flag to decide whether initVodSdk must run before publishing.
 */
package com.daltetix.bridge.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bridge.target.X5WebViewTarget;
import com.daltetix.hxmediamanage.Mp4Creator;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.webview.x5.CustomX5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.video.activity.VideoSelectorActivity;
import com.ixlefen.vodupload.TXUGCPublishTypeDef;
import com.ixlefen.vodupload.VODUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VideoPlugin implements IHBPlugin {

    private static final String TAG = "VideoPlugin";
    /**
     * Route-to-invocation table that mapping fills and returns; calling mapping again re-puts the
     * same keys, so it does not grow.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    //1:非常规作品类型视频 2：常规作品类型视频
    private static final int NotNormalVideoType = 1;
    private static final int NormalVideoType = 2;

    private static final String VIDEOTYPE = "videoType";
    private static final String VIDEOMETAINFO = "videoMetaInfo";
    private static final String VIDEOTEXT = "videoText";
    private static final String TEMPLATEID = "templateId";
    private static final String VIDEOCOVERSTRING = "videoCoverBase64";
    private static final String LOCALPATH = "videoLocalPath";
    /**
     * Upper bound in pixels for the longer side of a cover image before it is JPEG-encoded into
     * Base64.
     */
    private static final int MAX_HEIGHT_OR_WIDTH = 200;

    /**
     * Shared by both upload paths. It is set after the first composition upload initializes the
     * SDK, and reset when a composition upload fails with code -1, so the next composition
     * re-initializes.
     */
    private boolean isVODInit = false;


    /**
     * Passed unchanged to VODUpload.init; BIZTYPE is passed to setUploadParams for every publish.
     */
    private int platform = 41;
    private int appid = 41;
    private int areaid = 3;
    private int BIZTYPE = 4;

    @Override
    public Map<String, HBInvocation> mapping() {
        Log.d(TAG, "mapping");
        generateInvocation("/video/composition", "compositionVideo");
        //跳转相册选择视频
        generateInvocation("/video/update/local", "updateLocal");
        generateInvocation("/video/save/localAlbum", "saveToLocalAlbum");

        //相册权限状态
        generateInvocation("/permission/photoAlbum/status", "photoAlbumStatus");
        //请求相册权限
        generateInvocation("/permission/photoAlbum/request", "photoAlbumRequest");
        return invocationMap;
    }

    /**
     * Reads a page-defined global named by the "key" query value, encodes an MP4 from it, then
     * uploads the MP4. The returned result gets data only when the upload completes, or gets an
     * error if encoding or uploading fails.
     */
    private HBInvokeResult compositionVideo(HBRouteInfo routeInfo, X5WebViewTarget webTarget) {
        Log.d(TAG, "compositionVideo");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        String key = routeInfo.getQuery().get("key");
        // escape the key so it cannot break out of the JS string literal
        String safeKey = key == null ? null : key.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");

        Map<String, Object> result = new HashMap<>();
        ((CustomX5WebView) webTarget.getWebView()).evaluateJavascript("window['" + safeKey + "']", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                Log.d(TAG, "getString from targetView");
                JsonObject jsonObject = JsonParser.parseString(value).getAsJsonObject();
                // The output file name is fixed, so each composition overwrites the previous
                // video.mp4 in the media directory.
                String path = QDPath.getMediaPath() + "video.mp4";

                // toString on a JSON string keeps its quotes, so they are stripped. Only all-digit
                // values survive: "42" stays 42, while "abc", "-5" or a missing field all become
                // -1.
                String rawTemplateId = jsonObject.get("templateId") == null ? "-1" : jsonObject.get("templateId").toString().replace("\"", "");
                String templateId = rawTemplateId.matches("^[0-9]+$") ? rawTemplateId : "-1";
                JsonObject extendInfo = new JsonObject();
                extendInfo.addProperty(TEMPLATEID, Integer.parseInt(templateId));
                extendInfo.addProperty(VIDEOTYPE, NormalVideoType);
                extendInfo.add(VIDEOMETAINFO, jsonObject.get(VIDEOMETAINFO));
                extendInfo.add(VIDEOTEXT, jsonObject.get(VIDEOTEXT));

                // These fields go only into the upload's extend info. Removing them leaves the
                // remaining JSON (images and the like) as the encoder's input.
                jsonObject.remove(TEMPLATEID);
                jsonObject.remove(VIDEOMETAINFO);
                jsonObject.remove(VIDEOTEXT);
                Mp4Creator mp4Creator = new Mp4Creator.Builder(MainApplication.getInstance())
                        .setTransitionDuration(0.125)
                        .setDuration(3.0)
                        .setBitRate(2560000)
                        .setFrameInterval(3)
                        .setDstFilePath(path)
                        .build();

                // The SDK must be initialized before publishVideo is called later in onSuccess, so
                // it is done here, before encoding starts.
                if (!isVODInit) {
                    initVodSdk();
                    isVODInit = true;
                }
                mp4Creator.generateMP4(jsonObject.toString(), new Mp4Creator.Mp4CreateCallback() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(String videoPath) {
                        Log.d(TAG, "generate video success");
                        String coverBase64 = "";
                        // Prefers a frame taken from the encoded video as the cover. If no frame
                        // can be read, it falls back to the first entry of the input's "image"
                        // array, with quotes stripped.
                        Bitmap bitmap = getVideoThumail(videoPath);
                        if (bitmap != null) {
                            coverBase64 = bitmapToBase64(bitmap);
                            bitmap.recycle();
                        } else {
                            coverBase64 = jsonObject.get("image").getAsJsonArray().get(0).toString().replace("\"", "");
                        }
                        result.put(VIDEOCOVERSTRING, coverBase64);
                        result.put(LOCALPATH, videoPath);

                        // These callbacks write into the same result map as the cover and local
                        // path. videoId is added when reported, and the result is published only
                        // in onPublishComplete.
                        VODUpload.VODVideoPublishListener mListener = new VODUpload.VODVideoPublishListener() {
                            @Override
                            public void onVideoId(String id) {
                                result.put("videoId", id);
                                Log.e(TAG, "id: " + id);
                            }

                            @Override
                            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult publishResult) {

                                result.put("coverUrl", publishResult.coverURL);
                                hbInvokeResult.setResultData(result);
                                Log.d(TAG, "url: " + publishResult.coverURL);
                                Log.d(TAG, "upload video success");
                            }

                            @Override
                            public void onPublishProgress(long curr, long total) {

                            }

                            @Override
                            public void onError(int code, String msg) {
                                Log.e(TAG, "error: " + msg);
                                CosXLog.e(TAG, "error, i: " + code + ", s: " + msg);
                                if (code == -1){
                                    //防止某些情况下，鉴权过期，一直报错，需要重新鉴权
                                    isVODInit = false;
                                }
                                result.put("msg", msg);
                                hbInvokeResult.onError(new Throwable("上传视频失败(" + code + ")"));
                            }
                        };


                        // Uploads the encoded file with extendInfo, which carries templateId,
                        // videoType 2 (regular), and the page's meta info and text.
                        VODUpload.builder()
                                .setUploadParams(MainApplication.getInstance(), BIZTYPE, 1, 1)
                                .setPublishListener(mListener)
                                .setVideoPath(videoPath)
                                .setExtendInfo(extendInfo.toString())
                                .build().publishVideo();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Encoder failures reach the page as a generic error; the codes go only to
                        // the logs.
                        hbInvokeResult.onError(new Throwable("生成视频失败"));
                        CosXLog.e(TAG, "generate mp4 error," + "s: " + errorCode + ",  s1: " + errorMessage);
                        Log.e(TAG, "generate mp4 error: " + errorMessage);
                    }
                });
            }
        });


        return hbInvokeResult;
    }

    /**
     * Gathers device, app version and current user identifiers and hands them to the upload SDK
     * together with whether the debug host is in use.
     */
    private void initVodSdk() {
        QDAppInfo qdAppInfo = QDAppInfo.getInstance();
        QDUserManager qdUserManager = QDUserManager.getInstance();

        String qiMei = QDAppInfo.getQIMEI();
        String model = qdAppInfo.getPhoneModel();
        int versionCode = qdAppInfo.getVersionCode();
        String source = qdAppInfo.getSource();
        String versionName = qdAppInfo.getVersionName();
        String ywKey = qdUserManager.getYWKey();
        String userid = "" + qdUserManager.getYWGuid();

        VODUpload.init(platform, appid, areaid, qiMei, model, versionCode, source, versionName, ywKey, userid, Host.isDebugHost());
    }

    /**
     * Answers synchronously: status is 1 if write-storage permission is already held, 0 otherwise.
     */
    private HBInvokeResult photoAlbumStatus() {

        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        boolean status = AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).build());

        Map<String, Object> map = new HashMap<>();
        map.put("status", status ? 1 : 0);
        hbInvokeResult.setResultData(map);
        return hbInvokeResult;
    }

    /**
     * Asks for write-storage permission, showing the rationale dialog built from the string
     * resources. The result is filled with status 1 or 0 only when the grant or denial callback
     * runs.
     */
    private HBInvokeResult photoAlbumRequest() {

        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, Object> result = new HashMap<>();
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {

                        result.put("status", 1);
                        hbInvokeResult.setResultData(result);
                    }

                    @Override
                    public void onPermissionsDenied(boolean isForever) {

                        result.put("status", 0);
                        hbInvokeResult.setResultData(result);
                    }
                }).produce(DialogSetting.DialogSettingBuilder
                        .produceBuild(MainApplication.getInstance().getString(R.string.produce_external_title),
                                MainApplication.getInstance().getString(R.string.produce_external_desc)))
                .build());
        return hbInvokeResult;
    }

    /**
     * Requests read-storage permission against the current activity; only on grant does it open
     * the video picker, which then completes the result.
     */
    private HBInvokeResult updateLocal() {
        Log.e(TAG, "updateLocal");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance().getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        jumpToVideoSelectorActivity(hbInvokeResult);
                    }

                    @Override
                    public void onPermissionsDenied(boolean isForever) {

                    }
                }).produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getActivity().getString(R.string.produce_external_title),
                        MainApplication.getInstance().getActivity().getString(R.string.produce_external_desc))).build()
        );

        return hbInvokeResult;
    }

    /**
     * Opens the picker. For a valid choice it builds a result with the local path and a cover, and
     * uploads the file as videoType 1 (non-regular). Every outcome finishes the picker activity.
     */
    private void jumpToVideoSelectorActivity(HBInvokeResult hbInvokeResult){
        VideoSelectorActivity.start(MainApplication.getInstance(), new VideoSelectorActivity.OnSelectedResult() {
            @Override
            public void onResult(Activity mActivity, String chooseFile) {
                Log.d(TAG, "choose file: " + chooseFile);
                // An empty selection, such as backing out, is reported as an error with an empty
                // message.
                if (TextUtils.isEmpty(chooseFile)) {
                    hbInvokeResult.onError(new Throwable(""));
                    mActivity.finish();
                    return;
                }

                File file = new File(chooseFile);
                // Rejects a path that no longer exists or names a directory before any upload work
                // starts.
                if (!file.exists() || file.isDirectory()) {
                    //文件错误
                    hbInvokeResult.onError(new Throwable("视频路径异常"));
                    mActivity.finish();
                    return;
                }

                // Initializes the upload SDK when the shared flag is false; this path does not set
                // the flag itself.
                if (!isVODInit) {
                    initVodSdk();
                }
                Map<String, Object> result = new HashMap<>();
                result.put(LOCALPATH, chooseFile);
                // If no frame can be extracted, the cover stays an empty string rather than null.
                Bitmap bitmap = getVideoThumail(chooseFile);
                String coverBase64 = "";
                if (bitmap != null) {
                    coverBase64 = bitmapToBase64(bitmap);
                    bitmap.recycle();
                }
                result.put(VIDEOCOVERSTRING, coverBase64);
                JsonObject extendInfo = new JsonObject();
                extendInfo.addProperty(VIDEOTYPE, NotNormalVideoType);
                VODUpload.VODVideoPublishListener publishListener = new VODUpload.VODVideoPublishListener() {
                    @Override
                    public void onVideoId(String s) {
                        result.put("videoId", s);
                    }

                    @Override
                    public void onPublishProgress(long curr, long total) {

                    }

                    @Override
                    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult publishResult) {

                        Log.e(TAG, "uplod video success");
                        result.put("videoCoverUrl", publishResult.coverURL);
                        result.put("videoUrl", publishResult.videoURL);
                        mActivity.finish();
                        hbInvokeResult.setResultData(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.e(TAG, "upload error, code: " + code + ", error is: " + msg);
                        hbInvokeResult.onError(new Throwable("上传视频失败(" + code + ")"));
                        mActivity.finish();
                    }
                };

                VODUpload.builder()
                        .setUploadParams(MainApplication.getInstance(), BIZTYPE, 1, 1)
                        .setPublishListener(publishListener)
                        .setVideoPath(chooseFile)
                        .setExtendInfo(extendInfo.toString())
                        .build().publishVideo();
            }
        });
    }

    /**
     * Scales so the longer side is at most 200 px, keeping aspect ratio. For example, 1920x1080
     * gives 200 by 1080*200/1920 = 112, so 200x112. It then encodes at JPEG quality 100 and
     * returns Base64 without line breaks; a null bitmap gives null.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int max = width > height ? width : height;
        Bitmap scaled = bitmap;
        // Math.max(1, ...) keeps a very thin image from scaling to a zero-pixel side, which
        // createScaledBitmap rejects.
        if (max > MAX_HEIGHT_OR_WIDTH) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, width * MAX_HEIGHT_OR_WIDTH / max),
                    Math.max(1, height * MAX_HEIGHT_OR_WIDTH / max), true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Only the scaled copy is recycled here; the caller still owns and recycles the original
        // bitmap.
        if (scaled != bitmap) {
            scaled.recycle();
        }

        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }

    /**
     * Returns a representative frame of the video, or null if the source can't be opened or
     * decoded. The retriever is released on every path.
     */
    private Bitmap getVideoThumail(String videoPath) {

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            return media.getFrameAtTime();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return null;
    }


    /**
     * Copies a video into the gallery's DCIM folder and registers it with MediaStore. It answers
     * synchronously with status "1" or "0" as a string, and shows a toast for each outcome.
     */
    private HBInvokeResult saveToLocalAlbum(HBRouteInfo routeInfo) {

        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        String videoPath = routeInfo.getQuery().get("videoLocalPath");
        Map<String, Object> result = new HashMap<>();
        // Without a path it falls back to the file that compositionVideo writes.
        if (TextUtils.isEmpty(videoPath)){
                    videoPath = QDPath.getMediaPath() + "video.mp4";
        }
        File file = new File(videoPath);
        if (!file.exists() || file.isDirectory()) {
            HXToast.showShortToast("视频不存在");
            result.put("status", "0");
            hbInvokeResult.setResultData(result);
            return hbInvokeResult;
        }

        // One device brand gets a Camera subfolder, all others go directly under DCIM. The current
        // time in milliseconds keeps each saved name unique.
        String path = Build.BRAND.equalsIgnoreCase("Xiaomi")
                ? Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/HxReader" + System.currentTimeMillis() + ".mp4"
                : Environment.getExternalStorageDirectory().getPath() + "/DCIM/HxReader" + System.currentTimeMillis() + ".mp4";
        File destFile = new File(path);
        try (FileInputStream fis = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(destFile)) {
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while (-1 != (len = fis.read(buf))) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.flush();
            fos.close();

            // Deletes the source only when it sits directly in the app's media directory, such as
            // the composed video.mp4; a user-picked file elsewhere is kept.
            if (file.getParent().equals(new File(QDPath.getMediaPath()).getPath())) {
                file.delete();
            }

            ContentResolver resolver = MainApplication.getInstance().getContentResolver();
            // Exceptions from building the values or inserting the row also end in the catch
            // below, which reports status "0" even though the copy already exists on disk.
            ContentValues contentValues = getVideosContentValues(MainApplication.getInstance(), destFile, System.currentTimeMillis());
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            // Asks the media scanner to index the newly inserted gallery entry.
            MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            HXToast.showShortToast("视频保存成功");
            result.put("status", "1");
            hbInvokeResult.setResultData(result);
            return hbInvokeResult;

        } catch (Exception e) {
            e.printStackTrace();
            HXToast.showShortToast("视频保存失败");
            result.put("status", "0");
            hbInvokeResult.setResultData(result);
        }

        return hbInvokeResult;
    }

    /**
     * Builds a MediaStore row for the copied file. Duration is read in milliseconds from its
     * metadata, and the same timestamp fills the taken, modified and added columns.
     */
    private ContentValues getVideosContentValues(Context context, File file,
                                                 long timeMillis) {

        ContentValues values = new ContentValues();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration;
        try {
            retriever.setDataSource(file.getAbsolutePath());

            // extractMetadata can return null, and parseLong then throws; the exception leaves
            // this method after the retriever is released.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        values.put(MediaStore.Video.Media.DURATION, duration);//时长
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timeMillis);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * Wraps the method name with this plugin instance so the bridge can dispatch the route to it.
     */
    private void generateInvocation(String router, String method) {
        invocationMap.put(router, new HBInvocation(this, method));
    }
}
