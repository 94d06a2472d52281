/*
 * Gson model of one page of search results. It holds paging fields (total, pageIndex, pageSize,
 * isLast) and an isAccurate flag. Exact matches arrive as AccurateItem entries, each wrapping a
 * typed Content, while blurry book matches arrive as BlurItem and book lists as BookListItem. Any
 * field missing from the JSON keeps its Java default: null for objects and lists, 0 or false for
 * primitives.
 */
package com.daltetix.pages.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchItems {

    /**
     * 是否为精准结果
     */
    @SerializedName("isAccurate")
    public boolean mIsAccurate;


    /**
     * 总数
     */
    @SerializedName("total")
    public int mTotal;

    /**
     * 分页id
     */
    @SerializedName("pageIndex")
    public int mPageIndex;

    /**
     * 分页大小
     */
    @SerializedName("pageSize")
    public int mPageSize;

    /**
     * 单个精确结果
     */
    @SerializedName("accurateItem")
    @Deprecated
    public AccurateItem mAccurateItem;

    @SerializedName("accurateListItem")
    public ArrayList<AccurateItem> mAccurateListItem;


    /**
     * isLast is read from the server rather than computed from total, pageIndex and pageSize.
     */
    @SerializedName("isLast")
    public boolean mIsLast;

    /**
     * 精准匹配结果
     */
    public class AccurateItem {

        /**
         * 类型
         */
        @SerializedName("type")
        public int mType;

        /**
         * 精准匹配的结果
         */
        @SerializedName("content")
        public Content mContent;
    }



    /**
     * Content holds the fields of every exact-match kind side by side, grouped by comments; only
     * the keys the JSON carries are set and the rest keep defaults.
     */
    public class Content {

        //作品相关
        /**
         * 作品ID
         */
        @SerializedName("bookId")
        public long mBookId;

        /**
         * 作品名称
         */
        @SerializedName("bookName")
        public String mBookName;

        /**
         * 作者名称
         */
        @SerializedName("authorName")
        public String mAuthorName;

        /**
         * 是否是圈子人员 0：否，1：是
         */
        @SerializedName("isMember")
        public int mIsMember;

        /**
         * 标签列表
         */
        @SerializedName("tags")
        public ArrayList<String> mTags;

        /**
         * 描述
         */
        @SerializedName("desc")
        public String mDesc;

        /**
         * 标签图片
         */
        @SerializedName("tagImg")
        public String mTagImg;

        /**
         * 状态
         */
        @SerializedName("bookStatusStr")
        public String mBookStatus;

        /**
         * 字数
         */
        @SerializedName("wordsCntStr")
        public String mCount;

        /**
         * 作者ID
         */
        @SerializedName("authorId")
        public long mAuthorId;

        /**
         * 作者图片
         */
        @SerializedName("authorImg")
        public String mAuthorImageUrl;


        /**
         * 搜索词ID
         */
        @SerializedName("commandId")
        public int mCommandId;

        /**
         * 搜索词
         */
        @SerializedName("commandWord")
        public String mCommandWord;

        /**
         * 精准搜索命令类型
         */
        @SerializedName("commandType")
        public int mCommandType;


        /**
         * 标签名称
         */
        @SerializedName("tagName")
        public String mTitle;

        /**
         * bookList lists the books attached to this match, as BookList entries of id, name and
         * author.
         */
        @SerializedName("bookList")
        public ArrayList<BookList> mBookList;

        /**
         * 标签id
         */
        @SerializedName("tagId")
        public long mTagId;

        /**
         * 标题
         */
        @SerializedName("title")
        public String mActivityTitle;

        /**
         *活动链接
         */
        @SerializedName("linkUrl")
        public String mActivityLinkUrl;

        /**
         *活动图片
         */
        @SerializedName("imageUrl")
        public String mActivityImageUrl;

        /**
         * Cover ids arrive as Long values under bookCoverList, the same key and type as in
         * BookListItem.
         */
        @SerializedName("bookCoverList")
        public ArrayList<Long> mBookCoverList;

        @SerializedName("roleId")
        public long mRoleId;

        @SerializedName("roleName")
        public String mRoleName;
    }


    /**
     * BookList is the minimal book record (id, name, author) used in Content.mBookList and
     * SearchItem.mBookList.
     */
    public class BookList {

        @SerializedName("bookId")
        public long mBookId;

        @SerializedName("bookName")
        public String mBookName;

        @SerializedName("authorName")
        public String mAuthorName;
    }

    /**
     * blurItems holds the non-exact book matches; callers read them through the field mBlueItems.
     */
    @SerializedName("blurItems")
    public ArrayList<BlurItem> mBlueItems;

    /**
     * BlurItem carries only the book subset of Content: id, name, author name, tags, description,
     * status and word-count strings.
     */
    public class BlurItem {

        /*
        作品相关
         */
        @SerializedName("bookId")
        public long mbookId;

        @SerializedName("bookName")
        public String mBookName;

        @SerializedName("authorName")
        public String mAuthorName;

        /**
         * 标签列表
         */
        @SerializedName("tags")
        public ArrayList<String> mTags;

        @SerializedName("desc")
        public String mDesc;

        /**
         * Status and word count come as ready-made display strings (bookStatusStr, wordsCntStr),
         * not numbers.
         */
        @SerializedName("bookStatusStr")
        public String mBookStatus;

        @SerializedName("wordsCntStr")
        public String mCount;


    }

    /**
     * 书单数量
     */
    @SerializedName("bookListCnt")
    public int mBookListCnt;

    /**
     * bookListItems holds the book-list matches; bookListCnt above is read separately from the
     * server, not taken from this list's size.
     */
    @SerializedName("bookListItems")
    public ArrayList<BookListItem> mBookListItems;

    public class BookListItem {


        /**
         * 书单id
         */
        @SerializedName("bookListId")
        public long mBookListId;

        /**
         * 书单所有者名字
         */
        @SerializedName("ownerName")
        public String mOwnerName;

        /**
         * 书单名字
         */
        @SerializedName("bookListName")
        public String mBookListName;

        /**
         * 作品数量
         */
        @SerializedName("bookCntStr")
        public String mBookCntStr;

        @SerializedName("collectCntStr")
        public String mCollectCntStr;

        /**
         * 作品封面
         */
        @SerializedName("bookCoverList")
        public ArrayList<Long> mBookCoverList;

    }
}
