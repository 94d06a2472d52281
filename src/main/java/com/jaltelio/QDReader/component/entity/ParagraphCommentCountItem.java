/*
 * Holds the comment statistics for one paragraph, read from and written back to a JSONObject with
 * the same five keys. The paragraph id is kept as an int but travels as a string, and the
 * hot-comment flag is a boolean in memory but 0 or 1 in JSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphCommentCountItem {

    private static final String PARAGRAPH_ID = "paragraphId";

    private static final String COMMENT_COUNT = "commentCnt";

    private static final String HAS_SELF = "hasSelfComment";

    private static final String SELF_EMOTION_ID = "selfEmotionId";

    private static final String IF_HOT_COMMENT = "ifHotComment";

    private int ParagraphId;

    private int CommentCount;

    private int containSelf;

    private int mSelfEmotionId;

    private boolean ifHotComment;

    public ParagraphCommentCountItem() {

    }

    public ParagraphCommentCountItem(JSONObject data) {
        // A null object leaves every field 0 or false.
        if (data == null) {
            return;
        }
        // A missing or non-numeric paragraphId makes Integer.parseInt throw NumberFormatException
        // out of the constructor; ParagraphCommentCountListEntry catches it and stops adding
        // items.
        ParagraphId = Integer.parseInt(data.optString(PARAGRAPH_ID));
        CommentCount = data.optInt(COMMENT_COUNT);
        containSelf = data.optInt(HAS_SELF);
        mSelfEmotionId = data.optInt(SELF_EMOTION_ID);
        // Only exactly 1 sets the flag, so 2 or a missing key both read as false.
        ifHotComment = data.optInt(IF_HOT_COMMENT) == 1;
    }

    public JSONObject parseToJSON() {
        try {
            JSONObject data = new JSONObject();
            // Appending "" writes the id as a string, e.g. 12 becomes "12", which the
            // constructor's parseInt reads back.
            data.put(PARAGRAPH_ID, ParagraphId + "");
            data.put(COMMENT_COUNT, CommentCount);
            data.put(HAS_SELF, containSelf);
            data.put(SELF_EMOTION_ID, mSelfEmotionId);
            data.put(IF_HOT_COMMENT, ifHotComment ? 1 : 0);
            return data;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
    }

    public int getParagraphId() {
        return ParagraphId;
    }

    public void setParagraphId(int paragraphId) {
        ParagraphId = paragraphId;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getContainSelf() {
        return containSelf;
    }

    public void setContainSelf(int containSelf) {
        this.containSelf = containSelf;
    }

    public void setSelfEmotionId(int mSelfEmotionId) {
        this.mSelfEmotionId = mSelfEmotionId;
    }

    public int getSelfEmotionId() {
        return mSelfEmotionId;
    }

    public boolean isIfHotComment() {
        return ifHotComment;
    }

    public void setIfHotComment(boolean ifHotComment) {
        this.ifHotComment = ifHotComment;
    }
}
