/*
 * Shows an activity banner among the search results. bindView sets a night- or day-dependent
 * background color, loads the banner image, sends two exposure statistics and installs a row click
 * listener that sends two click statistics and navigates to the banner's link URL. Because the
 * statistics read mKeyWord when they are sent, setKeyWord must be called before bindView and
 * before any click to have the keyword reported.
 */
package com.daltetix.pages.search.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.util.Navigator;

public class SearchActivityViewHolder extends RecyclerView.ViewHolder {
    private View mView;
    private SearchItem mItem;
    private ImageView mActivityImg;
    private String mKeyWord;

    /**
     * The image view is looked up once here and reused on every bind.
     */
    public SearchActivityViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        //图片
        mActivityImg = mView.findViewById(R.id.search_result_activity_img);

    }

    /**
     * A null item leaves the holder unchanged, including any earlier click listener. Returns this
     * so calls can be chained.
     */
    public SearchActivityViewHolder bindView(SearchItem mSearchActivity) {
        if (mSearchActivity!=null){
            this.mItem =mSearchActivity;
            // A night setting of 1 picks the night variant of the tertiary color.
            boolean currentMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;// true 夜间 false 日间
            if (currentMode){
                mActivityImg.setBackgroundColor(itemView.getResources().getColor(R.color.tertiary1_night));
            }else{
                mActivityImg.setBackgroundColor(itemView.getResources().getColor(R.color.tertiary1));
            }
            ImageUtils.displayImage(mItem.mActivityImageUrl,mActivityImg);
            TogetherStatistic.statisticSearchResultActivityExposure(mItem.mActivityLinkUrl,mKeyWord,0,0);
            TogetherStatistic.statisticSearchhotActivity(mKeyWord,mItem.mActivityTitle,mItem.mActivityLinkUrl);
            // Replaced on every bind. It reads mItem and mKeyWord at click time, not at bind time.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TogetherStatistic.statisticSearchResultActivityClick(mItem.mActivityLinkUrl,mKeyWord,0,0);
                    TogetherStatistic.statisticSearchhotActivityClick(mKeyWord,mItem.mActivityTitle,mItem.mActivityLinkUrl);
                    Navigator.to(itemView.getContext(),mItem.mActivityLinkUrl);
                }
            });

        }
        return this;
    }

    public void setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
    }
}
