/*
 * Core book record inside BookDetailBean, with identity, status, chapter, category, count and
 * feature-flag fields. Most flags are ints compared against codes rather than booleans.
 * channelType alone is private and is read only through isMaleChannelTypeBook.
 */
package com.daltetix.http.model.bookdetail;

import java.util.List;

public class BookBasicInfo {
    public long bookId;
    public String bookName;
    public long authorId;
    public String authorName;
    public String description;
    public String coverUpdateTime;
    /**
     * The status codes are held as a String, so checks must compare against "1" or "2" as text,
     * not as ints.
     */
    public String bookStatus;//连载状态（1: 连载, 2: 完结）
    public long lastChapterId;
    public String lastChapterName;
    public long lastChapterTime;
    public long lastVipChapterId;
    public String lastVipChapterName;
    public long lastVipChapterTime;
    public long limitExpiredTime; //限免过期
    public List<BookTag> tag;
    /**
     * collectCountStr and wordsCountStr carry text split into count and unit. The raw int counts
     * are kept separately in collectCount and wordsCount.
     */
    public CountStr collectCountStr;
    public CountStr wordsCountStr;
    /**
     * An unset int defaults to 0, which matches neither code, so the value cannot be read as a
     * plain boolean.
     */
    public int isOffline;//是否下架（1: 未下架, 2: 下架）
    public int form;
    public int subCategoryId;
    public String subCategoryName;
    public int categoryId;
    public String categoryName;
    public int collectCount;
    public int wordsCount;
    public int totalChapterCount;
    public String copyright;
    public int wholeSale;
    public int isVip;
    public int isFineLayout;  //1正常，0整本购买
    public int isPubFineLayout;
    public int isLimitBook;
    public int disableReadForBookDetail;
    public int disableReadForYouth;
    public int isYphw;

    private int channelType;//        书籍频道表字段，值为：1:男频，2：女频，4：出版 ,
    public int enableGift;//         是否允许领取CellularEnterGift =1  ,
    public int enableMonthTicket;//         是否允许月票CellularEnterGift =1
    public int enableRedBean;//         是否允许红包CellularEnterGift =1
    public int enableBookList;//         是否允许书籍列表,CellularEnterGift =3
    public int showFreeTag;//        今日限免按钮，0不展示，1展示
    public int isMemberSerialBook;//         : 是否M计划（0，不是，1：是）
    public int enableMembershipFreeRead;// 会员是否免费读（1: 是）

    /**
     * Returns true only when channelType is 1. The values 2 and 4, or an unset 0, all give false,
     * so false does not imply the female channel.
     */
    public boolean isMaleChannelTypeBook() {
        return channelType == 1;
    }
}
