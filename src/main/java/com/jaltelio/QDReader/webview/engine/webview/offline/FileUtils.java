package com.jaltelio.QDReader.webview.engine.webview.offline;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the offline packages.
 */
public class FileUtils {

    /** Whether the path is a file with content, or a folder that holds something. */
    public static boolean fileExistsAndNotEmpty(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            String[] children = file.list();
            return children != null && children.length > 0;
        }
        return file.isFile() && file.length() > 0;
    }

    /** Logs every name under the folder that is not plain ASCII (debug check of unpacked packages). */
    public static void dirNameCheck(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.getName().matches("[\\x20-\\x7e]+")) {
                Log.w("OfflineFileCheck", "unexpected name: " + child.getAbsolutePath());
            }
            if (child.isDirectory()) {
                dirNameCheck(child.getAbsolutePath());
            }
        }
    }

    /** Copies the file to the target and deletes it; true when done. */
    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        File dest = new File(to);
        if (!src.isFile()) {
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        return src.delete();
    }
}
