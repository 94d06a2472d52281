/*
 * Resolves the app's storage directories: a root folder named by RootPath (the package name unless
 * init replaces it) is placed on external storage when that is mounted and writable, and otherwise
 * under the internal files directory. Named subfolders under that root are created on demand.
 * Every getter goes through getSubPath, which calls getRootPath again, so the root is re-resolved
 * and created if missing on each call. init must run before the getters for a different root name
 * to take effect.
 */
package com.jaltelio.QDReader.core.config;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

import java.io.File;

/**
 * 应用的Path,以packageName来区别不同的Path
 */
public class HXAppPath {
    /**
     * Evaluated when the class loads, so ApplicationContext must already hold the Application
     * before this class is first touched.
     */
    private static String RootPath = ApplicationContext.getInstance().getPackageName();

    public static void init(String newRootPath) {
        RootPath = newRootPath;
    }

    //获取应用文件目录
    public static String getRootPath() {
        return getRootPath(false);
    }


    /*
     * onlyInternal 是否仅能获取内存存储目录
     */
    public static String getRootPath(boolean onlyInternal) {
        String publicRootDir = null;
        String path = "/" + RootPath + "/";
        Application mContext = ApplicationContext.getInstance();
        File filesPath = mContext.getFilesDir();
        // Falls back to a fixed internal path when getFilesDir returns null; for package a.b with
        // the default RootPath this gives /data/data/a.b/files/a.b/.
        String rootPath = (filesPath == null ? "/data/data/" + mContext.getPackageName() + "/files" : filesPath.getAbsolutePath()) + path;
        if (!onlyInternal) {
            try {
                String status = Environment.getExternalStorageState();
                // External storage is chosen only when its state is exactly MEDIA_MOUNTED and its
                // directory exists and is writable.
                if (!TextUtils.isEmpty(status) && status.equals(Environment.MEDIA_MOUNTED)) {
                    File publicRootPath = Environment.getExternalStorageDirectory();
                    if (publicRootPath != null && publicRootPath.exists() && publicRootPath.canWrite()) {
                        publicRootDir = publicRootPath.getAbsolutePath() + path;
                    }
                }
            } catch (Exception ex) {
                // The exception is printed and swallowed, leaving publicRootDir null so the
                // internal path is used below.
                ex.printStackTrace();
            }

            if (publicRootDir == null) {
                publicRootDir = rootPath;
            }
        } else {
            publicRootDir = rootPath;
        }
        File rootDirFile = new File(publicRootDir);
        if (!rootDirFile.exists()) {
            if (!rootDirFile.mkdirs()) {
                // If creating the external root fails, the internal path is returned without
                // trying to create it; if the internal root itself cannot be created, it is still
                // returned.
                if (!TextUtils.equals(publicRootDir, rootPath)) {
                    return rootPath;
                }
            }
        }
        return publicRootDir;
    }

    //获取应用文件子目录
    public static String getSubPath(String subDirName) {
        return getSubPath(subDirName, false);
    }

    public static String getSubPath(String subDirName, boolean onlyInternal) {
        // The root already ends with "/", so this joins with a double slash, which File
        // normalizes; the returned path always ends in one "/" even if mkdirs failed.
        String subDirPath = getRootPath(onlyInternal) + "/" + subDirName;
        File subDir = new File(subDirPath);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getAbsolutePath() + "/";
    }

    public static String getRetrofitCachePath() {
        return getSubPath("cache_retrofit");
    }

    /**
     * HTTP缓存目录，RN使用
     */
    public static String getRNHttpCachePath() {
        return getSubPath("cache_http_rn");
    }

    public static String getCachePath() {
        return getSubPath("cache");
    }

    public static String getDownloadPath() {
        return getSubPath("download");
    }

    public static String getLogPath() {
        return getSubPath("log");
    }

    public static String getImagePath() {
        return getSubPath("image");
    }

    public static String getFontsPath() {
        return getSubPath("fonts");
    }

    public static String getSharePath() {
        return getSubPath("share");
    }

    public static String getTTSPath() {
        return getSubPath("baiduTTS");
    }


    public static String getDumpPath() {
        return getSubPath("dump");
    }
}
