/*
 * Collects upload options, then build() adds the process-wide settings from VODUploadInstance and
 * constructs a VODUpload. The type codes, title, description, tags and extend info go into one
 * map, which is later posted for the signature and save requests. The file path, cover path,
 * context and listener stay as separate fields. The map itself is handed to the upload, so two
 * builds from one builder share the same map.
 */
package com.ixlefen.vodupload;

import android.content.Context;

import java.util.HashMap;

/**
 * <p>VODUpload的建造者类</p>
 */
public class VODUploadBuilder {

    //业务类型
    public static final int BIZTYPE_QIDIAN_ZHONGJIAN = 1;
    public static final int BIZTYPE_NEIRONGZHONGXIN = 2;
    public static final int BIZTYPE_QIDIAN_TONGRENTIE = 3;
    public static final int BIZTYPE_WELVITEC_SHIPINTUISHU = 4;
    //测试的biztype类型
    public static final int BIZTYPE_TEST = 10000;

    //上传类型---普通用户
    public static final int UPLOADTYPE_USER = 1;
    //上传类型---作者
    public static final int UPLOADTYPE_AUTHOR = 2;
    //上传类型---老板
    public static final int UPLOADTYPE_BOSS = 3;

    //媒体类型---视频
    public static final int MEDIATYPE_VIDEO = 1;
    //媒体类型---音频
    public static final int MEDIATYPE_AUDIO = 2;
    private Context context;
    private String path;
    private String coverPath;
    private VODUpload.VODVideoPublishListener listener;
    /**
     * A key set twice keeps only the last value. For example, calling setTitle("a") and then
     * setTitle("b") sends "b".
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * @param bizType    业务类型
     * @param mediaType  类型，1和2分别为视频和音频
     * @param uploadType 上传类型，1、2、3分别为 普通用户、作者、老板
     */
    public VODUploadBuilder setUploadParams(Context context, int bizType, int mediaType, int uploadType) {
        params.put("bizType", bizType);
        params.put("mediaType", mediaType);
        params.put("uploadType", uploadType);
        // Only the application context is kept. A null context throws a NullPointerException here.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * @param bizType    业务类型
     * @param mediaType  类型，1和2分别为视频和音频
     * @param uploadType 上传类型，1、2、3分别为 普通用户、作者、老板
     */
    public VODUploadBuilder setPreloadParams(Context context, int bizType, int mediaType, int uploadType) {
        params.put("bizType", bizType);
        params.put("mediaType", mediaType);
        params.put("uploadType", uploadType);
        // Reads the current flag. VODUpload.prepareUpload sets it to 1 before calling this, so the
        // value sent is 1 on that path.
        params.put("preUpload", VODUploadInstance.getInstance().getPreLoad());
        this.context = context.getApplicationContext();
        return this;
    }

    public VODUploadBuilder setVideoPath(String path) {
        this.path = path;
        return this;
    }

    public VODUploadBuilder setTitle(String title) {
        params.put("title", title);
        return this;
    }

    public VODUploadBuilder setDescription(String summary) {
        params.put("description", summary);
        return this;
    }

    public VODUploadBuilder setCustomCoverPath(String coverPath) {
        this.coverPath = coverPath;
        return this;
    }

    public VODUploadBuilder setTags(String tags) {
        params.put("tags", tags);
        return this;
    }

    /**
     * @param extendInfo 扩展字段
     */
    public VODUploadBuilder setExtendInfo(String extendInfo) {
        // publishVideo takes this key out before the signature request and puts it back before
        // saving.
        params.put("extendInfo", extendInfo);
        return this;
    }

    public VODUploadBuilder setPublishListener(VODUpload.VODVideoPublishListener listener) {
        this.listener = listener;
        return this;
    }

    public VODUpload build() {
        // Read at build time, so values changed later through the instance setters do not affect
        // uploads already built.
        params.put("platform", VODUploadInstance.getInstance().getPlatform());
        params.put("appId", VODUploadInstance.getInstance().getAppId());
        params.put("areaId", VODUploadInstance.getInstance().getAreaId());
        params.put("deviceUid", VODUploadInstance.getInstance().getDeviceUid());
        params.put("phoneModel", VODUploadInstance.getInstance().getPhoneModel());
        params.put("versionCode", VODUploadInstance.getInstance().getVersionCode());
        params.put("sourceName", VODUploadInstance.getInstance().getSourceName());
        params.put("clientVersion", VODUploadInstance.getInstance().getClientVersion());
        // Receives this builder's map itself, so later setter calls on this builder also change
        // the built upload's parameters.
        return new VODUpload(params, path, coverPath, listener, context);
    }
}
