/*
 * Wraps one shelf entry, which is a single book, a named group of books, or a bare typed
 * placeholder. The constructor used decides which fields are filled and the starting type. A
 * single book is classed as default or local from its type string, and any category makes a group.
 * The other state is flags and display data that callers set after construction.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

public class BookShelfItem {
	/**
	 * Values held in mType; TYPE_DEFAULT is 0, the same as an unset int.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_GROUP = 2;//分组
	
	private BookItem mBookItem = null;
	private CategoryItem mCategory = null;
	private List<BookItem> mBookItems = null;
	private BookShelfActivityItem activityItem;
	
	private long lastUpdateTime;
	private int mType;
	private boolean mIsChecked = false;
	private boolean isPreloadBook = false;
	private boolean isNewDevicePreloadBook = false;
	private boolean isFreeBook = false;
	/**
	 * Set only through setViewType and null until then.
	 */
	private BookViewType viewType;

    public static enum BookViewType{
    	EMPTY,ITEM
    }
    
	public boolean isPreloadBook() {
		return isPreloadBook;
	}
	
	public boolean isNewDevicePreloadBook() {
		return isNewDevicePreloadBook;
	}

	public void setNewDevicePreloadBook(boolean isNewDevicePreloadBook) {
		this.isNewDevicePreloadBook = isNewDevicePreloadBook;
	}

	public boolean isFreebook() {
		return isFreeBook;
	}

	public void setIsPreloadBook(boolean isPreloadBook) {
		this.isPreloadBook = isPreloadBook;
	}
	public void setIsFreeBook(boolean isFreeBook) {
		this.isFreeBook = isFreeBook;
	}

	/**
	 * bookItem must not be null. Type "qd" (exact case), "audio" or "comic" (any case) gives
	 * TYPE_DEFAULT, and any other non-null type gives TYPE_LOCAL; "QD" becomes TYPE_LOCAL because
	 * its check is case-sensitive. A null Type leaves mType at 0, which is TYPE_DEFAULT.
	 */
	public BookShelfItem(BookItem bookItem) {
		if (bookItem.Type != null) {
			if (bookItem.Type.equals("qd") || bookItem.Type.equalsIgnoreCase("audio") || bookItem.Type.equalsIgnoreCase("comic")) {
				mType = TYPE_DEFAULT;
			} else {
				mType = TYPE_LOCAL;
			}
		}
		mBookItem = bookItem;
	}

	/**
	 * A null category leaves mType at 0 rather than TYPE_GROUP. In both cases mBookItem stays
	 * null, so isSingleBook returns false.
	 */
	public BookShelfItem(CategoryItem category, List<BookItem> bookItems) {
		if (category != null)
			mType = TYPE_GROUP;
		mCategory = category;
		mBookItems = bookItems;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * Builds an entry with no book or group, only a type.
	 */
	public BookShelfItem(int type) {
		this.mType = type;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}
	
	/**
	 * True only for entries made with the BookItem constructor and a non-null book.
	 */
	public boolean isSingleBook(){
		return mBookItem != null;
	}

	public BookItem getBookItem() {
		return mBookItem;
	}

	public CategoryItem getCategoryItem() {
		return mCategory;
	}

	public List<BookItem> getBookItems() {
		return mBookItems;
	}

	public BookShelfActivityItem getActivityItem() {
		return activityItem;
	}

	public void setActivityItem(BookShelfActivityItem activityItem) {
		this.activityItem = activityItem;
	}

	public BookViewType getViewType() {
		return viewType;
	}

	public void setViewType(BookViewType viewType) {
		this.viewType = viewType;
	}

}
