package com.jaltelio.QDReader.components.entity;

import com.jaltelio.QDReader.component.api.BookApi;

import org.json.JSONObject;

/** A book of a book list, with the words its list's owner wrote on it. */
public class BookListItem {
    public long bookId;
    public String bookName;
    public String authorName;
    public String recomWord;

    public BookListItem(JSONObject json) {
        bookId = json.optLong("bookId");
        bookName = json.optString("bookName");
        authorName = json.optString("authorName");
        recomWord = json.optString("recommend");
    }

    public String getCoverUrl() {
        return BookApi.getCoverImageUrl(bookId);
    }
}
