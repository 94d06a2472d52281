/*
 * Holds the screen geometry of a mark line on one page: the rects covering the marked text, the
 * start and end rects, two drag-indicator rects and the touch rect for a note. QDBookMarkItem
 * keeps a list of these, one per page, and edits the rect list of the first one in place through
 * getMarkLineRectList. The Parcel constructor must read fields in the order writeToParcel writes
 * them.
 */
package com.jaltelio.QDReader.component.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QDMarkLineRectItem implements Parcelable {
	public static final Creator<QDMarkLineRectItem> CREATOR = new Creator<QDMarkLineRectItem>() {
		@Override
		public QDMarkLineRectItem createFromParcel(Parcel source) {
			return new QDMarkLineRectItem(source);
		}

		@Override
		public QDMarkLineRectItem[] newArray(int size) {
			return new QDMarkLineRectItem[size];
		}
	};
	/**
	 * QDBookMarkItem.getSelectedMarkLineRectItem compares this value to find a page's entry.
	 */
	private int bookPageIndex;//所在page下标
	private int startIndex;
	private int endIndex;
	/**
	 * Not null after the no-arg constructor. setMarkLineRectList stores the given reference, so
	 * the caller's list and this item then share the same contents.
	 */
	private ArrayList<Rect> markLineRectList;
	/**
	 * These single rects may be null; writeParcelable and readParcelable carry null through a
	 * Parcel unchanged.
	 */
	private Rect markLineStartRect;//划线开始rect
	private Rect markLineEndRect;//划线结束rect
	private Rect markLineStartIndicatorRect;//划线开始指示器 rect
	private Rect markLineEndIndicatorRect;//划线结束指示器 rect
	private Rect markNoteTouchRect;//点击划线笔记指示器 rect

	public QDMarkLineRectItem() {
		markLineRectList = new ArrayList<Rect>();
	}


	protected QDMarkLineRectItem(Parcel in) {
		this.bookPageIndex = in.readInt();
		this.startIndex = in.readInt();
		this.endIndex = in.readInt();
		// createTypedArrayList returns null when a null list was written, so a list set to null is
		// still null after unparcelling.
		this.markLineRectList = in.createTypedArrayList(Rect.CREATOR);
		this.markLineStartRect = in.readParcelable(Rect.class.getClassLoader());
		this.markLineEndRect = in.readParcelable(Rect.class.getClassLoader());
		this.markLineStartIndicatorRect = in.readParcelable(Rect.class.getClassLoader());
		this.markLineEndIndicatorRect = in.readParcelable(Rect.class.getClassLoader());
		this.markNoteTouchRect = in.readParcelable(Rect.class.getClassLoader());
	}

	public int getBookPageIndex() {
		return bookPageIndex;
	}

	public void setBookPageIndex(int bookPageIndex) {
		this.bookPageIndex = bookPageIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setMarkLineRectList(ArrayList<Rect> markLineRectList) {
		this.markLineRectList = markLineRectList;
	}

	public void setMarkLineStartRect(Rect markLineStartRect) {
		this.markLineStartRect = markLineStartRect;
	}

	public void setMarkLineEndRect(Rect markLineEndRect) {
		this.markLineEndRect = markLineEndRect;
	}

	public void setMarkLineStartIndicatorRect(Rect markLineStartIndicatorRect) {
		this.markLineStartIndicatorRect = markLineStartIndicatorRect;
	}

	public void setMarkLineEndIndicatorRect(Rect markLineEndIndicatorRect) {
		this.markLineEndIndicatorRect = markLineEndIndicatorRect;
	}


	public void setMarkNoteTouchRect(Rect markNoteTouchRect) {
		this.markNoteTouchRect = markNoteTouchRect;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * Returns the live list; QDBookMarkItem adds, inserts, clears and reverses rects through it.
	 */
	public ArrayList<Rect> getMarkLineRectList() {
		return markLineRectList;
	}


	public Rect getMarkLineStartRect() {
		return markLineStartRect;
	}

	public Rect getMarkLineEndRect() {
		return markLineEndRect;
	}

	public Rect getMarkLineStartIndicatorRect() {
		return markLineStartIndicatorRect;
	}

	public Rect getMarkLineEndIndicatorRect() {
		return markLineEndIndicatorRect;
	}

	public Rect getMarkNoteTouchRect() {
		return markNoteTouchRect;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: three ints, then the rect list, then five
		// rects that may be null.
		dest.writeInt(this.bookPageIndex);
		dest.writeInt(this.startIndex);
		dest.writeInt(this.endIndex);
		dest.writeTypedList(this.markLineRectList);
		dest.writeParcelable(this.markLineStartRect, flags);
		dest.writeParcelable(this.markLineEndRect, flags);
		dest.writeParcelable(this.markLineStartIndicatorRect, flags);
		dest.writeParcelable(this.markLineEndIndicatorRect, flags);
		dest.writeParcelable(this.markNoteTouchRect, flags);
	}
}
