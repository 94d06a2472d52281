/*
 * Holds the views of one row in the user-emotion list, so a RecyclerView adapter can fill them on
 * each bind without looking them up again. The constructor finds each view once from the row's
 * root by its layout id. The public fields then give those views to whatever code binds the row.
 */
package com.daltetix.pages.paragraph;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.daltetix.R;

public class UserEmotionListHolder extends RecyclerView.ViewHolder {
    public View mCardRoot;
    public ProfilePictureView mAvatar;
    public TextView mUserName;
    public TextView mTimeAndFloor;
    public ImageView mStarIv;
    public TextView mStarTv;
    public ImageView mMemberIv;
    public RelativeLayout mRlUserExpLevel;
    public TextView mTvUserExpLevel;
    public ImageView mAuthorIcon;
    public ImageView mFansIcon;
    public ImageView mMoodIcon;

    /**
     * Expects a row inflated from a layout that holds all twelve ids; any id the layout lacks
     * leaves its field null.
     */
    public UserEmotionListHolder(View v) {
        super(v);
        mCardRoot = v.findViewById(R.id.card_root);
        mAvatar = v.findViewById(R.id.avatar);
        mUserName = (TextView) v.findViewById(R.id.userName);
        mTimeAndFloor = v.findViewById(R.id.time_floor);
        mStarIv = v.findViewById(R.id.star_iv);
        mStarTv = v.findViewById(R.id.star_tv);
        mMemberIv = v.findViewById(R.id.memberIcon);
        mRlUserExpLevel = v.findViewById(R.id.rlUserExpLevel);
        mTvUserExpLevel = v.findViewById(R.id.tvUserExpLevel);
        mAuthorIcon = v.findViewById(R.id.authorIcon);
        mFansIcon = v.findViewById(R.id.fansIcon);
        mMoodIcon = v.findViewById(R.id.moodIcon);
    }
}
