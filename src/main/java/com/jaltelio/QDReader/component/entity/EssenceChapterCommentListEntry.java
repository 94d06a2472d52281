/*
 * Holds a chapter's selected comment list and converts it between server JSON, a stored row and
 * JSON again. parseFromJSON reads TotalCount and EssenceReviewList into ChapterCommentItem
 * objects, and parseToJSON writes the same two keys back, so its output can be fed to
 * parseFromJSON. The Cursor constructor loads only the ids, create time and count, leaving the
 * item list null until parseFromJSON or setChapterCommentItems runs.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenceChapterCommentListEntry {
    
    private int id;
    
    private long qdBookId;
    
    private long chapterId;
    
    private int totalCount;
    
    private ArrayList<ChapterCommentItem> chapterCommentItems;

    private long createTime;
    
    public EssenceChapterCommentListEntry() {
        
    }
    
    /**
     * Delegates to parseFromJSON; a null json leaves every field at its default.
     */
    public EssenceChapterCommentListEntry(JSONObject json) {
        parseFromJSON(json);
    }
    
    public EssenceChapterCommentListEntry(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("id")));
        setQdBookId(cursor.getLong(cursor.getColumnIndex("qdBookId")));
        setChapterId(cursor.getLong(cursor.getColumnIndex("chapterId")));
        setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        // The stored count column maps to totalCount.
        setTotalCount(cursor.getInt(cursor.getColumnIndex("count")));
    }
    
    public void parseFromJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        
        try {
            // TotalCount defaults to 0 when the key is missing.
            setTotalCount(json.optInt("TotalCount"));
            
            JSONArray jsonArray = json.optJSONArray("EssenceReviewList");
            // When the array is absent, the current list is kept (null on a fresh object); when
            // present, it is replaced by a new list, so parsing twice does not append.
            if (jsonArray != null) {
                int len = jsonArray.length();
                setChapterCommentItems(new ArrayList<ChapterCommentItem>());
                for (int i = 0; i < len; i ++) {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // catch then stops the loop, keeps the items parsed so far and only logs the
                    // error.
                    JSONObject object = jsonArray.getJSONObject(i);
                    getChapterCommentItems().add(new ChapterCommentItem(object));
                }
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }
    
    /**
     * Only TotalCount and the item list are written; id, qdBookId, chapterId and createTime are
     * left out.
     */
    public JSONObject parseToJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("TotalCount", totalCount);

            JSONArray jsonArray = new JSONArray();
            // A null or empty list still produces an empty EssenceReviewList array, so both keys
            // are written unless put throws.
            if (chapterCommentItems != null && chapterCommentItems.size() > 0) {
                for (ChapterCommentItem chapterCommentItem : chapterCommentItems) {
                    jsonArray.put(chapterCommentItem.parseToJSON());
                }
            }
            json.put("EssenceReviewList", jsonArray);
        } catch (JSONException e) {
            Logger.exception(e);
        }

        return json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getQdBookId() {
        return qdBookId;
    }

    public void setQdBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<ChapterCommentItem> getChapterCommentItems() {
        return chapterCommentItems;
    }

    public void setChapterCommentItems(
            ArrayList<ChapterCommentItem> chapterCommentItems) {
        this.chapterCommentItems = chapterCommentItems;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
