/*
 * Persists and restores JCE-encoded structures under the app's internal files directory, keyed by
 * a caller-supplied string, by passing that directory to JceFileStore with no file extension. One
 * lazily created instance serves all callers. Both save and load catch every exception, so a
 * failed save shows only as a printed stack trace and a failed load comes back as null.
 */
package com.tencent.dlsdk.cache;

import com.qq.taf.jce.unionsdk.JceStruct;
import com.tencent.dlsdk.DownloadSdk;

/**
 * jce缓存管理器
 */
public class JceCacheManager
{
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile JceCacheManager instance;


    private JceCacheManager()
    {

    }

    public static JceCacheManager getInstance()
    {
        if (instance == null) {
            synchronized (JceCacheManager.class) {
                if (instance == null) {
                    instance = new JceCacheManager();
                }
            }
        }
        return instance;
    }

    public void save(String key, JceStruct jceStruct)
    {
        try {
            String baseCacheDir = DownloadSdk.getContext().getFilesDir().getAbsolutePath();
            // The directory comes from DownloadSdk's context on every call, so DownloadSdk must
            // hold a context before anything is saved or loaded.
            JceFileStore.saveStruct(baseCacheDir + "", key, null, jceStruct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends JceStruct> T load(String key, Class<T> type)
    {
        try {
            String baseCacheDir = DownloadSdk.getContext().getFilesDir().getAbsolutePath();
            // Null also comes back when the file is missing or cannot be decoded, because
            // loadStruct turns those cases into null.
            return (T)JceFileStore.loadStruct(baseCacheDir + "", key, null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
