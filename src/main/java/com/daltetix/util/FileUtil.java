package com.daltetix.util;

import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.config.QDPath;

import java.io.File;

/**
 * File helpers: directories, and the images left behind by sharing.
 */
public class FileUtil {

    public static boolean mkdirsIfNotExit(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Deletes everything under dir; dir itself too when deleteSelf is true.
     */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= deleteDir(child, true);
                } else {
                    ok &= child.delete();
                }
            }
        }
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }

    /**
     * On the first start of a day, removes the images written for sharing on earlier days.
     */
    public static void cleanShareFiles(boolean isTodayFirstStart) {
        if (!isTodayFirstStart) {
            return;
        }
        deleteDir(new File(HXAppPath.getSharePath()), false);
        deleteDir(new File(QDPath.getShareImagePath()), false);
    }
}
