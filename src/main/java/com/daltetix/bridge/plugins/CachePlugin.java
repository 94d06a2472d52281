/*
 * Exposes two bridge routes for cache handling. mapping() registers each route path against a
 * handler method name, and each handler builds an HBInvokeResult from the route's query. Clearing
 * and measuring both run on a QDThreadPool worker, so each handler returns its result object right
 * away and the file work happens afterwards. Both handlers use the same folders: the image and
 * cache paths, and the book and epub paths in both variants with the getYWGuid value appended.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *缓存操作类
 */
public class CachePlugin implements IHBPlugin {

    private static final String TAG = "CachePlugin";
    /**
     * Filled by mapping(). Because put replaces an existing key, calling mapping() again keeps the
     * same two routes with fresh HBInvocation objects.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/cache/currentSize", "getCacheSize");
        generateInvocation("/cache/clear", "clearCache");
        return invocationMap;
    }

    /**
     * Binds a route to this plugin and to a method named by string. The handlers are private and
     * nothing in this class calls them directly, so renaming one means changing its string here.
     */
    private void generateInvocation(String api, String method) {
        invocationMap.put(api, new HBInvocation(this, method));
    }

    private HBInvokeResult clearCache(HBRouteInfo routeInfo) {
        Log.d(TAG, "clearCache");
        HBInvokeResult<Object> result = new HBInvokeResult<>();
        Map<String, String> query = routeInfo.getQuery();
        String type = query.get("type");
        // Only the exact value "chapter" selects the per-user book and epub folders. A missing
        // type (equals on the literal handles null) or any other value clears the image and cache
        // folders instead.
        if ("chapter".equals(type)) {
            //章节缓存
            QDThreadPool.getInstance(1).submit(new Runnable() {
                @Override
                public void run() {
                    clearChapterCache();
                }
            });
        }else{
            QDThreadPool.getInstance(1).submit(new Runnable() {
                @Override
                public void run() {
                    clearOtherCache();
                }
            });
        }

        // This is set before the submitted deletion runs, so an empty result only means the task
        // was queued.
        result.setResultData("");
        return result;
    }

    private void clearOtherCache(){
        //其它缓存
        QDFileUtil.deleteFolderFile(QDPath.getImagePath(), false);
        QDFileUtil.deleteFolderFile(QDPath.getCachePath(), false);
    }

    /**
     * Deletes the same four per-user folders that getCacheSize sums as chapterCache, so the two
     * lists must be kept in step.
     */
    private void clearChapterCache(){
        //章节缓存
        QDFileUtil.deleteFolderFile(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid(), false);
        QDFileUtil.deleteFolderFile(QDPath.getBookPath(true) + QDUserManager.getInstance().getYWGuid(), false);
        QDFileUtil.deleteFolderFile(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid(), false);
        QDFileUtil.deleteFolderFile(QDPath.getEpubPath(true) + QDUserManager.getInstance().getYWGuid(), false);
    }

    private HBInvokeResult getCacheSize() {
        Log.d(TAG, "getCacheSize");
        HBInvokeResult<Object> result = new HBInvokeResult<>();
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                Map<String, Long> cacheMap = new HashMap<>();
                // Each size starts at 10000 and is overwritten in the order other, chapter, total.
                // If a lookup throws, the sizes not yet reached keep 10000. For example, a failure
                // while sizing the chapter folders leaves otherCache real but chapterCache and
                // size at 10000.
                long totalSize = 10000;
                long chapterCacheSize = 10000;
                long otherCacheSize = 10000;
                try {
                    otherCacheSize = QDFileUtil.getFolderSize(new File(QDPath.getImagePath())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getCachePath()));

                    chapterCacheSize = QDFileUtil.getFolderSize(new File(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getBookPath(true) + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getEpubPath(true) + QDUserManager.getInstance().getYWGuid()));

                    // The total re-reads all six folders rather than adding the two sums above. It
                    // can therefore differ from otherCache plus chapterCache if files change
                    // between reads.
                    totalSize = QDFileUtil.getFolderSize(new File(QDPath.getImagePath())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getBookPath(true) + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getEpubPath(true) + QDUserManager.getInstance().getYWGuid())) +
                            QDFileUtil.getFolderSize(new File(QDPath.getCachePath()));

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                cacheMap.put("chapterCache", chapterCacheSize);
                cacheMap.put("otherCache", otherCacheSize);
                cacheMap.put("size", totalSize);
                result.setResultData(cacheMap);
            }
        });

        // Returned before the submitted task finishes; cacheMap is set on this same object later,
        // from the pool thread.
        return result;
    }
}
