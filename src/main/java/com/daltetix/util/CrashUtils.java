/*
 * Writes a snapshot of this process's open file descriptors to Crash.txt under the app root path.
 * getFds reads the numeric entries of /proc/self/fd, resolves each to what it points at and
 * formats a text report. dumpCrashFile deletes any earlier Crash.txt, recreates it and copies that
 * report into it, so each call leaves only the latest snapshot.
 */
package com.daltetix.util;

import android.system.Os;
import android.text.TextUtils;

import com.huawei.hms.utils.IOUtils;
import com.jaltelio.QDReader.core.config.HXAppPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class CrashUtils {
    public static void dumpCrashFile() {
        File crash = new File(HXAppPath.getRootPath()+"Crash.txt");
        ByteArrayInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {

            if (crash.exists()) crash.delete();
            crash.createNewFile();
            String fds = getFds();

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            inputStream = new ByteArrayInputStream(fds.getBytes());
            outputStream = new FileOutputStream(crash);

            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("all")
    public static String getFds() {
        StringBuilder summary = new StringBuilder("open files:\n");

        try {
            File dir = new File("/proc/self/fd");
            File[] list = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return TextUtils.isDigitsOnly(name);
                }
            });

            if (list != null) {
                int maxDumpFds = 1024;
                int count = 0;
                for (File fdFile : list) {
                    String target = null;
                    try {
                        // Os.readlink exists from API 21, and older releases fall back to
                        // getCanonicalPath; any exception leaves target null.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            target = Os.readlink(fdFile.getAbsolutePath());
                        } else {
                            target = fdFile.getCanonicalPath();
                        }
                    } catch (Exception e) {
                    }

                    summary.append("    fd ");
                    summary.append(fdFile.getName());
                    summary.append(": ");
                    summary.append(TextUtils.isEmpty(target) ? "???" : target.trim());
                    summary.append('\n');

                    // count is raised after the line is written, so the loop stops after 1025
                    // entries, while the total below still reports list.length.
                    if (++count > maxDumpFds) {
                        break;
                    }
                }

                if (list.length > maxDumpFds) {
                    summary.append("    ......\n");
                }
                summary.append("    (number of FDs: ");
                summary.append(list.length);
                summary.append(")\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        summary.append('\n');
        return summary.toString();
    }


}
