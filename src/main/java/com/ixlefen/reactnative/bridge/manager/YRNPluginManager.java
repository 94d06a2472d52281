/*
 * Holds thirteen plugin references, one per capability area, each behind a plain getter and setter
 * pair. Every field starts as null and stays null until its setter runs, so each getter returns
 * null for a plugin that was never registered and callers need a null check. Setters store
 * whatever they get, with no validation, and passing null clears a slot. There is no locking, so
 * registration has to finish before other threads read the plugins.
 */
package com.ixlefen.reactnative.bridge.manager;

import com.ixlefen.reactnative.bridge.inject.IAppPlugin;
import com.ixlefen.reactnative.bridge.inject.IBookPlugin;
import com.ixlefen.reactnative.bridge.inject.IMediaPlugin;
import com.ixlefen.reactnative.bridge.inject.INavigationPlugin;
import com.ixlefen.reactnative.bridge.inject.INetworkPlugin;
import com.ixlefen.reactnative.bridge.inject.IReportPlugin;
import com.ixlefen.reactnative.bridge.inject.IUiPlugin;
import com.ixlefen.reactnative.bridge.inject.IUserPlugin;
import com.ixlefen.reactnative.bridge.inject.ISharePlugin;
import com.ixlefen.reactnative.bridge.inject.ISplashPlugin;
import com.ixlefen.reactnative.bridge.inject.ICachePlugin;
import com.ixlefen.reactnative.bridge.inject.IThemePlugin;
import com.ixlefen.reactnative.bridge.inject.ITopicPlugin;

/**
 * The plugins the program hands to the React Native bridge; YRNBridgePackage makes one native module
 * for each plugin that is set.
 */
public class YRNPluginManager {
    /**
     * One slot per plugin type; null means not registered.
     */
    private IAppPlugin mAppPlugin;
    private IBookPlugin mBookPlugin;
    private IMediaPlugin mMediaPlugin;
    private INavigationPlugin mNavigationPlugin;
    private INetworkPlugin mNetworkPlugin;
    private IReportPlugin mReportPlugin;
    private IUiPlugin mUiPlugin;
    private IUserPlugin mUserPlugin;
    private ISharePlugin mSharePlugin;
    private ISplashPlugin mSplashPlugin;
    private ICachePlugin mCachePlugin;
    private IThemePlugin mThemePlugin;
    private ITopicPlugin mTopicPlugin;

    /**
     * Returns the current reference without creating a default, so the result can be null.
     */
    public IAppPlugin getAppPlugin() {
        return mAppPlugin;
    }

    /**
     * Overwrites any earlier app plugin; the last call wins and the old one is simply dropped.
     */
    public void setAppPlugin(IAppPlugin plugin) {
        mAppPlugin = plugin;
    }

    public IBookPlugin getBookPlugin() {
        return mBookPlugin;
    }

    public void setBookPlugin(IBookPlugin plugin) {
        mBookPlugin = plugin;
    }

    public IMediaPlugin getMediaPlugin() {
        return mMediaPlugin;
    }

    public void setMediaPlugin(IMediaPlugin plugin) {
        mMediaPlugin = plugin;
    }

    public INavigationPlugin getNavigationPlugin() {
        return mNavigationPlugin;
    }

    public void setNavigationPlugin(INavigationPlugin plugin) {
        mNavigationPlugin = plugin;
    }

    public INetworkPlugin getNetworkPlugin() {
        return mNetworkPlugin;
    }

    public void setNetworkPlugin(INetworkPlugin plugin) {
        mNetworkPlugin = plugin;
    }

    public IReportPlugin getReportPlugin() {
        return mReportPlugin;
    }

    public void setReportPlugin(IReportPlugin plugin) {
        mReportPlugin = plugin;
    }

    public IUiPlugin getUiPlugin() {
        return mUiPlugin;
    }

    public void setUiPlugin(IUiPlugin plugin) {
        mUiPlugin = plugin;
    }

    public IUserPlugin getUserPlugin() {
        return mUserPlugin;
    }

    public void setUserPlugin(IUserPlugin plugin) {
        mUserPlugin = plugin;
    }

    public ISharePlugin getSharePlugin() {
        return mSharePlugin;
    }

    public void setSharePlugin(ISharePlugin plugin) {
        mSharePlugin = plugin;
    }

    public ISplashPlugin getSplashPlugin() {
        return mSplashPlugin;
    }

    public void setSplashPlugin(ISplashPlugin plugin) {
        mSplashPlugin = plugin;
    }

    public ICachePlugin getCachePlugin() {
        return mCachePlugin;
    }

    public void setCachePlugin(ICachePlugin plugin) {
        mCachePlugin = plugin;
    }

    public IThemePlugin getThemePlugin() {
        return mThemePlugin;
    }

    public void setThemePlugin(IThemePlugin plugin) {
        mThemePlugin = plugin;
    }

    /**
     * The last pair follows the same pattern as all the others: read or replace one slot, nothing
     * more.
     */
    public ITopicPlugin getTopicPlugin() {
        return mTopicPlugin;
    }

    public void setTopicPlugin(ITopicPlugin plugin) {
        mTopicPlugin = plugin;
    }
}
