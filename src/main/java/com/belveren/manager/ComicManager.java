/*
 * Holds one reading session's shared objects: the reader config, the adapter data source and the
 * current ComicDataLoader. getInstance returns null until init runs, and again after onDestroy is
 * called with the context that init received.
 */
package com.belveren.manager;

import android.content.Context;

import com.belveren.activity.view.AdapterSource;
import com.belveren.config.PhoneState;
import com.belveren.config.ReaderConfig;

/**
 * 包含着漫画的{@link ReaderConfig}，表示本次漫画阅读的数据{@link AdapterSource}和{@link ComicDataLoader}
 */
public class ComicManager {

    /**
     * Hash of the context given to init; onDestroy compares against it.
     */
    private static int sHash = -1;

    //这个就是单例~
    private static ComicManager sInstance;

    private AdapterSource mSource;

    private Context mContext;

    private ReaderConfig mReadConfig;

    //这个是用来加载数据的~
    private ComicDataLoader mComicDataLoader;

    /**
     * Only mContext keeps the application context; ReaderConfig and AdapterSource receive the
     * context as passed.
     */
    private ComicManager(Context context){
        mContext = context.getApplicationContext();
        mReadConfig  = new ReaderConfig(context);

        mSource = new AdapterSource(context);
    }

    /**
     * 获取一个单例对象
     *
     * @return ComicManager
     */
    public static ComicManager getInstance() {

        if (sInstance == null) {

        }

        return sInstance;
    }

    /**
     * Replaces any existing instance.
     */
    public static void init(Context context){
        sInstance = new ComicManager(context);

        sHash = context.hashCode();
    }

    /**
     * 释放资源
     */
    public void onDestroy(Context context){
        if(mComicDataLoader != null){
            mComicDataLoader.onDestroy();
        }

        // The loader is destroyed for any caller, but only the context that ran init clears the
        // instance.
        if(sHash == context.hashCode()){
            sInstance = null;
        }
    }
    /**
     * 根据bookID和chapterID获得{@link ComicDataLoader}
     */
    public ComicDataLoader updateReadStateManager(long bookId, long chapterId){
        // Each call builds a new loader for the given book and chapter, which getReadStateManager
        // and onDestroy then use.
        mComicDataLoader = ComicDataLoader.newInstance(bookId,chapterId);

        return mComicDataLoader;
    }

    public ComicDataLoader getReadStateManager(){
        return mComicDataLoader;
    }

    public ReaderConfig getReadConfig(){
        return mReadConfig;
    }

    public PhoneState getPhoneState(){
        return PhoneState.getInstance();
    }

    public void setAdapterSource(AdapterSource source){
        mSource = source;
    }

    public AdapterSource getAdapterSource(){
        return mSource;
    }
}
