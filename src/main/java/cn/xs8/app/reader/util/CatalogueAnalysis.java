/*
 * Reads a cached JSON file from local storage in full, decodes it as UTF-8 and turns it into a
 * typed list with Gson. The two static methods follow the same steps and differ only in the
 * element type, BookCatalogue or ChapterBuy. Errors while opening or reading the file reach the
 * caller, while parse errors produce a null result.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.content.ChapterBuy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 章节列表数据读取
 */
public class CatalogueAnalysis {
    String book_title = "";
    int book_id = 0;

    /**
     * @param book_id 书籍id
     * @param book_title 书籍标题
     */
    public CatalogueAnalysis(int book_id, String book_title) {
        this.book_id = book_id;
        this.book_title = book_title;
    }

    /**
     * 读取本地缓存到sd卡中的文件列表
     * 
     * @param file
     * @return
     * @throws IOException
     */
    public static List<BookCatalogue> analysisInfos(File file) throws IOException {

        FileInputStream reader = new FileInputStream(file);
        // The buffer is sized from the file length cast to int and is filled by one read.
        byte[] b = new byte[(int) file.length()];
        reader.read(b);
        reader.close();
        String string;
        try {
            string = new String(b, "UTF-8");
        } catch (Exception e) {
            string = new String(b);
        }
        Gson gson = new Gson();
        List<BookCatalogue> ps = null;
        try {
            // The anonymous TypeToken subclass keeps the generic List<BookCatalogue> type, which
            // erasure would otherwise lose, so Gson builds the right element class.
            Type type = new TypeToken<List<BookCatalogue>>() {
            }.getType();
            // Malformed JSON is swallowed and leaves ps null, and Gson also returns null for empty
            // input, so callers must check for null.
            ps = gson.fromJson(string, type);
        } catch (Exception e) {

        }
        if (ps == null) {
            ps = null;
        }
        return ps;
    }

    /**
     * Same steps as analysisInfos, producing ChapterBuy elements instead.
     */
    public static List<ChapterBuy> analysisChapterBuyInfos(File file) throws IOException {
        FileInputStream reader = new FileInputStream(file);
        byte[] b = new byte[(int) file.length()];
        reader.read(b);
        reader.close();
        String string;
        try {
            string = new String(b, "UTF-8");
        } catch (Exception e) {
            string = new String(b);
        }
        Gson gson = new Gson();
        List<ChapterBuy> ps = null;
        try {
            Type type = new TypeToken<List<ChapterBuy>>() {
            }.getType();
            ps = gson.fromJson(string, type);
        } catch (Exception e) {

        }
        if (ps == null) {
            ps = null;
        }
        return ps;
    }
}
