/*
 * Holds one paragraph comment entry: the book, chapter and paragraph ids, the paragraph text and
 * the comment text. Each setter returns this, so a record can be built in one chain. toJsonString
 * flattens it into a JSON string under the same keys as the @SerializedName annotations.
 */
package com.jaltelio.QDReader.component.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphCommentRecord {
    /**
     * 书籍Id
     */
    @SerializedName("bookId")
    private long bookId;

    /**
     * 章节Id
     */
    @SerializedName("chapterId")
    private long chapterId;

    /**
     * 段落Id
     */
    @SerializedName("paragraphId")
    private long paragraphId;

    /**
     * 段落内容
     */
    @SerializedName("content")
    private String content;

    /**
     * 评论内容
     */
    @SerializedName("comment")
    private String comment;

    public long getBookId() {
        return bookId;
    }

    public ParagraphCommentRecord setBookId(long bookId) {
        this.bookId = bookId;
        return this;
    }

    public long getChapterId() {
        return chapterId;
    }

    public ParagraphCommentRecord setChapterId(long chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public long getParagraphId() {
        return paragraphId;
    }

    public ParagraphCommentRecord setParagraphId(long paragraphId) {
        this.paragraphId = paragraphId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ParagraphCommentRecord setContent(String content) {
        this.content = content;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public ParagraphCommentRecord setComment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * A null content or comment leaves its key out, since JSONObject.put with null removes the
     * mapping. On a JSONException the stack trace is printed and the string of whatever was put so
     * far is returned.
     */
    public String toJsonString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("bookId", bookId);
            jo.put("chapterId", chapterId);
            jo.put("paragraphId", paragraphId);
            jo.put("content", content);
            jo.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

}
