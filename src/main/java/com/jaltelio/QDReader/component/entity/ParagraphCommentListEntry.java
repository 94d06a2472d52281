/*
 * Holds the comment list for one paragraph of a chapter and round-trips it through a database row.
 * getContentValues puts the ids, positions, createTime and allOwnSend into their own columns, and
 * the whole object, through parseToJSON, into jsonContent. The Cursor constructor reads that row
 * back. It takes those values from the columns and the total count, author flag, author info and
 * comments from jsonContent through parseFromJSON. The JSONObject constructor uses only
 * parseFromJSON, so its ids, positions, createTime and allOwnSend stay 0 until set.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphCommentListEntry {

    /**
     * Row id read from the id column by the Cursor constructor.
     */
    private int id;
    /**
     * 书籍ID
     */
    private long QDBookId;
    /**
     * 章节ID
     */
    private long ChapterId;
    /**
     * 段首索引
     */
    private int StartPositionIndex;
    /**
     * 段尾索引
     */
    private int EndPositionIndex;
    /**
     * 查询段落ID。
     */
    private int ParagraphId;

    private long createTime;
    /**
     * 0：否 1：是
     */
    private int allOwnSend;
    /**
     * 总数
     */
    private int TotalCount;
    private boolean CanAuthorForbiddenUserSpeaking;
    private AuthorInfoItem AuthorInfo;
    private List<ParagraphCommentItem> DataList;

    public ParagraphCommentListEntry() {

    }

    /**
     * Expects a Cursor already positioned on a row holding all nine named columns. A JSONException
     * from jsonContent is logged and leaves TotalCount, the author fields and DataList at their
     * defaults, while the column fields are already set.
     */
    public ParagraphCommentListEntry(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("id"));
        this.QDBookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
        this.ChapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
        this.StartPositionIndex = cursor.getInt(cursor.getColumnIndex("startPositionIndex"));
        this.EndPositionIndex = cursor.getInt(cursor.getColumnIndex("endPositionIndex"));
        this.ParagraphId = cursor.getInt(cursor.getColumnIndex("paragraphId"));
        String jsonContent = cursor.getString(cursor.getColumnIndex("jsonContent"));
        this.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        this.allOwnSend = cursor.getInt(cursor.getColumnIndex("allOwnSend"));
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            parseFromJSON(jsonObject);
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    public ParagraphCommentListEntry(JSONObject json) {
        if (json == null) return;
        parseFromJSON(json);
    }

    /**
     * Fills only TotalCount, CanAuthorForbiddenUserSpeaking, AuthorInfo and DataList; the id and
     * position keys that parseToJSON also writes are ignored here. The broad catch also stops
     * runtime failures from the item or AuthorInfoItem constructors, and fields set before the
     * failure keep their values.
     */
    public void parseFromJSON(JSONObject json) {
        if (json == null) return;
        try {
            TotalCount = json.optInt("TotalCount");
            CanAuthorForbiddenUserSpeaking = json.optBoolean("CanAuthorForbiddenUserSpeaking");
            // A new AuthorInfoItem replaces the old one even when the key is missing, in which
            // case null is passed to its constructor.
            AuthorInfo = new AuthorInfoItem(json.optJSONObject("AuthorInfo"));
            JSONArray jsonArray = json.optJSONArray("DataList");
            // Without a DataList array the previous list, possibly null, is kept.
            if (jsonArray != null) {
                DataList = new ArrayList<ParagraphCommentItem>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // optJSONObject gives null for a non-object element and
                    // ParagraphCommentItem(null) yields a blank item, so the list matches the
                    // array length: [obj, 7, obj] gives three items, the middle one empty.
                    DataList.add(new ParagraphCommentItem(jsonArray.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Writes both the row fields and the list data. DataList is written as an empty array when it
     * is null or empty, and the AuthorInfo key is left out when AuthorInfo is null. Returns null
     * only if a put throws.
     */
    public JSONObject parseToJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("QDBookId", QDBookId);
            json.put("ChapterId", ChapterId);
            json.put("ParagraphId", ParagraphId);
            json.put("StartPositionIndex", StartPositionIndex);
            json.put("EndPositionIndex", EndPositionIndex);
            json.put("allOwnSend", allOwnSend);
            JSONArray jsonArray = new JSONArray();
            if (DataList != null && DataList.size() > 0) {
                for (ParagraphCommentItem item : DataList) {
                    JSONObject itemObject = item.parseToJSON();
                    jsonArray.put(itemObject);
                }
            }
            json.put("DataList", jsonArray);
            json.put("TotalCount", TotalCount);
            json.put("CanAuthorForbiddenUserSpeaking", CanAuthorForbiddenUserSpeaking);
            if (AuthorInfo != null)
                json.put("AuthorInfo", AuthorInfo.parseToJSON());
            return json;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
    }

    public ContentValues getContentValues() {
        // No id is put, so this ContentValues never sets the id column the Cursor constructor
        // reads.
        ContentValues cv = new ContentValues();
        cv.put("qdBookId", QDBookId);
        cv.put("chapterId", ChapterId);
        cv.put("startPositionIndex", StartPositionIndex);
        cv.put("endPositionIndex", EndPositionIndex);
        cv.put("paragraphId", ParagraphId);
        // A createTime of 0 is replaced in the row by the current time in milliseconds; the field
        // itself is not updated, so this entry still reports 0 afterwards.
        if (createTime == 0)
            cv.put("createTime", new Date().getTime());
        else
            cv.put("createTime", createTime);
        cv.put("allOwnSend", allOwnSend);
        // jsonContent holds the full parseToJSON output, which the Cursor constructor later hands
        // to parseFromJSON.
        cv.put("jsonContent", parseToJSON().toString());
        return cv;
    }


    public long getQDBookId() {
        return QDBookId;
    }

    public void setQDBookId(long QDBookId) {
        this.QDBookId = QDBookId;
    }

    public long getChapterId() {
        return ChapterId;
    }

    public void setChapterId(long ChapterId) {
        this.ChapterId = ChapterId;
    }

    /**
     * Returns the live list, not a copy, and null until a JSON source with a DataList array or
     * setDataList supplies one.
     */
    public List<ParagraphCommentItem> getDataList() {
        return DataList;
    }

    public void setDataList(List<ParagraphCommentItem> DataList) {
        this.DataList = DataList;
    }

    public int getStartPositionIndex() {
        return StartPositionIndex;
    }

    public void setStartPositionIndex(int startPositionIndex) {
        StartPositionIndex = startPositionIndex;
    }

    public int getEndPositionIndex() {
        return EndPositionIndex;
    }

    public void setEndPositionIndex(int endPositionIndex) {
        EndPositionIndex = endPositionIndex;
    }

    public int getParagraphId() {
        return ParagraphId;
    }

    public void setParagraphId(int paragraphId) {
        ParagraphId = paragraphId;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public boolean isCanAuthorForbiddenUserSpeaking() {
        return CanAuthorForbiddenUserSpeaking;
    }

    public void setCanAuthorForbiddenUserSpeaking(boolean canAuthorForbiddenUserSpeaking) {
        CanAuthorForbiddenUserSpeaking = canAuthorForbiddenUserSpeaking;
    }

    public AuthorInfoItem getAuthorInfo() {
        return AuthorInfo;
    }

    public void setAuthorInfo(AuthorInfoItem authorInfo) {
        AuthorInfo = authorInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAllOwnSend() {
        return allOwnSend;
    }

    public void setAllOwnSend(int allOwnSend) {
        this.allOwnSend = allOwnSend;
    }
}
