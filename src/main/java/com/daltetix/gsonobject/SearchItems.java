/*
 * Gson model for one page of search results. A response carries exact matches as a list of
 * AccurateItem, each a type code plus a Content that has fields for books, authors, tags, roles,
 * book lists and commands. It also carries fuzzy book matches in blurItems, a book-list section
 * with its count, and the paging fields total, pageIndex, pageSize and isLast.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchItems {

    @SerializedName("accurateListItem")
    public ArrayList<AccurateItem> mAccurateListItem;

    /**
     * Single-object form of an exact match, marked deprecated next to the list form above.
     */
    @SerializedName("accurateItem")
    @Deprecated
    public AccurateItem mAccurateItem;

    /**
     * The JSON key blurItems maps to the field spelled mBlueItems.
     */
    @SerializedName("blurItems")
    public ArrayList<BlurItem> mBlueItems;

    @SerializedName("total")
    public int mTotal;

    @SerializedName("pageIndex")
    public int mPageIndex;

    @SerializedName("pageSize")
    public int mPageSize;

    @SerializedName("isAccurate")
    public boolean mIsAccurate;


    /**
     * A plain int from the server, read separately from the size of bookListItems.
     */
    @SerializedName("bookListCnt")
    public int mBookListCnt;

    @SerializedName("bookListItems")
    public ArrayList<BookListItem> mBookListItems;

    @SerializedName("isLast")
    public boolean mIsLast;

    /**
     * Inner (non-static) classes: each instance is tied to an enclosing SearchItems.
     */
    public class AccurateItem {

        @SerializedName("content")
        public Content mContent;

        @SerializedName("type")
        public int mType;

    }

    public class Content {
        @SerializedName("bookName")
        public String mBookName;
        @SerializedName("authorName")
        public String mAuthorName;
        @SerializedName("authorId")
        public long mAuthorId;
        @SerializedName("authorImg")
        public String mAuthorImageUrl;
        @SerializedName("bookStatusStr")
        public String mBookStatus;
        /**
         * The JSON key tagName lands in mTitle, so a tag match's name is read through the title
         * field.
         */
        @SerializedName("tagName")
        public String mTitle;
        @SerializedName("desc")
        public String mDesc;
        @SerializedName("tags")
        public ArrayList<String> mTags;
        @SerializedName("wordsCntStr")
        public String mCount;
        @SerializedName("commandWord")
        public String mCommandWord;
        @SerializedName("bookId")
        public long mBookId;
        @SerializedName("tagId")
        public long mTagId;
        @SerializedName("roleId")
        public long mRoleId;
        @SerializedName("commandId")
        public int mCommandId;
        /**
         * Covers are given as numeric ids, not as URLs.
         */
        @SerializedName("bookCoverList")
        public ArrayList<Long> mBookCoverList;
        @SerializedName("roleName")
        public String mRoleName;
        @SerializedName("tagImg")
        public String mTagImg;
        /**
         * Books inside the matched entry, each with name, author and id.
         */
        @SerializedName("bookList")
        public ArrayList<BookList> mBookList;
        @SerializedName("commandType")
        public int mCommandType;
    }

    public class BookList {
        @SerializedName("bookName")
        public String mBookName;
        @SerializedName("authorName")
        public String mAuthorName;
        @SerializedName("bookId")
        public long mBookId;
    }

    /**
     * A fuzzy match: always a book, with its status text, description, tags and word-count text.
     */
    public class BlurItem {
        @SerializedName("bookId")
        public long mbookId;

        @SerializedName("bookName")
        public String mBookName;

        @SerializedName("authorName")
        public String mAuthorName;

        @SerializedName("bookStatusStr")
        public String mBookStatus;

        @SerializedName("desc")
        public String mDesc;

        @SerializedName("tags")
        public ArrayList<String> mTags;

        @SerializedName("wordsCntStr")
        public String mCount;
    }

    /**
     * Book-list summary; the collect and book counts arrive as display strings, not numbers.
     */
    public class BookListItem {
        @SerializedName("bookListId")
        public long mBookListId;

        @SerializedName("bookListName")
        public String mBookListName;

        @SerializedName("collectCntStr")
        public String mCollectCntStr;

        @SerializedName("bookCntStr")
        public String mBookCntStr;

        @SerializedName("ownerName")
        public String mOwnerName;

        @SerializedName("bookCoverList")
        public ArrayList<Long> mBookCoverList;

    }

}
