/*
 * Caches the child views of one comment row, looked up by id once when the holder is created.
 * Binding code then sets the avatar, name, text, time, star, badge and mood views directly. Each
 * field is null if the inflated layout has no view with that id. mComment is a CommentContentText,
 * so the row's text view also carries the reply target set through setCommentInfo.
 */
package com.belveren.paragraph;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.daltetix.R;
import com.daltetix.view.FontTextView;

public class CommentHolder extends RecyclerView.ViewHolder {
    public FrameLayout mStarPopContainer;
    public ImageView mStarIv;
    public TextView mStarTv;
    public ImageView mMemberIv;
    public TextView mUserName;
    public CommentContentText mComment;
    public TextView mTimeAndFloor;
    public ProfilePictureView mAvatar;
    public ImageView mFansIcon;
    public FontTextView mAuthorIcon;
    public View mCardRoot;
    public ImageView mMoodIcon;


    public CommentHolder(View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
        mAvatar = itemView.findViewById(R.id.avatar);
        mUserName = itemView.findViewById(R.id.userName);
        mComment = itemView.findViewById(R.id.comment_content);
        mTimeAndFloor = itemView.findViewById(R.id.time_floor);
        mStarIv = itemView.findViewById(R.id.star_iv);
        mStarTv = itemView.findViewById(R.id.star_tv);
        mMemberIv = itemView.findViewById(R.id.memberIcon);
        mFansIcon = itemView.findViewById(R.id.fansIcon);
        mAuthorIcon = itemView.findViewById(R.id.authorIcon);
        mStarPopContainer = itemView.findViewById(R.id.star_pop_container);
        mMoodIcon = itemView.findViewById(R.id.moodIcon);
    }
}
