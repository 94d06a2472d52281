/*
 * Lays out per-user offline storage for comic pages, and reads and writes page images that may be
 * wrapped with a marker and the user's guid. Paths are built as the root, then
 * comic/offline/userId/, then the bookId, section id and page id. They use a StringBuilder whose
 * backing array is swapped by reflection for a per-thread buffer. saveBitmap with needEncryption
 * writes the YQACG marker, the image bytes and the user's guid string. getComicFromFile strips the
 * marker and the trailing guid, and returns the image only when that guid matches the current
 * user.
 */
package com.belveren.util;

import android.content.Context;
import android.os.Environment;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.user.QDUserManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ComicFileUtils {

    /**
     * Folder name appended under external storage when it is mounted; the cache-dir fallback does
     * not use it.
     */
    private static String CACHE_DIR_FILE_NAME = "YQACG";
    /**
     * Marker written before wrapped images; on reading back only its length is used, and the
     * leading bytes are skipped without being compared.
     */
    private static final String BITMAP_SERECT_START = "YQACG";

    public static String getQDReaderRootPath(Context context) {
        String rootPath = "";
        // Compares with the literal state "mounted"; any other state, such as removed or
        // read-only, falls back to the app cache directory, which gets no YQACG subfolder.
        if ("mounted".equals(Environment.getExternalStorageState()))
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_DIR_FILE_NAME + "/";
        else {
            rootPath = context.getCacheDir().getAbsolutePath() + "/";
        }
        return rootPath;
    }

    public static String getComicPath(Context context) {
        // Example: with external storage mounted and user id 42 this yields
        // <external>/YQACG/comic/offline/42/, so each user's downloads sit in a separate folder.
        return getQDReaderRootPath(context) + "comic/offline/" + QDUserManager.getInstance().getQDUserId() + "/";
    }

    public static boolean hasSdCard() {
        // Unlike getQDReaderRootPath, this also requires the external directory to exist.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().exists();
    }

    /**
     * 获取某章节下图片
     *
     * @param context
     * @param bookId
     * @param sectionId
     * @param pageId    图片ID
     */
    public static String getComicFileOfflinePage(Context context, long bookId, long sectionId, long pageId) {

        String result = "";
        String fileName = getComicPath(context);

        // A bookId of zero or less gives an empty string instead of a path.
        if (TextUtils.isEmpty(fileName) || bookId <= 0) {
            return result;
        }

        StringBuilder cacheFileName = obtainStringBuilder();
        cacheFileName.append(fileName);
        cacheFileName.append(bookId).append(File.separator);
        // Non-positive section or page ids are left out. Example: bookId 7, sectionId 3 and pageId
        // 12 give <comicPath>7/3/12, while sectionId 0 gives <comicPath>7/12.
        if (sectionId > 0) {
            cacheFileName.append(sectionId).append(File.separator);
        }

        if (pageId > 0) {
            cacheFileName.append(pageId);
        }
        result = cacheFileName.toString();
        return result;
    }


    /**
     * 获取某章节下
     *
     * @param context
     * @param bookId
     * @param sectionId
     */
    public static String getComicFileOfflineDirOfSection(Context context, long bookId, long sectionId) {

        String result = "";
        String fileName = getComicPath(context);

        if (TextUtils.isEmpty(fileName) || bookId <= 0) {
            return result;
        }
        StringBuilder cacheFileName = obtainStringBuilder();
        cacheFileName.append(fileName);
        cacheFileName.append(bookId).append(File.separator);
        if (sectionId > 0) {
            // Follows the same rules as the page path; any non-empty result ends with a separator.
            cacheFileName.append(sectionId).append(File.separator);
        }
        result = cacheFileName.toString();
        return result;
    }

    /**
     * 获取某漫画路径
     *
     * @param context
     * @param bookId
     */
    public static String getComicFileOfflineDirOfBook(Context context, long bookId) {

        String result = "";
        String fileName = getComicPath(context);

        if (TextUtils.isEmpty(fileName) || bookId <= 0) {
            return result;
        }
        StringBuilder cacheFileName = obtainStringBuilder();
        cacheFileName.append(fileName);
        cacheFileName.append(bookId).append(File.separator);
        result = cacheFileName.toString();
        return result;
    }


    /**
     * Stays true until the reflective lookup succeeds, so a failed lookup is tried again on the
     * next call.
     */
    private static Boolean needGetField = true;
    private static Field stringBuilderValueField;

    /**
     * One 1024-char array per thread; every builder obtained on that thread writes into the same
     * array, so a builder must be turned into a String before the next one is obtained on that
     * thread.
     */
    private static ThreadLocal<char[]> stringBuilderCharBuffer = new ThreadLocal<char[]>() {
        private static final int SIZE = 1024;

        @Override
        protected char[] initialValue() {
            return new char[SIZE];
        }
    };

    /**
     * 通过反射让StringBuilder复用当前线程的字符缓冲区
     */
    public static StringBuilder obtainStringBuilder() {
        StringBuilder sb = new StringBuilder();
        try {
            if (needGetField) {
                // Reads the "value" array field of StringBuilder's superclass and makes it
                // writable; the Field is cached in a static for later calls.
                stringBuilderValueField = StringBuilder.class.getSuperclass().getDeclaredField("value");
                stringBuilderValueField.setAccessible(true);
                needGetField = false;
            }
            if (stringBuilderValueField != null) {
                // The builder's length stays zero, so appends start at the beginning of the
                // buffer; a result longer than 1024 chars makes the builder allocate a larger
                // array of its own. Any reflection failure is swallowed and a plain builder is
                // returned.
                stringBuilderValueField.set(sb, stringBuilderCharBuffer.get());
            }
        } catch (Exception e) {
        }
        return sb;
    }

    /**
     * @param is 图片流(Vip图片)
     * @return
     * @throws Exception
     */
    public static InputStream getComicFromFile(@NonNull InputStream is) throws Exception {

        // Stays null, and null is returned, when no user is logged in, the stream is too short or
        // the trailing guid differs.
        InputStream real = null;
        if (QDUserManager.getInstance().isLogin() && is != null) {
            // Treats available() as the full remaining length of the stream.
            final int totalSize = is.available();
            final int sign_bytes_length = BITMAP_SERECT_START.length();
            final String userYWGuidStr = String.valueOf(QDUserManager.getInstance().getYWGuid());
            final int userID_bytes_length = userYWGuidStr.length();

            byte[] first_5_bytes = new byte[sign_bytes_length];
            byte[] last_21_bytes = new byte[userID_bytes_length];
            // Example: 1000 bytes with a 6-character guid leave 1000 - 5 - 6 = 989 image bytes;
            // zero or less means the stream holds nothing but wrapper, so it is closed and null is
            // returned.
            final int real_size = totalSize - sign_bytes_length - userID_bytes_length;
            if (real_size > 0) {
                byte[] real_bitmap_bytes = new byte[real_size];
                // Reads the marker, the image and the guid in file order; each single read is
                // expected to fill its array.
                is.read(first_5_bytes, 0, sign_bytes_length);
                is.read(real_bitmap_bytes, 0, real_size);
                is.read(last_21_bytes, 0, userID_bytes_length);
                is.close();
                // The trailing bytes are decoded as UTF-8 and compared, trimmed, against the
                // current guid.
                String user = new String(last_21_bytes, "UTF-8");
                if (!TextUtils.isEmpty(user) && user.trim().equals(userYWGuidStr.trim())) {
                    // The source stream is already closed, so the caller gets an in-memory stream
                    // over the image bytes.
                    final InputStream in = byteTOInputStream(real_bitmap_bytes);
                    real = in;
                }
            } else {
                is.close();
            }

        }
        return real;
    }

    public static boolean saveBitmap(byte[] bytes, String pathName, boolean needEncryption) {

        boolean saveSuccess = false;
        String userYWGuidStr = String.valueOf(QDUserManager.getInstance().getYWGuid());
        // An empty guid string is replaced by "0" before it is written as the trailer.
        if (TextUtils.isEmpty(userYWGuidStr)) {
            userYWGuidStr = "0";
        }

        if (bytes == null || TextUtils.isEmpty(pathName)) {
            return saveSuccess;
        }

        File file = new File(pathName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Any existing file is deleted first, so the write replaces it.
        if (file.exists()) {
            file.delete();
        }

        final int sign_bytes_length = bytes.length;
        final int system_flag_bytes_length = BITMAP_SERECT_START.length();
        final int userID_bytes_length = userYWGuidStr.length();
        // Example: a 1000-byte image and a 6-character guid give 5 + 1000 + 6 = 1011, which is
        // used as the buffer size so the whole file is flushed at close.
        final int totalSize = system_flag_bytes_length + sign_bytes_length + userID_bytes_length;

        BufferedOutputStream bos = null;
        try {
            // If the file cannot be opened, it is deleted and false is returned.
            bos = new BufferedOutputStream(new FileOutputStream(file), totalSize);
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
            return saveSuccess;
        }
        try {

            // VIP图片：标识头 + 图片数据 + 用户标识
            if (needEncryption) {
                // Writes the layout that getComicFromFile expects; the lengths count characters,
                // so they match the encoded bytes only while the marker and guid are single-byte
                // characters.
                bos.write(BITMAP_SERECT_START.getBytes(), 0, system_flag_bytes_length);
                bos.write(bytes, 0, sign_bytes_length);
                bos.write(userYWGuidStr.getBytes(), 0, userID_bytes_length);
            } else {
                bos.write(bytes, 0, sign_bytes_length);
            }
            // Closing flushes the buffered data to the file; saveSuccess turns true only if that
            // succeeds.
            bos.close();
            saveSuccess = true;
        } catch (Exception e) {
            // Any write failure removes the partial file and leaves saveSuccess false.
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveSuccess;
    }

    public static InputStream byteTOInputStream(byte[] in) throws Exception {
        // ByteArrayInputStream reads the given array directly, without copying it.
        ByteArrayInputStream is = new ByteArrayInputStream(in);
        return is;
    }


}
