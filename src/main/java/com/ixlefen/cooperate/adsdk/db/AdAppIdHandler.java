/*
 * Saves and looks up the mapping from ad platform numbers to each platform's AppId. The whole list
 * of platform configs is stored as one JSON string under a single key in the "ad_platform_config"
 * key-value store. savePlatforms overwrites that string, and getAppId parses it back on every call
 * and scans it for a matching platform number, so lookups only see what the last non-empty save
 * wrote.
 */
package com.ixlefen.cooperate.adsdk.db;

import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.sp.AdKVStorage;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;

import java.util.List;

/**
 * @Title: AdAppIdHandler.java
 * @Description: 用于管理《平台 ---》AppId》之间的映射关系，比如：某广告平台（平台编号）--》该平台的AppId
 */
public class AdAppIdHandler {

    private static final String TAG = "YWAD.AdAppIdHandler";
    /** 平台配置的存储名 */
    private static final String AD_PLATFORM_CONFIG = "ad_platform_config";
    /**
     *存放平台《平台配置》（平台 --》》AppId的映射)对应SP的key
     */
    private static final String AD_PLATFORM_APPID_KEY = "ad_platform_appid_key";

    /**
     * < 存储广告平台配置（即平台 ---》AppId) >
     *
     * @param platforms 平台配置列表
     */
    public static void savePlatforms(List<AdPlatformBean> platforms){
        // A null or empty list writes nothing, so the previously stored mapping stays in place
        // rather than being cleared.
        if(platforms != null && platforms.size() > 0){
            AdKVStorage.putString(AD_PLATFORM_CONFIG, AD_PLATFORM_APPID_KEY, GsonUtil.parseListToJson(platforms));
        }
    }

    /**
     * < 根据平台编号获取广告商AppId >
     * @param platform 广告平台（即平台编号）
     * @return 对应广告平台的AppId
     */
    public static String getAppId(int platform){
        // The stored JSON is re-read and re-parsed on each lookup; nothing is cached in memory.
        // The default of null is used when nothing has been saved yet.
        List<AdPlatformBean> list = GsonUtil.parseJsonToList(AdKVStorage.getString(AD_PLATFORM_CONFIG, AD_PLATFORM_APPID_KEY, null),
                AdPlatformBean.class);
        if(list != null && list.size() > 0){
            for (AdPlatformBean bean : list){
                // Null entries are skipped, and the first entry whose id equals the platform wins,
                // so later duplicates for the same id are never returned.
                if(bean != null && platform == bean.getId()){
                    AdLog.d(TAG, "获取平台为：" + platform + "，AppId = " + bean.getAppId());
                    return bean.getAppId();
                }
            }
        }
        // Null means either no config has been stored or no entry has this platform number.
        return null;
    }

}
