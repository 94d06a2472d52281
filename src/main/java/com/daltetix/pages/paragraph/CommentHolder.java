/*
 * Caches the child views of one comment row in public fields. They are looked up once, when the
 * holder is created, so list binding can set them directly each time the row is reused. The
 * comment text is a CommentContentText, so the row's text view can also carry the reply target's
 * ids and name. Any id that the row layout lacks leaves its field null.
 */
package com.daltetix.pages.paragraph;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.daltetix.R;
import com.daltetix.view.FontTextView;

public class CommentHolder extends RecyclerView.ViewHolder {
    public ProfilePictureView mAvatar;
    public TextView  mUserName, mTimeAndFloor, mStarTv;
    /**
     * Binding code can attach the reply target here through setCommentInfo.
     */
    public CommentContentText mComment;
    public View mCardRoot;
    public ImageView mStarIv, mMemberIv, mFansIcon, mMoodIcon;
    public FontTextView mAuthorIcon;
    public TextView mTvUserExpLevel;
    public RelativeLayout mRlUserExpLevel;
    public FrameLayout mStarPopContainer;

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
        mRlUserExpLevel = itemView.findViewById(R.id.rlUserExpLevel);
        mTvUserExpLevel = itemView.findViewById(R.id.tvUserExpLevel);
        mFansIcon = itemView.findViewById(R.id.fansIcon);
        mAuthorIcon = itemView.findViewById(R.id.authorIcon);
        mStarPopContainer = itemView.findViewById(R.id.star_pop_container);
        mMoodIcon = itemView.findViewById(R.id.moodIcon);
    }
}
