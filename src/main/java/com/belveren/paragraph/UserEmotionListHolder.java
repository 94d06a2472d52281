/*
 * Keeps the views of one emotion-list row, found once by id when the row is inflated, so the
 * adapter can fill them on each bind without searching again.
 */
package com.belveren.paragraph;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.daltetix.R;
import com.daltetix.view.FontTextView;

public class UserEmotionListHolder extends RecyclerView.ViewHolder {
    public View mCardRoot;
    public ProfilePictureView mAvatar;
    public TextView mUserName;
    public TextView mTimeAndFloor;
    public FontTextView mAuthorIcon;
    public ImageView mFansIcon;
    public ImageView mMemberIv;
    public ImageView mStarIv;
    public TextView mStarTv;
    public ImageView mMoodIcon;

    /**
     * The inflated layout must contain each of these ids; a view not found leaves its field null.
     */
    public UserEmotionListHolder(View itemView) {
        super(itemView);
        mCardRoot = itemView.findViewById(R.id.card_root);
        mAvatar = (ProfilePictureView) itemView.findViewById(R.id.avatar);
        mUserName = (TextView) itemView.findViewById(R.id.userName);
        mTimeAndFloor = (TextView) itemView.findViewById(R.id.time_floor);
        // The star views are looked up here, but the adapter hides them when it creates each
        // holder.
        mStarIv = (ImageView) itemView.findViewById(R.id.star_iv);
        mStarTv = (TextView) itemView.findViewById(R.id.star_tv);
        mMemberIv = (ImageView) itemView.findViewById(R.id.memberIcon);
        mAuthorIcon = (FontTextView) itemView.findViewById(R.id.authorIcon);
        mFansIcon = (ImageView) itemView.findViewById(R.id.fansIcon);
        mMoodIcon = (ImageView) itemView.findViewById(R.id.moodIcon);
    }
}
