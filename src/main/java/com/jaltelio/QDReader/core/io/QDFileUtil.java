/*
 * File helpers for the reader core. copyFile streams bytes in 8 KB chunks, deleteFolderFile
 * empties a folder entry by entry and getFolderSize adds up file lengths recursively. Asset
 * loading and single-file deletion go on to FileUtil.
 */
package com.jaltelio.QDReader.core.io;

import android.content.Context;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the core: copying, deleting and sizing folders, reading assets.
 */
public class QDFileUtil {

    public static byte[] LoadAsset(Context context, String name) {
        return FileUtil.loadAsset(context, name);
    }

    /** Copies the file; an existing target is kept unless overwrite is set. */
    public static boolean copyFile(File from, File to, boolean overwrite) {
        // A missing source, a source that is a folder, or a null target gives false before
        // anything is opened.
        if (from == null || !from.isFile() || to == null) {
            return false;
        }
        if (to.exists() && !overwrite) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent folders are made first, so the output stream can create the target
            // file.
            parent.mkdirs();
        }
        // Both streams are closed by try-with-resources, also when the copy throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            QDLog.exception(e);
            return false;
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        // The String form always overwrites an existing target.
        return copyFile(new File(fromPath), new File(toPath), true);
    }

    public static void deleteAllFiles(File file) {
        FileUtil.deleteAllFiles(file);
    }

    public static boolean deleteFile(String path) {
        return FileUtil.deleteFile(path);
    }

    /** Deletes what the folder holds, and the folder itself when deleteThisPath is set. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so a file path skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteAllFiles(child);
            }
        }
        // A plain file is deleted even when deleteThisPath is false, while a folder that is only
        // emptied stays.
        if (deleteThisPath || file.isFile()) {
            file.delete();
        }
    }

    /** Bytes held by the file or folder, sub-folders counted. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursion into sub-folders adds their files' lengths; a folder's own entry adds
                // nothing.
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
