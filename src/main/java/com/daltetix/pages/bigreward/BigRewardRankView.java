/*
 * Shows up to three gift-ranking avatars and a gradient icon for one book. The layout is inflated
 * into the view itself when it is constructed, and the icon takes its gradient from the current
 * theme. setData fills the avatar slots, reports a statistic and makes the ranking area open that
 * book's gift wall. getDataSize reports how many users the last setData call supplied.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.bigreward.BigRewadCommentInfoBean;
import com.daltetix.util.Navigator;
import com.daltetix.widget.CircleImageView;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

import java.util.List;

public class BigRewardRankView extends RelativeLayout {
    private View mBg, mRankView;
    private CircleImageView mImgUuser1, mImgUuser2, mImgUuser3;
    private HxSvgImageView mIconBigReward;
    /**
     * The list from the last setData call; it is null until setData runs.
     */
    private List<BigRewadCommentInfoBean.BigRewadCommentUser> mUserList;
    private Context mContext;

    public BigRewardRankView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BigRewardRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }



    private void initView() {
        // With attachToRoot set to true, the layout's children become children of this view, which
        // is why the findViewById calls below work on this.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_big_reward_rank, this, true);
        mBg = findViewById(R.id.bg);
        mImgUuser1 = findViewById(R.id.img_user1);
        mImgUuser2 = findViewById(R.id.img_user2);
        mImgUuser3 = findViewById(R.id.img_user3);
        mRankView = findViewById(R.id.rank_all);
        mIconBigReward = findViewById(R.id.icon_big_reward);

        String[]colors = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1;

        // The gradient is applied only when the theme supplies at least two colours; otherwise the
        // icon keeps its layout default.
        if(colors != null && colors.length >1){
            mIconBigReward.setGradientColor(colors[0],colors[1]);
        }

    }

    public void setData(List<BigRewadCommentInfoBean.BigRewadCommentUser> userList, long bookId){
        mUserList = userList;

        // Each slot is shown only when the list has that index, and userList must not be null.
        // Slots with data are made visible again, so a later call with a longer list
        // shows them.
        if (userList.size() > 2) {
            mImgUuser3.setVisibility(VISIBLE);
            ImageUtils.displayImage(userList.get(2).avatar, mImgUuser3);
        } else {
            mImgUuser3.setVisibility(GONE);
        }
        if (userList.size() > 1) {
            mImgUuser2.setVisibility(VISIBLE);
            ImageUtils.displayImage(userList.get(1).avatar, mImgUuser2);
        } else {
            mImgUuser2.setVisibility(GONE);
        }
        if (userList.size() > 0) {
            mImgUuser1.setVisibility(VISIBLE);
            ImageUtils.displayImage(userList.get(0).avatar, mImgUuser1);
        } else {
            mImgUuser1.setVisibility(GONE);
        }
        // The statistic is reported on every setData call, not once per view.
        TogetherStatistic.statisticGiftGifTrank();
        // Each call replaces the click listener, so the latest bookId wins. For example, bookId 42
        // gives "/book/42/comments/giftwall".
        mRankView.setOnClickListener(v-> Navigator.to(mContext, String.format("/book/%1$d/comments/giftwall",bookId)));
    }

    /**
     * Returns 0 both before setData has been called and for an empty list.
     */
    public int getDataSize(){
        if(mUserList == null || mUserList.size() == 0){
            return 0;
        }else{
            return mUserList.size();
        }
    }
}
