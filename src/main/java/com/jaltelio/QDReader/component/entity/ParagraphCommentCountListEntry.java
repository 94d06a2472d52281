/*
 * Holds the per-paragraph comment counts for one chapter of a book, loaded either from a database
 * row whose jsonContent column stores the JSON or from a JSONObject directly. parseFromJSON reads
 * an emotion type, posts it on the event bus, and builds a ParagraphCommentCountItem for each
 * entry of paragraphInfos. parseToJSON writes the book id, chapter id, emotion type and items back
 * in the same shape, leaving out the row id.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphCommentCountListEntry {

    private static final String EMOTION_TYPE = "emotionType";

    private static final String PARAGRAPH_INFOS = "paragraphInfos";

    private static final String JSON_CONTENT = "jsonContent";

    private static final String BOOK_ID = "qdBookId";

    private static final String CHAPTER_ID = "chapterId";

    private int mEmotionType;

    private long QDBookId;

    private long ChapterId;

    private List<ParagraphCommentCountItem> DataList;

    private static final String ID = "id";

    private int id;

    public ParagraphCommentCountListEntry() {

    }

    /**
     * The cursor must be positioned on a row that has the id, qdBookId, chapterId and jsonContent
     * columns. If jsonContent is not valid JSON, the error is logged and the entry keeps emotion
     * type 0 and a null DataList.
     */
    public ParagraphCommentCountListEntry(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(ID));
        QDBookId = cursor.getLong(cursor.getColumnIndex(BOOK_ID));
        ChapterId = cursor.getLong(cursor.getColumnIndex(CHAPTER_ID));
        String json = cursor.getString(cursor.getColumnIndex(JSON_CONTENT));
        try {
            parseFromJSON(new JSONObject(json));
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    public void parseFromJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            mEmotionType = json.optInt(EMOTION_TYPE);
            // optInt returns 0 for a missing key, so the event is posted then too; only a negative
            // emotionType skips it. Every call to parseFromJSON posts again, including each load
            // through the Cursor constructor.
            if (mEmotionType >= 0) {
                BusProvider.getInstance().post(new EmotionEvent(1, mEmotionType));
            }
            JSONArray paragraphInfos = json.optJSONArray(PARAGRAPH_INFOS);

            if (paragraphInfos != null) {
                // A fresh list replaces any earlier one only when paragraphInfos is present;
                // without it, a previously set DataList is kept.
                DataList = new ArrayList<>();
                int length = paragraphInfos.length();

                for (int i = 0; i < length; i++) {
                    // A non-object entry gives null here, which becomes an item with paragraph id
                    // 0 and zero counts.
                    JSONObject paragraph = paragraphInfos.optJSONObject(i);
                    DataList.add(new ParagraphCommentCountItem(paragraph));
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public JSONObject parseToJSON() {
        try {
            JSONObject data = new JSONObject();
            data.put(BOOK_ID, QDBookId);
            data.put(CHAPTER_ID, ChapterId);
            data.put(EMOTION_TYPE, mEmotionType);

            JSONArray paragraphInfos = new JSONArray();

            // A null or empty DataList still produces an empty paragraphInfos array.
            if (DataList != null && DataList.size() > 0) {
                for (ParagraphCommentCountItem item : DataList) {
                    paragraphInfos.put(item.parseToJSON());
                }
            }

            data.put(PARAGRAPH_INFOS, paragraphInfos);
            return data;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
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

    public void setChapterId(long chapterId) {
        ChapterId = chapterId;
    }

    public List<ParagraphCommentCountItem> getDataList() {
        return DataList;
    }

    public void setDataList(List<ParagraphCommentCountItem> dataList) {
        DataList = dataList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEmotionType(int mEmotionType) {
        this.mEmotionType = mEmotionType;
    }

    public int getEmotionType() {
        return mEmotionType;
    }
}
