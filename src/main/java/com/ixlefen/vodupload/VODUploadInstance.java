/*
 * Holds process-wide client settings in a singleton that is created lazily. VODUpload.init writes
 * them through initInstance, and each VODUploadBuilder.build copies most of them into an upload's
 * parameter map. The preLoad flag lets VODUpload.prepareUpload run its warm-up only once. The
 * fields are plain and unsynchronized, and until init runs the ints read 0 and the strings read
 * null.
 */
package com.ixlefen.vodupload;

/**
 * <p>VODUpload的实例类</p>
 */
public class VODUploadInstance {
    //是否开启debug功能，打开后将输出请求响应体
    private boolean isDebug;
    //平台id
    private int platform;
    //应用id
    private int appId;
    //地区id
    private int areaId;
    //设备uid
    private String deviceUid;
    //机型
    private String phoneModel;
    //App版本号
    private int versionCode;
    //App渠道名称
    private String sourceName;
    /*客户端版本号*/
    private String clientVersion;
    //ywkey
    private String ywkey;
    //ywguid
    private String ywguid;
    //上传标志。pre时为1
    private int preLoad;

    public boolean isDebug() {
        return isDebug;
    }

    public String getYwkey() {
        return ywkey;
    }

    public void setYwkey(String ywkey) {
        this.ywkey = ywkey;
    }

    public String getYwguid() {
        return ywguid;
    }

    public void setYwguid(String ywguid) {
        this.ywguid = ywguid;
    }

    public int getPreLoad() {
        return preLoad;
    }

    public void setPreLoad(int preLoad) {
        this.preLoad = preLoad;
    }

    /**
     * Private, so the only instance is the one from getInstance.
     */
    private VODUploadInstance() {

    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization creates
     * INSTANCE exactly once, even across threads.
     */
    public static VODUploadInstance getInstance() {
        return VODUploadInstanceHolder.INSTANCE;
    }

    /**
     * Package-private, so it is reached through VODUpload.init. It overwrites every setting except
     * preLoad.
     */
    void initInstance(int platform, int appId, int areaId, String deviceUid, String phoneModel,
                      int versionCode, String sourceName, String clientVersion, String ywkey,
                      String ywguid, boolean isDebug) {
        this.platform = platform;
        this.areaId = areaId;
        this.appId = appId;
        this.deviceUid = deviceUid;
        this.phoneModel = phoneModel;
        this.versionCode = versionCode;
        this.sourceName = sourceName;
        this.clientVersion = clientVersion;
        this.isDebug = isDebug;
        this.ywkey = ywkey;
        this.ywguid = ywguid;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 静态内部类单例模式
     */
    private static class VODUploadInstanceHolder {
        /**
         * Created when the holder class is first loaded, and never replaced.
         */
        private static final VODUploadInstance INSTANCE = new VODUploadInstance();
    }
}
