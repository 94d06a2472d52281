/*
 * Extracts a ZIP archive into a directory and lists entry names with charset conversion. unZipFile
 * walks every entry, creates directories, and copies file contents through a shared 1 KB buffer.
 * Before anything is written, isInsideDir checks that the entry resolves inside destDir and skips
 * it otherwise. destDir is joined to entry names by plain concatenation, so it should end with a
 * separator.
 */
package com.jaltelio.QDReader.readerengine.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unZipFile(File file, String destDir) throws ZipException, IOException {

        ZipFile zipFile = new ZipFile(file);
        try {

        Enumeration<?> emu = zipFile.entries();
        byte[] buffer = new byte[1024];

        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            //会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
            if (entry.isDirectory()) {
                //GB2312可以换成要转换的编码
                //默认的是ISO8859_1，实际的编码是GB2312
                //这样取到的名字会出现乱码
                String gb2312Dir = destDir + entry.getName();
                // Only directory names are re-decoded this way, by taking their ISO-8859-1 bytes
                // as GB2312; file entry names below are used as returned.
                String fixUtf8Path = new String(gb2312Dir.getBytes("8859_1"), "GB2312");
                File dir0 = new File(fixUtf8Path);
                //跳过名称中含有 ../ 等、会建到目标目录之外的目录条目
                if (!isInsideDir(dir0, destDir)) {
                    continue;
                }
                // mkdir creates just the last level; file entries create any missing parents
                // themselves with mkdirs.
                dir0.mkdir();
                continue;
            }
            //取得这个文件在压缩包中的文件名
            File file0 = new File(destDir + entry.getName());
            //跳过名称中含有 ../ 等、会写到目标目录之外的条目
            if (!isInsideDir(file0, destDir)) {
                continue;
            }
            //建立用于存储这个文件的目录(由于是文件)
            file0.getParentFile().mkdirs();                //getParentFile() 返回路径的定义（）抽象的路径名的父级或null如果路径名没有指定父目录。
            // The output is opened before the input, and the nested finally blocks close the input
            // first and then the output, even when copying fails.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file0));
            try {
                InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                try {
                    int readLen = 0;
                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, readLen);
                    }
                } finally {
                    is.close();
                }
            } finally {
                os.close();
            }
        }
        } finally {
            // Closes the archive even when an entry fails partway.
            zipFile.close();
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links; the trailing separator keeps a sibling
     * such as /data/out2 from passing as inside /data/out.
     */
    private static boolean isInsideDir(File target, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Names come back in the archive's entry order, each passed through getEntryName.
     */
    public static ArrayList<String> getEntriesNames(File zip)
            throws ZipException, IOException {
        ArrayList<String> list = new ArrayList<String>();
        Enumeration<?> entries = getEntriesEnumeration(zip);
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            list.add(getEntryName(entry));
        }
        return list;
    }


    public static Enumeration<?> getEntriesEnumeration(File zip) throws ZipException, IOException {
        return (new ZipFile(zip)).entries();
    }


    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException {
        String comment = entry.getComment();
        if (comment == null) {
            return null;
        }
        // Returns null for an entry without a comment; otherwise converts the opposite way to the
        // directory-name fix, encoding as GB2312 and decoding as ISO-8859-1.
        return new String(comment.getBytes("GB2312"), "8859_1");
    }


    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        // Same GB2312 to ISO-8859-1 conversion as getEntryComment, applied to the entry name.
        return new String(entry.getName().getBytes("GB2312"), "8859_1");
    }
}
