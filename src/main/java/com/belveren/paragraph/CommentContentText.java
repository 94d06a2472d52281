/*
 * A text view that also holds the comment being replied to: its comment id, user id and user name.
 * setCommentInfo sets all three together and the getters read them back.
 */
package com.belveren.paragraph;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CommentContentText extends AppCompatTextView {

    /**
     * Stays 0, like mReplyUserId, and mRepluUserName stays null, until setCommentInfo is called.
     */
    private long mReplyCommentId;
    private long mReplyUserId;
    private String mRepluUserName;

    public CommentContentText(Context context) {
        super(context);
    }

    public CommentContentText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentInfo(long commentId,long replyUserId,String userName){
        mReplyCommentId = commentId;
        mReplyUserId = replyUserId;
        mRepluUserName = userName;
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
