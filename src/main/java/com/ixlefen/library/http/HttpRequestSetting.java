package com.ixlefen.library.http;

/**
 * Settings of one QDHttpClient; every task of the client shares this object.
 */
public class HttpRequestSetting {
    /**
     * Starting value of ForcePostJson for settings made after it is changed.
     */
    public static boolean POST_JSON_DEFAULT = false;

    // 先读缓存再读网络【默认否】
    public boolean IsLazyLoad = false;
    // 使用缓存【默认是】
    public boolean IsUseCache = true;
    // 禁止缓存【默认否】
    public boolean NoStore = false;
    // 检测返回的图片【默认是】
    public boolean CheckNetBitmap = true;
    // post 以 json 提交
    public boolean ForcePostJson = POST_JSON_DEFAULT;
    // 强制重新下载【默认否】
    public boolean ForceDownload = false;
    // 下载时的请求方式：GET【默认】
    public boolean IsGet = true;
    // 线程池优先级
    public int Priority;
}
