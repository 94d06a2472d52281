package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files of the offline packages.
 */
public class ZipUtils {

    /** Unpacks the zip into the folder: 0 when done, 1 when it failed. */
    public static int unZipFolder(String zipPath, String outPath) {
        File outDir = new File(outPath);
        outDir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String base = outDir.getCanonicalPath();
                String dest = target.getCanonicalPath();
                if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            QDLog.exception(e);
            return 1;
        }
    }

    public static int unZipFile(File zip, String outPath) {
        return unZipFolder(zip.getAbsolutePath(), outPath);
    }
}
