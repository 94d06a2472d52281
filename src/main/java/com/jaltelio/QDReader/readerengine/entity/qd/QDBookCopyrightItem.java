package com.jaltelio.QDReader.readerengine.entity.qd;

import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class QDBookCopyrightItem {
    private String bookId = "";
    private String bookName = "";
    private String author = "";
    private String category = "";
    private String words = "";
    private String upload = "";
    private String punishInfo = "";
    private String copyright = "";
    private String welcomeSpeech = "";
    private String bookStatus = "";
    private String proprietor = "";
    private String publishDate = "";
    private String editorNickname = "";
    private String isbn = "";
    private ArrayList<String> fansList = new ArrayList<>();
    private String authorSendWords = "";

    /**
     * optString yields "" for a missing key, so absent fields stay empty. Invalid JSON is caught
     * and logged, and every field keeps its "" default. category, words, upload, welcomeSpeech,
     * bookStatus and fansList are not read here.
     */
    public QDBookCopyrightItem(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.bookId = jsonObject.optString("bookId");
            this.bookName = jsonObject.optString("bookName");
            this.author = jsonObject.optString("authorName");
            // The JSON key "publish" fills punishInfo.
            this.punishInfo = jsonObject.optString("publish");
            this.authorSendWords = jsonObject.optString("authorSignature", "");
            this.copyright = jsonObject.optString("copyright");
            this.proprietor = jsonObject.optString("proprietor");
            this.editorNickname = jsonObject.optString("editorNickname");
            this.isbn = jsonObject.optString("isbn");
            try {
                // checkTime is read as epoch milliseconds and formatted in the default time zone.
                // A missing key gives "0", which formats the epoch day rather than an empty
                // string. A non-numeric value throws, and the inner catch sets publishDate to ""
                // while the other parsed fields are kept.
                this.publishDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(jsonObject.optString("checkTime", "0"))));
            } catch (Exception e) {
                this.publishDate = "";
                Logger.exception(e);
            }
        } catch (Exception e2) {
            Logger.exception(e2);
        }
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getCategory() {
        return this.category;
    }

    public String getWords() {
        return this.words;
    }

    public String getUpload() {
        return this.upload;
    }

    public String getPunishInfo() {
        return this.punishInfo;
    }

    public void setPunishInfo(String punishInfo) {
        this.punishInfo = punishInfo;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public ArrayList<String> getFansList() {
        return this.fansList;
    }

    public String getWelcomeSpeech() {
        return this.welcomeSpeech;
    }

    /**
     * Falls back to "未完结" when bookStatus is empty or null.
     */
    public String getBookStatus() {
        return TextUtils.isEmpty(this.bookStatus) ? "未完结" : this.bookStatus;
    }

    /**
     * Turns a null signature into "", so callers can concatenate without a null check.
     */
    public String getAuthorSendWords() {
        return this.authorSendWords == null ? "" : this.authorSendWords;
    }

    public String getProprietor() {
        return this.proprietor;
    }

    public String getPublishDate() {
        return this.publishDate;
    }

    public String getEditorNickname() {
        return this.editorNickname;
    }

    public String getIsbn() {
        return this.isbn;
    }
}
