/*
 * Holds one chapter's purchase state, read from the JSON fields chapterId, isAuthorize and price.
 * Only a payStatus of 1 counts as paid. Equality and the hash use sectionId and payStatus and
 * leave price out.
 */
package com.jaltelio.QDReader.comic.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**
 * 漫画的购买状态信息.
 */
public class QDSectionBuyStatus {
	/**
	 * 未购买.
	 */
	public static final int NOT_BUY = 0;

	/**
	 * 已购买.
	 */
	public static final int ALREADY_BUY = 1;
	/**
	 * 用ChapterId唯一标识.
	 */
	@SerializedName("chapterId")
	public String sectionId;

	/**
	 * isAuthorize返回值，0:未购买 1:已购买.
	 */
	@SerializedName("isAuthorize")
	public int payStatus;
	
	/**
	 * 价格
	 */
	@SerializedName("price")
	public int price;

	/**
	 * 构建该对象，用详细信息.
	 * 
	 * @param id
	 *            章节Id.
	 * @param isAuthorize
	 *            是否是已经购买了.
	 */
	public QDSectionBuyStatus(String id, int isAuthorize) {
		this.sectionId = id;
		this.payStatus = isAuthorize;

		// 错误的状态码...
		if ((isAuthorize != ALREADY_BUY) && (isAuthorize != NOT_BUY)) {
			// Codes other than 0 and 1 are still stored; they are only logged.
			Log.d("QDComicBuyInfo", "payStatus error , = " + isAuthorize);
		}
	}

	/**
	 * 这个章节是否已经购买了呢.
	 * 
	 * @return 是否已购买了.
	 */
	public boolean isSectionPaid() {
		// Any other value counts as unpaid, including bad codes: a payStatus of 2 gives false.
		return payStatus == ALREADY_BUY;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof QDSectionBuyStatus)) {
			return false;
		}
		QDSectionBuyStatus data = (QDSectionBuyStatus) o;
		// An argument whose sectionId is null is never equal to anything, not even itself.
		if (data.sectionId == null) {
			return false;
		}
		return (data.sectionId.equals(this.sectionId) && data.payStatus == this.payStatus);
	}

	@Override
	public int hashCode() {
		int result = sectionId != null ? sectionId.hashCode() : 0;
		// For example, a null sectionId with payStatus 1 gives 31 * 0 + 1 = 1.
		return 31 * result + payStatus;
	}
}
