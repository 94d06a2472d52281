/*
 * Keeps one process-wide PluginManager that holds the application context and the host-supplied
 * account, bookshelf, router, statistics, toast and reader-setting implementations for this
 * module. The getters return null until init has stored these values, and isInit reports whether
 * that has happened. onDestroy drops the singleton, so the next getInstance builds an empty
 * instance that must be initialised again.
 */
package com.belveren.manager;

import android.content.Context;

import com.belveren.inject.IAccount;
import com.belveren.inject.IBookShelf;
import com.belveren.inject.IReaderSetting;
import com.belveren.inject.IRouter;
import com.belveren.inject.IStatistic;
import com.belveren.inject.IToast;

/**
 * 整个模块的管理类 <br>
 * 注意内存泄露
 */
public class PluginManager {

    //初始化
    private boolean isInit = false;

    //全局
    private Context applicationContext;
    private IAccount mAccountImpl;
    private IBookShelf mBookShelfImpl;
    private IRouter mRouterImpl;
    private IStatistic mStatisticImpl;
    private IToast mToastImpl;
    private IReaderSetting mReaderSetting;

    /**
     * volatile makes sure another thread never sees a partly built instance through the
     * double-checked locking in getInstance.
     */
    private static volatile PluginManager sInstance;

    private PluginManager() {

    }


    //单例
    public static PluginManager getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }

    public void onDestroy() {
        // Only the static reference is cleared; callers that still hold the old instance keep its
        // context and implementations.
        sInstance = null;
    }


    public boolean isInit() {
        return isInit;
    }

    //初始化
    public void init(
            Context context,
            IAccount accountImpl,
            IBookShelf bookShelfImpl,
            IRouter routerImpl,
            IStatistic statisticImpl,
            IToast toastImpl,
            IReaderSetting readerSetting) {

        //全局
        this.applicationContext = context.getApplicationContext();
        // The context stored just above is the application context rather than the one passed in,
        // so the singleton does not keep an Activity alive.
        this.mAccountImpl = accountImpl;
        this.mBookShelfImpl = bookShelfImpl;
        this.mRouterImpl = routerImpl;
        this.mStatisticImpl = statisticImpl;
        this.mToastImpl = toastImpl;
        this.mReaderSetting = readerSetting;

        // The flag is set only after every field has been assigned; calling init again overwrites
        // all of them.
        isInit = true;
    }


    public IAccount getAccountImpl() {
        return mAccountImpl;
    }

    public IBookShelf getBookShelfImpl() {
        return mBookShelfImpl;
    }

    public IRouter getRouterImpl() {
        return mRouterImpl;
    }

    public IStatistic getStatisticImpl() {
        return mStatisticImpl;
    }

    public IToast getToastImpl() {
        return mToastImpl;
    }

    public IReaderSetting getReaderSettingImpl() {
        return mReaderSetting;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
