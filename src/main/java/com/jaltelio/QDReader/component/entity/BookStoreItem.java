/*
 * Holds one book as shown in the store: shelf and group data, sale flags, chapter update details,
 * ticket counts and auction stock. The main constructor copies every field from a JSON object.
 * changeToBookItem turns it into a shelf BookItem for the current user, and fromJson builds a
 * smaller copy that has only the basic book fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import org.json.JSONObject;

public class BookStoreItem {

	public int AlarmStatus;
	/** only for store */
	public int IsInShelf;
	public long LastVipChapterUpdateTime;
	/** 是否开启智能封面 */
	public int IsShowCover;
	public String Category;
	public String MTMBookRecommend;
	public int GroupId;
	public String GroupName;
	public int OrderIdEx;
	public int EnableBookUnitLease;
	public int EnableBookUnitBuy;
	public int WholeSale;
	//book info
	public long BookId;
	public String BookName;
	public int AuthorId;
	public String AuthorName;//作者名称
	public int CategoryId;
	public String CategoryName;
	public String Description;
	/**
	 * 封面 	0:有封面 -1：无封面 -2：450错误
	 */
	public int ImageStatus;
	public long LastUpdateChapterID;
	public String LastUpdateChapterName;
	public long LastChapterUpdateTime;
	/** 0:,1:vip,-1:限制失败 */
	public int IsVip;
	/** 1连载2完结 */
	public String BookStatus;
	/** 是否推推荐 如果是书详推荐 is_qin为1 */
	public int IsQin;
	public long BssReadTotal;
	public long BssRecomTotal;
	/** 是否为秒题秒专属书籍 0：否  1：是 */
	public int MTMActivityID;
	public int WordsCount;

    public String Price;
    public String NewPrice;
    /**
     * 	推荐算法返回信息结构，进行云监控时使用
	 */
	public String AlgInfo;
	/** 是否有投票资格（收藏过的书）*/
	public int IsVoted;
	/** 推荐票到期时间文案（近期到期的推荐票） */
	public String ExpirationText;
	/** 已投推荐票 */
	public int VoteCount;
	/** 是否被专辑收录 */
	public int AcceptStatus;
	/** 拍卖多少份 */
	public int Amount;
	/** 库存 */
	public int Inventory;
	/** 原价标记， 0: 打折新价格  1：卖光 */
	public int KillStatus;

	public String LastVipUpdateChapterName;
	public long LastVipUpdateChapterId;
    
	public String TagText;

    public String SourceDesc;
    public int SourceType;
    
	/**
	 * A null object leaves all fields at their defaults; fromJson relies on this to get an empty
	 * item. Absent keys give 0 or "".
	 */
	public BookStoreItem(JSONObject json) {
		if (json != null) {
			// The try block means an unexpected failure is logged and leaves the fields assigned
			// so far, with the rest at their defaults.
			try {
				
                Category = json.optString("Category");
                MTMBookRecommend = json.optString("MTMBookRecommend");
                GroupId = json.optInt("GroupId");
                GroupName = json.optString("GroupName");
                OrderIdEx = json.optInt("OrderIdEx");
				IsShowCover = json.optInt("IsShowCover");
				EnableBookUnitLease = json.optInt("EnableBookUnitLease");
				EnableBookUnitBuy = json.optInt("EnableBookUnitBuy");
				WholeSale = json.optInt("WholeSale");
				BookId = json.optLong("BookId");
				BookName = json.optString("BookName");
				AuthorId = json.optInt("AuthorId");
				// This constructor reads the name from "Author", but fromJson reads "AuthorName".
				AuthorName = json.optString("Author");
				CategoryId = json.optInt("CategoryId");
				CategoryName = json.optString("CategoryName");
				Description = json.optString("Description");
				ImageStatus = json.optInt("ImageStatus");
				LastUpdateChapterID = json.optLong("LastUpdateChapterID");
				LastUpdateChapterName = json.optString("LastUpdateChapterName");
				LastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
				LastVipUpdateChapterId = json.optLong("LastVipUpdateChapterId");
				LastVipUpdateChapterName = json.optString("LastVipUpdateChapterName");
				IsVip = json.optInt("IsVip");
				BookStatus = json.optString("BookStatus");
				IsQin = json.optInt("IsQin");
				BssReadTotal = json.optLong("BssReadTotal");
				BssRecomTotal = json.optLong("BssRecomTotal");
				MTMActivityID = json.optInt("MTMActivityID");
				WordsCount = json.optInt("WordsCount");
                Price = json.optString("Price");
                NewPrice = json.optString("NewPrice");
                AlgInfo = json.optString("AlgInfo");
				IsVoted = json.optInt("IsVoted");
				ExpirationText = json.optString("ExpirationText");
				VoteCount = json.optInt("VoteCount");
                AcceptStatus = json.optInt("AcceptStatus");
				Amount = json.optInt("Amount");
				Inventory = json.optInt("Inventory");
				KillStatus = json.optInt("KillStatus");
				TagText = json.optString("TagText");
				SourceDesc = json.optString("SourceDesc");
				// The explicit default 0 is the same value optInt would give anyway.
				SourceType = json.optInt("SourceType",0);

			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	}

	/**
	 * Only the id, name, category, author, status and last-chapter fields carry over. Price, VIP
	 * and ticket data are dropped.
	 */
	public BookItem changeToBookItem() {
		BookItem item = new BookItem();
		item.QDBookId = BookId;
		item.BookName = BookName;
		// A "qd" type makes BookShelfItem class the result as TYPE_DEFAULT.
		item.Type = "qd";
		item.QDCategoryId = CategoryId;
		// The user id is taken from the signed-in user at call time, not from this item.
		item.QDUserId = QDUserManager.getInstance().getQDUserId();
		item.Author = AuthorName;
		item.BookStatus = BookStatus;
		item.LastChapterId = LastUpdateChapterID;
		item.LastChapterName = LastUpdateChapterName;
		item.LastChapterTime = LastChapterUpdateTime;
		return item;
	}

	/**
	 * Returns null when the string does not parse as a JSON object. Otherwise it reads only six
	 * keys and leaves every other field at its default.
	 */
	public static BookStoreItem fromJson(String json) {
		String result =  json;
		BookStoreItem bookStoreItem = null;
		try {
			JSONObject joSource = new JSONObject(result);
			// Passing null skips the full parse, so each field starts at its Java default.
			bookStoreItem = new BookStoreItem(null);


			JSONObject joBook = joSource;
			bookStoreItem.BookId = joBook.optLong("BookId");
			bookStoreItem.BookName = joBook.optString("BookName");
			bookStoreItem.AuthorId = joBook.optInt("AuthorId");
			// Uses the key "AuthorName", unlike the "Author" key in the JSON constructor.
			bookStoreItem.AuthorName = joBook.optString("AuthorName");
			bookStoreItem.CategoryName = joBook.optString("CategoryName");
			bookStoreItem.BookStatus = joBook.optString("BookStatus");

		} catch (Exception e) {
            Logger.exception(e);
		}

		return bookStoreItem;
	}
}
