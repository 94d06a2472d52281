/*
 * Holds an author's comment on one book chapter. A database row gives id, book, chapter and
 * creation time as columns, plus a jsonContent column carrying the author name, avatar URL,
 * comment text and an optional red-packet list. parseToJSON rebuilds that JSON from the same four
 * fields and leaves out the column values, so the row columns are stored outside it.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorCommentsInfo {

    private int id;
    /** 书籍id */
    private long qdBookId;
    /** 章节id */
    private long chapterId;
    /** 评论创建时间 */
    private long createTime;
    /** 作者名 */
    private String authorName;
    /** 作者头像 */
    private String headImageUrl;
    /** 作者评论内容 */
    private String authorComments;
    /** 作者评论红包 */
    private PasswordHongBaoList pwdHonbBaoInfo;

    public AuthorCommentsInfo() {
    }

    /**
     * If jsonContent will not parse, the error is logged and the text fields stay null while the
     * column fields are kept.
     */
    public AuthorCommentsInfo(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("id")));
        setQdBookId(cursor.getLong(cursor.getColumnIndex("qdBookId")));
        setChapterId(cursor.getLong(cursor.getColumnIndex("chapterId")));
        setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));

        String jsonContent = cursor.getString(cursor.getColumnIndex("jsonContent"));
        try {
            parseFromJSON(new JSONObject(jsonContent));
        } catch (JSONException e) {
            Logger.exception(e);
        }

    }

    /**
     * A null object changes nothing. Missing text keys give empty strings. The red-packet list is
     * replaced only when PasswordHongBaoInfo is present, so an earlier value survives a JSON
     * object without it.
     */
    public void parseFromJSON(JSONObject object) {
        if(null == object) {
            return;
        }

        try {

            setAuthorName(object.optString("AuthorName"));
            setHeadImageUrl(object.optString("HeadImageUrl"));
            setAuthorComments(object.optString("AuthorComments"));
            JSONObject pwdHonbBaoInfo = object.optJSONObject("PasswordHongBaoInfo");
            if(null != pwdHonbBaoInfo) {
                setPwdHonbBaoInfo(new PasswordHongBaoList(pwdHonbBaoInfo));
            }
        }
        catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Writes the same keys parseFromJSON reads. The red-packet key is added only when a list is
     * set, and a null text field leaves its key out, since JSONObject.put with null removes the
     * key.
     */
    public JSONObject parseToJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("AuthorName", authorName);
            object.put("HeadImageUrl", headImageUrl);
            object.put("AuthorComments", authorComments);
            if(pwdHonbBaoInfo != null) {
                object.put("PasswordHongBaoInfo", pwdHonbBaoInfo.parseToJSON());
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return object;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getAuthorComments() {
        return authorComments;
    }

    public void setAuthorComments(String authorComments) {
        this.authorComments = authorComments;
    }

    public PasswordHongBaoList getPwdHonbBaoInfo() {
        return pwdHonbBaoInfo;
    }

    public void setPwdHonbBaoInfo(PasswordHongBaoList pwdHonbBaoInfo) {
        this.pwdHonbBaoInfo = pwdHonbBaoInfo;
    }

}
