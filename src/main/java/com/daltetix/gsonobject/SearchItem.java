/*
 * One row in a search result or suggestion list, tagged by mType with one of the ITEM_TYPE
 * constants. Only id, name and type carry JSON keys. The remaining fields mostly mirror fields of
 * SearchItems.Content and SearchItems.BookListItem.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchItem {
    /**
     * Values stored in mType, from 0 (default) to 8 (more).
     */
    public static final int ITEM_TYPE_DEFAULT = 0;
    public static final int ITEM_TYPE_WORK = 1;
    public static final int ITEM_TYPE_AUTHOR = 2;
    public static final int ITEM_TYPE_TAG = 3;
    public static final int ITEM_TYPE_BOOKLIST = 4;
    public static final int ITEM_TYPE_ROLE = 5;
    public static final int ITEM_TYPE_EXCHANGE_CODE = 6;
    public static final int ITEM_TYPE_BOOKSHELF = 7;
    public static final int ITEM_TYPE_MORE = 8;
    @SerializedName("id")
    public long mId;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int mType;

    public String mAuthorImageUrl;
    public String mAuthorName;
    public long mAuthorId;
    public String mBookStatus;
    public String mTitle;
    public String mDesc;
    public ArrayList<String> mTags;
    public String mCount;
    public String mCommandWord;
    public String mBookListName;
    public long mTagId;
    public long mBookListId;
    public int mBookListCnt;
    public String mCollectCntStr;
    public ArrayList<Long> mBookCoverList;
    public String mRoleName;
    public long mRoleId;
    public int mCommandId;
    public int mCommandType;
    public String mBookCntStr;
    public String mOwnerName;
    public String mTagimg;
    public int mPageIndex;
    /**
     * Reuses the inner classes of SearchItems, so one row can hold a whole list of book lists or
     * books.
     */
    public ArrayList<SearchItems.BookListItem> mBookListItems;
    public ArrayList<SearchItems.BookList> mBookList;
    public int mShelfNumbers;
}
