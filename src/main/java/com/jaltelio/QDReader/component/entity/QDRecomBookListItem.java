/*
 * Holds one book list for recommendations: its counts, author details, labels and the books it
 * contains, set field by field by the code that parses it.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

public class QDRecomBookListItem {
    //系列id
    public long mBookCellId;
    //系列名称
    public String mBookCellName;
    //系列描述
    public String mBookCellDesc;
    //收藏量
    public long mCollectCount;
    //藏书量
    public long mBookCount;
    //评论量
    public long mCommentCount;
    //作者头像地址
    public String mAuthorHeadUrl;
    //打标
    public String mBookListType;
    //作者昵称
    public String mAuthorName;
    //新用户推荐标识
    public int mPro;
    //收藏标识
    public int isCollect;
    //书单标签
    public int mBookTag;

    public String mBookListLabel;
    //是否自创
    public int mIsSelfCreate;

    public List<Books> mBooks = new ArrayList<>();

    /**
     * QDRecomActionItem takes this instance for each parsed book, fills its id and name, and adds
     * it to mBooks.
     */
    public QDRecomBookListItem.Books mBook = new QDRecomBookListItem.Books();


    public class Books {
        public long mBookId;
        public String mBookName;
    }


}
