/*
 * Clears and measures on-disk caches in two groups. Chapter content lives in per-user folders
 * named by appending QDUserManager's YWGuid to the book and epub paths. Other cache is the shared
 * image and cache folders. clearCache and getCacheSize cover both groups, while the chapter and
 * other methods cover one group each.
 */
package com.daltetix.pluginImpl;

import android.content.Context;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.reactnative.bridge.inject.ICachePlugin;

import java.io.File;

public class CachePluginImpl extends ICachePlugin {
    @Override
    public void clearCache() {
        // Each folder is deleted with the same false flag; the calls do not depend on each other's
        // order.
        QDFileUtil.deleteFolderFile(QDPath.getImagePath(), false);
        QDFileUtil.deleteFolderFile(QDPath.getCachePath(), false);
        QDFileUtil.deleteFolderFile(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid(), false);
        QDFileUtil.deleteFolderFile(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid(), false);
    }

    @Override
    public void clearChapterCache() {
        QDFileUtil.deleteFolderFile(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid(), false);
        QDFileUtil.deleteFolderFile(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid(), false);
    }

    @Override
    public void clearOtherCache(Context activityContext) {
        QDFileUtil.deleteFolderFile(QDPath.getImagePath(), false);
        QDFileUtil.deleteFolderFile(QDPath.getCachePath(), false);
        // This call also clears the React Native image folder, whose path needs the activity
        // context; getOtherCache and getCacheSize do not include that folder.
        QDFileUtil.deleteFolderFile(QDPath.getRNImagePath(activityContext), false);
    }

    @Override
    public long getCacheSize() {
        // Sums the four folders clearCache empties; for example, folder sizes 2000, 500, 0 and 300
        // give 2800.
        return QDFileUtil.getFolderSize(new File(QDPath.getImagePath()))
                + QDFileUtil.getFolderSize(new File(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid()))
                + QDFileUtil.getFolderSize(new File(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid()))
                + QDFileUtil.getFolderSize(new File(QDPath.getCachePath()));
    }

    @Override
    public long getChapterCache() {
        // Only the current user's folders are measured, because the YWGuid is part of both paths.
        return QDFileUtil.getFolderSize(new File(QDPath.getBookPath() + QDUserManager.getInstance().getYWGuid()))
                + QDFileUtil.getFolderSize(new File(QDPath.getEpubPath() + QDUserManager.getInstance().getYWGuid())) ;
    }

    @Override
    public long getOtherCache() {
        return QDFileUtil.getFolderSize(new File(QDPath.getImagePath()))
                + QDFileUtil.getFolderSize(new File(QDPath.getCachePath()));
    }
}
