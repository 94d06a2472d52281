/*
 * Decides whether the current user's cached encrypted chapters for a book must be discarded.
 * parseVipContent picks one .vhx file from the user's book directory and reads its bytes. It
 * decrypts them with the current device id, then with each saved fallback id, and parses the UTF-8
 * JSON result. If data.cacheSaveStrategy equals any entry of the caller's list, every .vhx file in
 * that directory is deleted. Each path is built from the book id and the current user id, so all
 * steps work on the same directory only while the user stays the same.
 */
package com.jaltelio.QDReader.component.util;

import vipcontent.VipContentDecryptor;

import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParseVipContentUtil {


    //读取vip章节内容
    public static void parseVipContent(long bookId, ArrayList<String> cacheSaveStrategyList) {
        // An empty list can match nothing, so the method returns before touching the file system.
        if (cacheSaveStrategyList.size() == 0) {
            return;
        }
        String path = QDPath.getBookUserPath(bookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(path);
        long chapterId = 0;
        try {
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files == null) {
                    Log.v("779", "vip章节没有文件");
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    String absolutePath = files[i].getAbsolutePath();
                    if (absolutePath.endsWith(".vhx")) {
                        // Expects names of the form chapterId.vhx, as built by
                        // getChapterContentPath; for example, a file named 123.vhx gives 123. Only
                        // the first match in listing order is sampled. A name that does not parse
                        // as a number throws, which is caught below and leaves chapterId at 0.
                        chapterId = Long.valueOf(absolutePath.replaceAll(path, "").replaceAll(".vhx", ""));
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            Logger.exception(ex);
        }
        // Zero stands for "no chapter file found or parsed", so nothing is decrypted.
        if (chapterId == 0) {
            return;
        }
        // Passing true makes the path resolve to the full file name rather than an empty string.
        byte[] VipContentArr = loadVipContentFileToByte(bookId, chapterId, true);
        if (VipContentArr == null) {
            return;
        }
        // A null result means no candidate id could decrypt the bytes, and the cache is then left
        // alone.
        VipContentArr = decryptVipContent(VipContentArr, bookId, chapterId);
        if (VipContentArr == null) {
            return;
        }
        String temp;
        try {
            temp = new String(VipContentArr, "UTF-8");
            JSONObject object = new JSONObject(temp);
            // Only responses with code 0 are checked; a missing code defaults to -1, and any other
            // code keeps the cache.
            if (object.optInt("code", -1) == 0) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    String cacheSaveStrategy = data.optString("cacheSaveStrategy");
                    if (!TextUtils.isEmpty(cacheSaveStrategy)) {
                        for (int i = 0; i < cacheSaveStrategyList.size(); i++) {
                            String string = cacheSaveStrategyList.get(i);
                            if (string.equals(cacheSaveStrategy)) {
                                // One match is enough: the whole book's .vhx cache is removed, not
                                // just the sampled chapter.
                                deleteAllChapterContent(bookId);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * Returns null when the file is missing, too large for an int-sized array, or unreadable.
     */
    private static byte[] loadVipContentFileToByte(long bookId, long chapterId, boolean isChapterFullName) {
        File file = new File(getChapterContentPath(bookId, chapterId, isChapterFullName));
        if (file.exists()) {
            try {
                long fileSize = file.length();
                if (fileSize > Integer.MAX_VALUE) {
                    System.out.println("file too big...");
                    return null;
                }
                FileInputStream fi = new FileInputStream(file);
                byte[] byteArray = new byte[(int) fileSize];
                int offset = 0;
                int numRead = 0;
                // read may return fewer bytes than asked, so the loop repeats until the array is
                // full or the stream reports end with -1.
                while (offset < byteArray.length && (numRead = fi.read(byteArray, offset, byteArray.length - offset)) >= 0) {
                    offset += numRead;
                }
                fi.close();
                return byteArray;
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
        return null;
    }

    //解密
    private static byte[] decryptVipContent(byte[] byteArray, long bookId, long chapterId) {
        byte[] vipContentBytes = null;
        try {
            // The current device id is tried first. A null result or an exception falls through to
            // the saved id list below.
            vipContentBytes = VipContentDecryptor.decrypt(bookId, chapterId, byteArray, QDUserManager.getInstance().getQDUserId(), QDAppInfo.getInstance().getImei());
            if (vipContentBytes != null) {
                return vipContentBytes;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        try {
            // Each non-empty saved id is tried in order, and the first non-null result wins.
            List<String> imeiList = QDConfig.getInstance().getImeiList();
            if (imeiList != null && imeiList.size() > 0) {
                for (int i = 0; i < imeiList.size(); i++) {
                    String imei = imeiList.get(i);
                    if (!TextUtils.isEmpty(imei)) {
                        vipContentBytes = VipContentDecryptor.decrypt(bookId, chapterId, byteArray, QDUserManager.getInstance().getQDUserId(), imei);
                        if (vipContentBytes != null) {
                            return vipContentBytes;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return null;
    }

    public static void deleteAllChapterContent(long bookId) {
        try {
            String path = QDPath.getBookUserPath(bookId, QDUserManager.getInstance().getQDUserId());
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files == null) {
                    Log.v("779", "vip章节没有文件");
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    // The extension match here ignores case, while the lookup in parseVipContent
                    // is case-sensitive. The delete results are not checked.
                    if (files[i].getAbsolutePath().toLowerCase().endsWith(".vhx")) {
                        files[i].delete();
                    }
                }
            }

        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }


    //获取vip的章节的路径
    public static String getChapterContentPath(long bookId, long chapterId, boolean isChapterFullName) {

        // The directory is created as a side effect even when isChapterFullName is false, in which
        // case an empty string is returned.
        String path = QDPath.getBookUserPath(bookId, QDUserManager.getInstance().getQDUserId());
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!isChapterFullName) {
            return "";
        }
        return file.getAbsolutePath() + "/" + chapterId + ".vhx";
    }
}
