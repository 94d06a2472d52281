/*
 * Immutable bundle of what the host app supplies at SDK init: the log, dialog, image loader,
 * toast, browser, stat and key-value storage implementations, the device, user and app info
 * providers, the debug flag, the environment and the list of ad platform configs. It is built only
 * through the nested Builder, whose setters chain and whose build copies every field across in one
 * step. The finished object is passed to YWMediationAds.init, which reads isDebug and then hands
 * the whole object to AdManager. There are getters and no setters, so the values cannot change
 * after build.
 */
package com.ixlefen.cooperate.adsdk;

import com.ixlefen.cooperate.adsdk.config.interf.IAppInfo;
import com.ixlefen.cooperate.adsdk.config.interf.IDeviceInfo;
import com.ixlefen.cooperate.adsdk.config.interf.IUserInfo;
import com.ixlefen.cooperate.adsdk.imageloader.AdImageloader;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.sp.AdKVStorage;
import com.ixlefen.cooperate.adsdk.stat.AdStat;
import com.ixlefen.cooperate.adsdk.util.AdDialog;
import com.ixlefen.cooperate.adsdk.util.AdToast;
import com.ixlefen.cooperate.adsdk.util.AdWebBrowser;

import java.util.List;

public class InitConfiguration {
    private AdLog.AdLogImp adLogImp;
    private AdDialog.AdDialogImp adDialogImp;
    private AdImageloader.AdImageloaderImp adImageloaderImp;
    private AdToast.AdToastImp adToastImp;
    private AdWebBrowser.WebBrowserImp webBrowserImp;
    private AdStat.AdStatImp adStatImp;
    private AdKVStorage.StorageImp storageImp;
    private IDeviceInfo deviceInfo;
    private IUserInfo userInfo;
    private IAppInfo appInfo;
    private boolean isDebug;//是否是调试模式
    private int environment;// 当前环境
    private List<AdPlatformBean> adPlatformBeanList;//所有三方的配置

    /**
     * Private, so the Builder path is the only way to get an instance.
     */
    private InitConfiguration() {

    }

    /**
     * Each field is copied by reference, so the adPlatformBeanList here is the same list the
     * caller set. Adding to or clearing that list after build changes what this configuration
     * returns.
     */
    private InitConfiguration(Builder builder) {
        adLogImp = builder.adLogImp;
        adDialogImp = builder.adDialogImp;
        adImageloaderImp = builder.adImageloaderImp;
        adToastImp = builder.adToastImp;
        webBrowserImp = builder.webBrowserImp;
        adStatImp = builder.adStatImp;
        storageImp = builder.storageImp;
        userInfo = builder.userInfo;
        deviceInfo = builder.deviceInfo;
        appInfo = builder.appInfo;
        isDebug = builder.isDebug;
        environment = builder.environment;
        adPlatformBeanList = builder.adPlatformBeanList;
    }

    public AdLog.AdLogImp getAdLogImp() {
        return adLogImp;
    }

    public AdDialog.AdDialogImp getAdDialogImp() {
        return adDialogImp;
    }

    public AdImageloader.AdImageloaderImp getAdImageloaderImp() {
        return adImageloaderImp;
    }

    public AdToast.AdToastImp getAdToastImp() {
        return adToastImp;
    }

    public AdWebBrowser.WebBrowserImp getWebBrowserImp() {
        return webBrowserImp;
    }

    public AdStat.AdStatImp getAdStatImp() {
        return adStatImp;
    }

    public IUserInfo getUserInfo() {
        return userInfo;
    }

    public IDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AdKVStorage.StorageImp getStorageImp() {
        return storageImp;
    }

    public IAppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the Builder setter was never
     * called.
     */
    public List<AdPlatformBean> getAdPlatformBeanList() {
        return adPlatformBeanList;
    }

    /**
     * Every setter stores its argument and returns this, so calls can be chained in any order and
     * a later call to the same setter replaces the earlier value. No setter checks its argument,
     * so null can be set explicitly.
     */
    public static class Builder {
        private AdLog.AdLogImp adLogImp;
        private AdDialog.AdDialogImp adDialogImp;
        private AdImageloader.AdImageloaderImp adImageloaderImp;
        private AdToast.AdToastImp adToastImp;
        private AdWebBrowser.WebBrowserImp webBrowserImp;
        private AdStat.AdStatImp adStatImp;
        private AdKVStorage.StorageImp storageImp;
        private IDeviceInfo deviceInfo;
        private IUserInfo userInfo;
        private IAppInfo appInfo;
        /**
         * Debug stays off unless setDebug(true) is called.
         */
        private boolean isDebug = false;
        /**
         * Used as the environment when setEnvironment is never called; any int is accepted without
         * a range check.
         */
        private int environment = 1;
        private List<AdPlatformBean> adPlatformBeanList;

        public Builder setLogImp(AdLog.AdLogImp adLogImp) {
            this.adLogImp = adLogImp;
            return this;
        }

        public Builder setDialogImp(AdDialog.AdDialogImp adDialogImp) {
            this.adDialogImp = adDialogImp;
            return this;
        }

        public Builder setImageloaderImp(AdImageloader.AdImageloaderImp adImageloaderImp) {
            this.adImageloaderImp = adImageloaderImp;
            return this;
        }

        public Builder setToastImp(AdToast.AdToastImp adToastImp) {
            this.adToastImp = adToastImp;
            return this;
        }

        public Builder setWebBrowserImp(AdWebBrowser.WebBrowserImp webBrowserImp) {
            this.webBrowserImp = webBrowserImp;
            return this;
        }

        public Builder setStatImp(AdStat.AdStatImp adStatImp) {
            this.adStatImp = adStatImp;
            return this;
        }

        public Builder setKVStorageImp(AdKVStorage.StorageImp storageImp) {
            this.storageImp = storageImp;
            return this;
        }

        public Builder setDeviceInfo(IDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setUserInfo(IUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setAppInfo(IAppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder setAdPlatformBeanList(List<AdPlatformBean> adPlatformBeanList) {
            this.adPlatformBeanList = adPlatformBeanList;
            return this;
        }

        /**
         * Performs no validation, so any implementation or info provider left unset is null in the
         * result. YWMediationAds.init checks only that the configuration object itself is
         * non-null. Calling build twice gives two separate objects that share the same references.
         */
        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
