package com.jaltelio.QDReader.framework.core.io;

import android.os.Environment;

import java.io.File;

/**
 * External storage and file sizes.
 */
public class DiskUtil {
    /** Whether external storage is mounted and writable. */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes of the file; 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }
}
