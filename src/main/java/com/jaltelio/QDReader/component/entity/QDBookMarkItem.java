/*
 * Holds one bookmark, reading-progress mark or mark line, and moves it between server JSON, SQLite
 * rows (Cursor in, ContentValues out), HTTP upload parameters and a Parcel. Sentence mark lines
 * (TYPE_SENTENCE_MARKLINE) also carry a book id, a user id and a JSON array of
 * ParagraphCommentItem entries. For that type, the Cursor constructor that takes a type and
 * getContentValues(int) must be used. On-screen geometry lives in a list of QDMarkLineRectItem,
 * one per page. Most mark-line accessors work only on the first entry, and while the list is empty
 * they do nothing or return null or an empty list.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDBookMarkItem implements Parcelable {

	/**
	 * Rebuilds an item through the Parcel constructor, which reads fields in exactly the order
	 * writeToParcel writes them.
	 */
	public static final Creator<QDBookMarkItem> CREATOR = new Creator<QDBookMarkItem>() {
		@Override
		public QDBookMarkItem createFromParcel(Parcel source) {
			return new QDBookMarkItem(source);
		}

		@Override
		public QDBookMarkItem[] newArray(int size) {
			return new QDBookMarkItem[size];
		}
	};
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_SYNC = 1;
	public static final int STATE_DELETE = 2;
	public static final int TYPE_READ = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_MARKLINE = 3;
	public static final int TYPE_MARKNOTE = 4;
	public static final int TYPE_SENTENCE_MARKLINE = 5;
	/**
	 * Stays -1 until an id is set from a server payload or read from a database row.
	 */
	public long MarkID = -1;///服务器唯一MarkID
	public long ID;///数据库Id
	public String Description;///摘要
	public long Position;///卷ID或者章节ID
	public long Position2;///章节中相应的百分比的字数位置，以及当前章节页码
	public long CreateTime;///创建时间
	public long HostTime;///服务器修改时间
	public String Area;///段落描述
	public int State;///同步状态
	public int Type;///类型，1为阅读标签，2为普通标签，3为划线，4为划线笔记
	public String ChapterName;//章节名称
	public int StartIndex;//起始位置
	public int EndIndex;//终止位置
	public String MarkSelectedContent;//划线或划线笔记中选择中的文字内容
	public String JsonContent;
	public long qdBookId;
	public long qdUserId;
	/**
	 * Index 0 is the default entry that the single-rect accessors use. The list starts empty, so
	 * those accessors do nothing until an entry comes from the boolean constructor or
	 * addMarkLineRectItem.
	 */
	private ArrayList<QDMarkLineRectItem> rectItems = new ArrayList<QDMarkLineRectItem>();
	/**
	 * Filled only for TYPE_SENTENCE_MARKLINE, from and into the JsonContent column.
	 */
	public List<ParagraphCommentItem> sentences = new ArrayList<ParagraphCommentItem>();
	//划线笔记 标题是否被划线
	public boolean mIsTitleSelected = false;

	/**
	 * Created lazily by getMarkLinePaint and not written to the Parcel, so an unparcelled copy
	 * builds its own.
	 */
	private Paint mMarkLinePaint;//画笔

	public QDBookMarkItem() {

	}

	/**
	 * Maps a server bookmark object; the org.json opt calls give 0 or an empty string for absent
	 * keys. Type is fixed to TYPE_NORMAL, both times come from updateTime, and State is
	 * STATE_SYNC.
	 */
	public QDBookMarkItem(JSONObject json) {
		this.MarkID = json.optLong("bookmarkId");
		this.Description = json.optString("firstLineString");
		this.Position = json.optLong("chapterId");
		this.Position2 = json.optLong("readingLocation");         
		this.Type = TYPE_NORMAL;
		this.CreateTime = json.optLong("updateTime");
		this.HostTime = json.optLong("updateTime");
		this.Area = json.optString("areaId");
		this.State = QDBookMarkItem.STATE_SYNC;
		this.ChapterName = json.optString("chapterName");
	}

	/**
	 * Must read in the same order writeToParcel writes, so a new field has to be added to both in
	 * the same position.
	 */
	protected QDBookMarkItem(Parcel in) {
		this.ID = in.readLong();
		this.MarkID = in.readLong();
		this.Position = in.readLong();
		this.Position2 = in.readLong();
		this.CreateTime = in.readLong();
		this.HostTime = in.readLong();
		this.State = in.readInt();
		this.Type = in.readInt();
		this.StartIndex = in.readInt();
		this.EndIndex = in.readInt();
		this.Description = in.readString();
		this.MarkSelectedContent = in.readString();
		this.Area = in.readString();
		this.ChapterName = in.readString();
		this.rectItems = in.createTypedArrayList(QDMarkLineRectItem.CREATOR);
		this.JsonContent = in.readString();
		this.qdBookId = in.readLong();
		this.qdUserId = in.readLong();
		this.sentences = in.createTypedArrayList(ParagraphCommentItem.CREATOR);
		this.mIsTitleSelected = in.readByte() != 0;
	}
	
	/**
	 * With createRect true, seeds rectItems with one entry tied to the given page so the
	 * default-entry accessors have something to act on.
	 */
	public QDBookMarkItem(boolean createRect,int bookPageIndex){
		if(createRect){
			QDMarkLineRectItem rectItem = new QDMarkLineRectItem();
			rectItem.setBookPageIndex(bookPageIndex);
			rectItems.add(rectItem);
		}
	}

	/**
	 * 划线笔记
	 * @param cursor
	 */
	public QDBookMarkItem(Cursor cursor, int type) {
		// Reads the common columns first, then reads the book, user and JsonContent columns only
		// when type is TYPE_SENTENCE_MARKLINE; other types never read those columns.
		this(cursor);
		if(type == QDBookMarkItem.TYPE_SENTENCE_MARKLINE){
			qdBookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
			qdUserId = cursor.getLong(cursor.getColumnIndex("qdUserId"));
			JsonContent = cursor.getString(cursor.getColumnIndex("JsonContent"));
			// Rebuilds the list from scratch and skips array entries that are not objects, so an
			// array whose second of three entries is a number yields two items. Malformed JSON is
			// logged and leaves the list empty.
			sentences.clear();
			if(!StringUtil.isBlank(JsonContent)){
				try {
					JSONArray jsonArray = new JSONArray(JsonContent);
					if(jsonArray.length() > 0){
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							if(jsonObject != null){
								ParagraphCommentItem item = new ParagraphCommentItem(jsonObject);
								sentences.add(item);
							}
						}
					}
				} catch (JSONException e) {
					Logger.exception(e);
				}
			}
		}
	}
	
	public QDBookMarkItem(Cursor cursor) {
		// Maps the shared bookmark columns; StartPos and EndPos fill StartIndex and EndIndex.
		ID = cursor.getLong(cursor.getColumnIndex("ID"));
		MarkID = cursor.getLong(cursor.getColumnIndex("MarkID"));
		Description = cursor.getString(cursor.getColumnIndex("Description"));
		// Strips inline markers such as [PARA:3|S:0|E:12] from the summary, so
		// "ab[PARA:3|S:0|E:12]cd" becomes "abcd". The first pattern lets the opening bracket be
		// missing and the second lets the closing one be missing, so markers cut off at either end
		// also go.
		if(Description != null){
			Description = Description.replaceAll("\\[?P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]","");
			Description = Description.replaceAll("\\[P?A?R?A?:?\\d*\\|?S?:?\\d*\\|?E?:?\\d*\\]?","");
		}
		Position = cursor.getLong(cursor.getColumnIndex("Position"));
		Position2 = cursor.getLong(cursor.getColumnIndex("Position2"));
		CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
		Area = cursor.getString(cursor.getColumnIndex("Area"));
		State = cursor.getInt(cursor.getColumnIndex("State"));
		Type = cursor.getInt(cursor.getColumnIndex("Type"));
		ChapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
		StartIndex = cursor.getInt(cursor.getColumnIndex("StartPos"));
		EndIndex = cursor.getInt(cursor.getColumnIndex("EndPos"));
		MarkSelectedContent = cursor.getString(cursor.getColumnIndex("MarkSelectedContent"));
	}

	/**
	 * Builds string-valued upload parameters, with numbers written as decimal text; for example,
	 * Position 1024 becomes chapterid "1024". Description and ChapterName are URL-encoded. They
	 * and MarkSelectedContent are left out when null or empty.
	 */
	public ContentValues getDataForUrl() {
		ContentValues values = new ContentValues();
		values.put("uploadtime", String.valueOf(CreateTime));
		if (!TextUtils.isEmpty(Description))
			values.put("wordsdesc", URLEncoder.encode(Description));
		values.put("marktype", String.valueOf(Type));
		values.put("chapterid", String.valueOf(Position));
		values.put("position", String.valueOf(Position2));
		if(!TextUtils.isEmpty(ChapterName)){
			values.put("chaptername", URLEncoder.encode(ChapterName));
		}
		values.put("spos", String.valueOf(StartIndex));
		values.put("epos", String.valueOf(EndIndex));
		if(!TextUtils.isEmpty(MarkSelectedContent)){
			values.put("markselectedcontent", String.valueOf(MarkSelectedContent));	
		}
		return values;
	}

	/**
	 * The keys are the column names the Cursor constructor reads back, with StartIndex and
	 * EndIndex stored as StartPos and EndPos.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("MarkID", MarkID);
		values.put("Description", Description);
		values.put("Position", Position);
		values.put("Position2", Position2);
		values.put("CreateTime", CreateTime);
		values.put("Area", Area);
		values.put("State", State);
		values.put("Type", Type);
		values.put("ChapterName",ChapterName);
		values.put("StartPos", StartIndex);
		values.put("EndPos", EndIndex);
		values.put("MarkSelectedContent", MarkSelectedContent);
		return values;
	}
	
	/**
	 * For TYPE_SENTENCE_MARKLINE, turns sentences back into JsonContent before storing it with the
	 * book and user ids; an empty list stores "[]". If that conversion throws, the error is logged
	 * and the previous JsonContent is stored.
	 */
	public ContentValues getContentValues(int type) {
		ContentValues values = getContentValues();
		if(type == TYPE_SENTENCE_MARKLINE){
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < sentences.size(); i++) {
					ParagraphCommentItem pItem = sentences.get(i);
					jsonArray.put(pItem.parseToJSON());
				}
				JsonContent = jsonArray.toString();
			} catch (Exception e) {
				Logger.exception(e);
			}
			values.put("JsonContent", JsonContent);
			values.put("qdBookId", qdBookId);
			values.put("qdUserId", qdUserId);
		}
		return values;
	}

	/**
	 * Holds only the State column, so an update that uses it leaves every other column as stored.
	 */
	public ContentValues getDeleteContentValues() {
		ContentValues values = new ContentValues();
		values.put("State", State);
		return values;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change this item.
	 */
	public ArrayList<QDMarkLineRectItem> getRectItems() {
		return rectItems;
	}

	//增加矩形addMarkLineRectItem
	public void addMarkLineRectItem(QDMarkLineRectItem rectItem) {
		this.rectItems.add(rectItem);
	}

	/**
	 * Returns the default entry's live list. With no entry it returns a new empty list, so rects
	 * added to that result are not kept.
	 */
	public ArrayList<Rect> getMarkLineRectList() {
		if (getDefaultRectItem() != null) {
			return getDefaultRectItem().getMarkLineRectList();
		}
		return new ArrayList<Rect>();
	}

	public void setMarkLineRectList(ArrayList<Rect> markLineRectList) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().setMarkLineRectList(markLineRectList);
		}
	}

	public void addMarkLineRect(Rect r) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().getMarkLineRectList().add(r);
		}
	}

	public void addMarkLineRectAll(ArrayList<Rect> list) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().getMarkLineRectList().addAll(list);
		}
	}

	/**
	 * Inserts the rects at index, shifting later ones; an index outside 0..size throws
	 * IndexOutOfBoundsException, as ArrayList.addAll does.
	 */
	public void addMarkLineRectAll(ArrayList<Rect> list, int index) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().getMarkLineRectList().addAll(index, list);
		}
	}

	public void clearMarkLineRectList() {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().getMarkLineRectList().clear();
		}
	}

	public void reverseMarkLineRectList() {
		if (getDefaultRectItem() != null) {
			Collections.reverse(getDefaultRectItem().getMarkLineRectList());
		}
	}

	
	/**
	 * The stroke width is 1dp converted to pixels for the current display.
	 */
	public Paint getMarkLinePaint() {
		if (mMarkLinePaint == null) {
			mMarkLinePaint = new Paint();
			mMarkLinePaint.setStrokeWidth(DPUtil.dip2px(1.0f));
		}
		return mMarkLinePaint;
	}

	//获取开始的点
	public Rect getMarkLineStartRect() {
		if (getDefaultRectItem() != null) {
			return getDefaultRectItem().getMarkLineStartRect();
		}
		return null;
	}

	//获取结束的点
	public Rect getMarkLineEndRect() {
		if (getDefaultRectItem() != null) {
			return getDefaultRectItem().getMarkLineEndRect();
		}
		return null;
	}

	//设置开始的点
	public void setMarkLineStartRect(Rect markLineStartRect) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().setMarkLineStartRect(markLineStartRect);
		}
	}

	//设置结束的点
	public void setMarkLineEndRect(Rect markLineEndRect) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().setMarkLineEndRect(markLineEndRect);
		}
	}

	//开始点指示器
	public Rect getMarkLineStartIndicatorRect() {
		if (getDefaultRectItem() != null) {
			return getDefaultRectItem().getMarkLineStartIndicatorRect();
		}
		return null;
	}

	//设置开始点指示器范围
	public void setMarkLineStartIndicatorRect(Rect markLineStartIndicatorRect) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().setMarkLineStartIndicatorRect(
					markLineStartIndicatorRect);
		}
	}

	//结束点指示器
	public Rect getMarkLineEndIndicatorRect() {
		if (getDefaultRectItem() != null) {
			return getDefaultRectItem().getMarkLineEndIndicatorRect();
		}
		return null;
	}

	//设置结束点指示器
	public void setMarkLineEndIndicatorRect(Rect markLineEndIndicatorRect) {
		if (getDefaultRectItem() != null) {
			getDefaultRectItem().setMarkLineEndIndicatorRect(
					markLineEndIndicatorRect);
		}
	}

	public String getArea() {
		if (StringUtil.isBlank(Area)) {
			return "";
		}
		return Area;
	}

	/**
	 * Returns the first entry, or null with an error log when the list is empty; every single-rect
	 * accessor above goes through here.
	 */
	public QDMarkLineRectItem getDefaultRectItem() {
		if (rectItems.size() == 0) {
			Logger.e("-------------------------- getDefaultRectItem is null --------------------------");
			return null;
		}
		return rectItems.get(0);
	}

	//获取划线笔记选中item
	public QDMarkLineRectItem getSelectedMarkLineRectItem(int index) {
		// A linear scan that returns the first entry whose page index equals index, or null. If
		// two entries share page 5, only the earlier one is found.
		for (int i = 0; i < rectItems.size(); i++) {
			if (rectItems.get(i).getBookPageIndex() == index) {
				return rectItems.get(i);
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Type:" + Type + ",Description:" + Description + ",SelectedContent:" + MarkSelectedContent + ",SPos:" + StartIndex + ",EPos:" + EndIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.ID);
		dest.writeLong(this.MarkID);
		dest.writeLong(this.Position);
		dest.writeLong(this.Position2);
		dest.writeLong(this.CreateTime);
		dest.writeLong(this.HostTime);
		dest.writeInt(this.State);
		dest.writeInt(this.Type);
		dest.writeInt(this.StartIndex);
		dest.writeInt(this.EndIndex);
		dest.writeString(this.Description);
		dest.writeString(this.MarkSelectedContent);
		dest.writeString(this.Area);
		dest.writeString(this.ChapterName);
		dest.writeTypedList(this.rectItems);
		dest.writeString(this.JsonContent);
		dest.writeLong(this.qdBookId);
		dest.writeLong(this.qdUserId);
		dest.writeTypedList(this.sentences);
		// The boolean is written as one byte and read back as true when that byte is nonzero.
		dest.writeByte(this.mIsTitleSelected ? (byte) 1 : (byte) 0);
	}
	
	/**
	 * Maps a reading-progress object. Unlike the JSON constructor, Type comes from MarkType,
	 * Position2 from wordOffset, and CreateTime and HostTime from separate keys; State is still
	 * set to STATE_SYNC.
	 */
	public static QDBookMarkItem getQDBookMarkItemWithReadProgress(JSONObject readProgress) {
		QDBookMarkItem markItem = new QDBookMarkItem();
		markItem.MarkID = readProgress.optLong("id");
		markItem.Description = readProgress.optString("WordsDesc");
		markItem.Position = readProgress.optLong("chapterId");
		markItem.Position2 = readProgress.optLong("wordOffset");         
		markItem.Type = readProgress.optInt("MarkType");
		markItem.CreateTime = readProgress.optLong("createTime");
		markItem.HostTime = readProgress.optLong("uploadTime");
		markItem.Area = readProgress.optString("areaId");
		markItem.State = QDBookMarkItem.STATE_SYNC;
		markItem.ChapterName = readProgress.optString("chapterName");
		return markItem;
	}
}
