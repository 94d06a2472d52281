package com.jaltelio.QDReader.components.entity;

import com.jaltelio.QDReader.core.Host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list as its page shows it: name, brief, owner, how many collect it (collectStatus 1 when
 * the reader does) and its books.
 */
public class BookListInfo {
    private static final String SHARE_PATH = "/share/booklist/";

    public long id;
    public String title;
    public String description;
    public long userId;
    public String userName;
    public int collectStatus;
    public int collectCount;
    public List<BookListItem> books = new ArrayList<>();

    public BookListInfo(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("bookListName");
        description = json.optString("recommend");
        userId = json.optLong("ownerId");
        userName = json.optString("ownerName");
        collectStatus = json.optInt("collectStatus");
        collectCount = json.optInt("collectCount");
        JSONArray array = json.optJSONArray("books");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject book = array.optJSONObject(i);
            if (book != null) {
                books.add(new BookListItem(book));
            }
        }
    }

    /** The first book's cover stands for the list; a list without books has none. */
    public String getCoverUrl() {
        return books.isEmpty() ? "" : books.get(0).getCoverUrl();
    }

    /** The web page of the list, for sharing. */
    public String getShareUrl() {
        return Host.getHostApiH5() + SHARE_PATH + id;
    }
}
