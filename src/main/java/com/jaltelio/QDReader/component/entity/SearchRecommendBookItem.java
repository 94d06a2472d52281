/*
 * Holds one recommended book from search: catalogue data, the latest free and VIP chapter updates,
 * read and recommendation totals, author ids and where the recommendation came from.
 */
package com.jaltelio.QDReader.component.entity;

public class SearchRecommendBookItem {
    public long BookId;
    public String BookName;
    public String Description;
    public String CategoryName;
    public long WordsCount;
    public String Author;
    /**
     * The ID, name and time fields describe the latest chapter; the LastVip fields below do the
     * same for the latest VIP chapter.
     */
    public long LastUpdateChapterID;
    public String LastUpdateChapterName;
    public long LastChapterUpdateTime;
    public String overrating;
    /*作者级别*/
    public String Label;
    public long BssRecomTotal;
    public long BssReadTotal;
    public int CategoryId;
    public int IsVip;
    public String BookStatus;
    public long LastVipUpdateChapterId;
    public String LastVipUpdateChapterName;
    public long LastVipChapterUpdateTime;
    public int EnableBookUnitBuy;
    public int EnableBookUnitLease;
    public int BookInternalId;
    /*作者id*/
    public long AuthorId;
    /*推荐书描述*/
    public String SourceDesc;
    /*推荐书来源类型 1是相似书，2是同类需要 3是同作者 4是排行榜推荐*/
    public int SourceType;
    public int ImageStatus;
    public int ReadingType;
    public int Adid;
    public  String AlgInfo;
    /*二级分类名称*/
    public String SubCategoryName;
    /*标签相关作者和名称*/
    public int AuthorTagId;
}
