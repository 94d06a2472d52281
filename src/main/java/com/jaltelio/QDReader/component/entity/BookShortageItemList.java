/*
 * Wraps the list of shortage books found under the "bookList" key and parses it from a JSON
 * string. fromJson builds a Gson through GsonWrap and returns null when parsing fails, so callers
 * must handle a null result.
 */
package com.jaltelio.QDReader.component.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.daltetix.common.gson.GsonWrap;

import java.io.Serializable;
import java.util.List;

public class BookShortageItemList implements Serializable {
    @SerializedName("bookList")
    private List<BookShortageItem> bookList;

    public List<BookShortageItem> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookShortageItem> bookList) {
        this.bookList = bookList;
    }

    /**
     * Gson also returns null for a null or empty string, so in that case no exception is raised
     * but null still comes back. The TypeToken names the class itself and has no generic
     * arguments.
     */
    public static BookShortageItemList fromJson(String json) {
        BookShortageItemList result = null;
        try {
            Gson gson = GsonWrap.buildGson();
            result = gson.fromJson(json, new TypeToken<BookShortageItemList>() {
            }.getType());
        } catch (Exception e) {
            // The exception is printed and swallowed, so the method returns null.
            e.printStackTrace();
        }
        return result;
    }
}
