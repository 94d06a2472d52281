/*
 * Builds the pricing view of a VIP chapter from one JSON response. It reads the nested bookInfo,
 * wholeInfo, userInfo and chapterInfo objects and a few top-level ad and recharge flags. wholeInfo
 * and userInfo are also mapped to beans through GsonWrap. The getters expose the results, and
 * price is the only field that can be changed afterwards. All parsing runs in one try block, so
 * the first exception is logged and every field not yet reached keeps its default.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.http.model.subscribtion.WholeInfoBean;

import org.json.JSONObject;

public class QDVipPriceItem {
	private String bookName;
	private int wholeSale;// 0按章售卖   1整本售卖  2不支持订阅
	private int bookType;// 0按章售卖   1整本售卖
	@Deprecated
	private int totalPrice;

	private int isPublish;//1是出版书，0是网络书
	private String bookStatus;//0连载 1完结

	private int isMember;
	private int userType; //用户类型男女,-1 未登录 0 女 1 男
	private int memberDiscount;//会员折扣

	private String summary;
	private int price;
	private int balance;
	private int originalPrice;
	private int discount;
	private long wordsCount;
	private int isAuthorize;
	private long chapterId;
	private String chapterName;
	private String saleImgUrl;//有值就是要显示图片
	private int vipDiscount;
	private WholeInfoBean wholeInfo;

	private int adStatus;
	private String rechargeExtShow;
	private int isFirstRecharge;

	private UserInfoBean mUserInfoBean;

	public QDVipPriceItem(JSONObject json) {
		try {
			// Each section is optional; a missing object leaves its fields at their defaults and
			// parsing goes on to the next section.
			JSONObject jsonObject = json.optJSONObject("bookInfo");
			if (jsonObject != null) {
				bookName = jsonObject.optString("bookName");
				wholeSale = jsonObject.optInt("wholeSale");
				bookType = jsonObject.optInt("bookType");
				totalPrice = jsonObject.optInt("totalPrice");
				isPublish = jsonObject.optInt("form");
				bookStatus = jsonObject.optString("bookStatus");
			}

			JSONObject jsonObject1 = json.optJSONObject("wholeInfo");
			if (jsonObject1 != null) {
				wholeInfo = GsonWrap.buildGson().fromJson(jsonObject1.toString(), WholeInfoBean.class);
			}
			jsonObject = json.optJSONObject("userInfo");
			if (jsonObject != null) {
				balance = jsonObject.optInt("balance");
				isMember = jsonObject.optInt("isMember");
				userType = jsonObject.optInt("userType");
				memberDiscount = jsonObject.optInt("memberDiscount");
				vipDiscount = jsonObject.optInt("vipDiscount");
				new GsonWrap();
				mUserInfoBean = GsonWrap.buildGson().fromJson(jsonObject.toString(), UserInfoBean.class);
			}
			jsonObject = json.optJSONObject("chapterInfo");
			if (jsonObject != null) {
				// chapterId arrives as a string and is parsed strictly. If the key is missing,
				// optString gives an empty string and parseLong throws, so chapterName, the
				// prices, adStatus and every later field stay unset.
				chapterId = Long.parseLong(jsonObject.optString("chapterId"));
				chapterName = jsonObject.optString("chapterName");
				summary = jsonObject.optString("summary");
				wordsCount = jsonObject.optLong("wordsCount");
				isAuthorize = jsonObject.optInt("isAuthorize");
				// jsonObject is reused for the nested priceInfo, so discount and prices are read
				// only when chapterInfo is present.
				jsonObject = jsonObject.optJSONObject("priceInfo");
				if (jsonObject != null) {
					discount = jsonObject.optInt("discount");
					originalPrice = jsonObject.optInt("originalPrice");
					price = jsonObject.optInt("price");
				}
			}

			adStatus = json.optInt("adStatus", 0);
			rechargeExtShow = json.optString("rechargeExtShow", "");
			isFirstRecharge = json.optInt("isFirstRecharge", 0);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	public String getBookName() {
		return bookName;
	}

	public String getSummary() {
		return summary;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * The only setter; it lets callers replace the parsed chapter price.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public int getBalance() {
		return balance;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public int getDiscount() {
		return discount;
	}

	public long getWordsCount() {
		return wordsCount;
	}

	public int getIsAuthorize() {
		return isAuthorize;
	}

	public long getChapterId() {
		return chapterId;
	}

	public int getBookType() {
		return bookType;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getSaleImgUrl() {
		return saleImgUrl;
	}

	public WholeInfoBean getWholeInfo() {
		return wholeInfo;
	}

	/**
	 * True only for 1; by the field's notes, 0 (by chapter) and 2 (no subscription) both give
	 * false.
	 */
	public boolean isWholeSale() {
		return wholeSale == 1;
	}

	public int getAdStatus() {
		return adStatus;
	}

	public String getRechargeExtShow() {
		return rechargeExtShow;
	}

	public int getIsFirstRecharge() {
		return isFirstRecharge;
	}

	public int getIsMember() {
		return isMember;
	}

	public int getUserType() {
		return userType;
	}
	public int getIsPublish() {
		return isPublish;
	}
	public String getBookStatus() { return bookStatus;}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}
}
