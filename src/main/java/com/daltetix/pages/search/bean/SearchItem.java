/*
 * Flat model for one row in the search lists, tagged by mType with one of the ITEM_TYPE_* codes.
 * Only type, name, id and a few activity fields have explicit JSON keys. The other fields are
 * grouped by the row kind that uses them. A JSON "desc" fills mActivityDesc, not mDesc, and
 * "linkUrl" fills mActivityLinkUrl. Book-list rows reuse the nested BookListItem and BookList
 * shapes from SearchItems.
 */
package com.daltetix.pages.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The mType codes run from 1 to 9. When the JSON carries no "type", the int stays at Java's
 * default 0, which equals ITEM_TYPE_DEFAULT.
 */
public class SearchItem {

    //默认
    public static final int ITEM_TYPE_DEFAULT = 0;

    //作品
    public static final int ITEM_TYPE_WORK = 1;

    //作者
    public static final int ITEM_TYPE_AUTHOR = 2;

    //标签
    public static final int ITEM_TYPE_TAG = 3;

    //书单
    public static final int ITEM_TYPE_BOOKLIST = 4;

    //角色
    public static final int ITEM_TYPE_ROLE = 5;

    //兑换码
    public static final int ITEM_TYPE_EXCHANGE_CODE = 6;

    //活动
    public static final int ITEM_TYPE_ACTIVITY = 7;

    //书架
    public static final int ITEM_TYPE_BOOKSHELF = 8;

    //更多
    public static final int ITEM_TYPE_MORE = 9;


    /**
     * 类型
     * 1:作品 2:作者 3:标签 4:书单 5:角色 6:兑换码 7:活动 8:书架 9:更多
     */
    @SerializedName("type")
    public int mType;

    /**
     * 名称
     */
    @SerializedName("name")
    public String name;

    /**
     * ID
     */
    @SerializedName("id")
    public long mId;

    // ------------------- 共同属性 ---------------------//

    /**
     * 标题
     */
    public String mTitle;

    /**
     * 作者名称
     */
    public String mAuthorName;

    /**
     * 是否是圈子已加入的 (作品)
     */
    public int mIsMember;

    /**
     * 圈子人员
     */
    public String mOwnerName;

    /**
     * 标签
     */
    public ArrayList<String> mTags;

    /**
     * 描述
     */
    public String mDesc;

    /**
     * 标签img
     */
    public String mTagimg;

    /**
     * 状态
     */
    public String mBookStatus;

    /**
     * 字数
     */
    public String mCount;

    /**
     * 作者图片
     */
    public String mAuthorImageUrl;

    //----------------更多----------------//
    /**
     * 搜索词
     */
    public String mCommandWord;

    /**
     * 搜索词类型
     */
    public int mCommandType;

    /**
     * 搜索词id
     */
    public int mCommandId;

    //----------------书架----------------//
    public int mPageIndex;

    public int mShelfNumbers;

    //---------------活动-----------------//
    /**
     * 活动描述
     */
    @SerializedName("desc")
    public String mActivityDesc;

    /**
     * 活动标题
     */
    public String mActivityTitle;

    /**
     *活动图片
     */
    public String mActivityImageUrl;

    /**
     *活动链接
     */
    @SerializedName("linkUrl")
    public String mActivityLinkUrl;

    //---------------作者-----------------//
    public long mAuthorId;

    //----------------角色-----------------//
    public long mRoleId;

    public String mRoleName;

    //---------------标签-----------------//
    public long mTagId;

    //---------------书单-----------------//
    public  long mBookListId;

    public String mBookListName;

    public int mBookListCnt;

    /**
     * Book-list rows borrow SearchItems' inner BookListItem and BookList types, so a change to
     * those inner classes changes these rows too.
     */
    public ArrayList<SearchItems.BookListItem> mBookListItems;

    public String mBookCntStr;

    public String mCollectCntStr;

    /**
     * Cover entries are held as Long values, the same element type as bookCoverList in
     * SearchItems.
     */
    public ArrayList<Long> mBookCoverList;

    public ArrayList<SearchItems.BookList> mBookList;



}
