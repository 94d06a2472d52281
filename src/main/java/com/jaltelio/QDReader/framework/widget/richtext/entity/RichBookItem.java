/*
 * Holds a book's fields and converts them to and from JSON with org.json. fromJson returns null
 * when the text is not valid JSON, and missing keys fall back to opt defaults: 0 for numbers and
 * an empty string for strings. toJson writes six keys and returns the resulting string.
 */
package com.jaltelio.QDReader.framework.widget.richtext.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class RichBookItem {

    public long BookId;
    public String BookName;
    public int AuthorId;
    public String AuthorName;
    public String CategoryName;
    public String BookStatus;
    public int IsInShelf;

    public static RichBookItem fromJson(String json) {
        RichBookItem item = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            item = new RichBookItem();
            item.BookId = jsonObject.optLong("BookId");
            item.BookName = jsonObject.optString("BookName");
            item.AuthorId = jsonObject.optInt("AuthorId");
            item.AuthorName = jsonObject.optString("AuthorName");
            item.CategoryName = jsonObject.optString("CategoryName");
            item.BookStatus = jsonObject.optString("BookStatus");
        } catch (Exception e) {
            Logger.exception(e);
        }
        return item;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, putting a null value drops the key, so a null BookName is written as
            // absent and read back as an empty string.
            jsonObject.put("BookId", BookId);
            jsonObject.put("BookName", BookName);
            jsonObject.put("AuthorId", AuthorId);
            jsonObject.put("AuthorName", AuthorName);
            jsonObject.put("CategoryName", CategoryName);
            jsonObject.put("BookStatus", BookStatus);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return jsonObject.toString();
    }
}
