/*
 * Appends one JSON line per call to a per-day log file under the special log folder, recording a
 * reading position: book, chapter, page order and counts. writeLog stamps the current time and
 * turns every number into text, so the map holds only strings. It then passes the JSON to
 * writeTxtToFile, which creates the file if needed and writes at its end.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.util.Log;

import com.jaltelio.QDReader.core.config.QDPath;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WriteSpecialLogUtils {

    private static final String TAG = "WriteSpecialLogUtils";

    public static void writeLog(String bookName, String chapterName, long bookId, long chapterId,
                                int curChapterPagerOrder, int curChapterTotal,
                                int curChapterIndex, int chapterTotal) {
        Date mDate = new Date();
        // Both formats read the same Date, so the file name is always the day of the line's own
        // timestamp; a line stamped at 23:59:59 goes into that day's file, not the next.
        SimpleDateFormat currentTimeSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fileNameSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Map<String, String> params = new HashMap<>();
        params.put("currentTime", currentTimeSimpleDateFormat.format(mDate));
        params.put("bookName", bookName);
        params.put("chapterName", chapterName);
        params.put("bookId", bookId + "");
        params.put("chapterId", chapterId + "");
        params.put("curChapterPagerOrder", curChapterPagerOrder + "");
        params.put("curChapterTotal", curChapterTotal + "");
        params.put("curChapterIndex", curChapterIndex + "");
        params.put("chapterTotal", chapterTotal + "");
        writeTxtToFile((new JSONObject(params)).toString(), QDPath.getSpecialLogPath(), fileNameSimpleDateFormat.format(mDate) + ".log");
    }

    /**
     * 将字符串写入到文本文件中
     */
    private static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        // No separator is added here, so filePath must already end with one for the file to land
        // inside that folder.
        String strFilePath = filePath + fileName;
        //每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes each change through to storage synchronously. Seeking to the current
            // length turns the write into an append, so earlier lines stay.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                //将写入文件指针移到文件尾。
                raf.seek(file.length());
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error on write file: " + e);
        }
    }
}
