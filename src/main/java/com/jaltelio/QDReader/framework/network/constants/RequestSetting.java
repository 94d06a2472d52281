package com.jaltelio.QDReader.framework.network.constants;

/**
 * 请求参数设定
 */
public class RequestSetting {
    // 是否需要延迟加载【默认否】
    public boolean IsLazyLoad = false;
    //  是否使用缓存【默认需要】
    public boolean IsUseCache = true;
    // 是否后台线程【默认否】
    public boolean IsBackground = false;
    // 强制下载【默认否】
    public boolean ForceDownload = false;
    // 请求方式：默认：GET    下载时有效
    public boolean IsGet = true;
    // 线程池优先级
    public int Priority;
    // 是否禁止缓存
    public boolean NoStore = false;
    // 是否需要检测返回图片是否正确，默认：检测
    public boolean CheckNetBitmap = true;

}
