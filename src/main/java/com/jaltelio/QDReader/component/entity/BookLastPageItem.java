/*
 * Holds the statistics and status of one book, read from a JSON object, such as reward counts,
 * monthly and recommendation ticket rankings, forum and review counts, and the author's other
 * titles. All the work happens in the constructor, which copies each key into a public field;
 * nothing is computed or checked afterwards.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class BookLastPageItem {

	public long BookId;
	public String BookName;
	public int AuthorId;
	public String AuthorName;//作者名称
	public int BookCategoryId;
	public String BookCategoryName;

    public boolean HasDaShang;//是否允许打赏
    public int DaShangTicket;//打赏总票数
    public int WeekDaShangNum;//打赏周票数
    public int DayDaShangNum;//打赏日票数

	public boolean HasMonthTicket;//是否允许月票
	public int MonthTicket;//月票排名
	public int MonthMonthTicketNum;
	public int DayMonthTicketNum;
	public int MonthTicketDiffer;//相邻月票排名之间月票票数差

	public int RecommendTicket;//推荐票排名
	public int MonthRecommendTicketNum;//月推荐票
	public int DayRecommendTicketNum;//日推荐票
	public int RecomTicketDiffer;//相邻推荐票排名之间推荐票数差

	public int BookForumCount;//论坛帖数
	public int BookCount;//书评数
	public String BookCategoryPicture;
	
	/** 1连载2完结 */
	public String BookStatus;
	/** 完本书状  **/
	public String BookStatusChina;
	public String BookStatusEnglish;

	/** 作者其他书籍 格式:书名,书名 */
	public String AuthorOtherBookName;
	
	
	
	/** 月票 **/
	public int HasMonthTicket2;
	public int HasDaShang2;
	//红包
	public int HongBaoRank;
	public int HongBaoNum;

	/**
	 * A null object leaves every field at its Java default (0, false or null). Keys missing from a
	 * non-null object give 0, false or an empty string through the opt accessors, so the strings
	 * are never null in that case.
	 */
	public BookLastPageItem(JSONObject json) {
		if (json != null) {
			BookId = json.optLong("BookId");
			BookName = json.optString("BookName");
			AuthorId = json.optInt("AuthorId");
			// The JSON key is "Author", not "AuthorName", and "CategoryId"/"CategoryName" fill the
			// BookCategory fields, so key and field names differ here.
			AuthorName = json.optString("Author");
			BookCategoryId = json.optInt("CategoryId");
			BookCategoryName = json.optString("CategoryName");

			// optBoolean gives false when the key is absent, so a missing flag reads as "not
			// allowed".
			HasDaShang = json.optBoolean("HasDaShang");
			DaShangTicket = json.optInt("DaShangTotal");
			WeekDaShangNum = json.optInt("DaShangWeek");
			DayDaShangNum = json.optInt("DaShangToday");

			HasMonthTicket = json.optBoolean("HasMonthTicket");
			// The key "MonthTicketRan" fills the ranking field MonthTicket, while the Total and
			// Today keys fill the counts; the recommendation block below follows the same
			// Ran/Total/Today pattern.
			MonthTicket = json.optInt("MonthTicketRan");
			MonthMonthTicketNum = json.optInt("MonthTicketTotal");
			DayMonthTicketNum = json.optInt("MonthTicketToday");
			MonthTicketDiffer = json.optInt("MonthTicketDiffer");

			RecommendTicket = json.optInt("RecomTicketRan");
			MonthRecommendTicketNum = json.optInt("RecomTicketTotal");
			DayRecommendTicketNum = json.optInt("RecomTicketToday");
			RecomTicketDiffer = json.optInt("RecomTicketDiffer");

			BookForumCount = json.optInt("BookForumCount");
			BookCount = json.optInt("BookCount");
			BookCategoryPicture = json.optString("CategoryPicture");
			
			BookStatus = json.optString("BookStatus");
			BookStatusChina = json.optString("ShowBookStatusChn");
			BookStatusEnglish = json.optString("ShowBookStatusEng");
			AuthorOtherBookName = json.optString("AuthorBookName");
			
			// These two are separate integer flags read from their own keys, independent of the
			// boolean HasMonthTicket and HasDaShang above; absent keys give 0.
			HasMonthTicket2 = json.optInt("HasMonthTicket2");
			HasDaShang2 =  json.optInt("HasDaShang2");
			HongBaoRank =  json.optInt("HongBaoRank");
			HongBaoNum = json.optInt("HongBaoNum");
		}
	}
}
