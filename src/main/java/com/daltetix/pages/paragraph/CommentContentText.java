/*
 * A text view that also carries the comment id, user id and user name that a reply would target.
 * setCommentInfo sets all three at once, and the getters return them as stored, starting at 0, 0
 * and null.
 */
package com.daltetix.pages.paragraph;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CommentContentText extends AppCompatTextView {
    private long mReplyCommentId;
    private long mReplyUserId;
    private String mRepluUserName;

    public CommentContentText(Context context) {
        super(context);
    }

    public CommentContentText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overwrites all three values together; no setter changes just one of them.
     */
    public void setCommentInfo(long replyCommentId, long replyUserId, String replyUserName) {
        mReplyCommentId = replyCommentId;
        mReplyUserId = replyUserId;
        mRepluUserName = replyUserName;
    }

    public long getReplyCommentId() {
        return mReplyCommentId;
    }

    public long getReplyUserId() {
        return mReplyUserId;
    }

    public String getReplyUserName() {
        return mRepluUserName;
    }
}
