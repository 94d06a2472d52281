/*
 * Shows one recommended book: cover, name, joined tags, a badge image and rank text. Both
 * constructors inflate the layout and look up the child views once. setData fills those views,
 * logs an exposure event and keeps the bean so click handlers can read it back through getData.
 */
package com.daltetix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookInfoBean;

public class PreferenceBookItemView extends RelativeLayout {
    private RelativeLayout rootView;
    private ImageView bookCoverView;
    private TextView bookNameView;
    private TextView bookTagsView;
    private ImageView bookHonorView;
    private TextView rankNameView;
    private TextView rankStrView;
    private PreferenceRecommendBookInfoBean mData;

    public PreferenceBookItemView(Context context) {
        super(context);
        initView();
    }

    public PreferenceBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.preference_book_item, this, true);
        // Children are looked up under rl_root, so the inflated layout must contain it with those
        // child ids.
        rootView = (RelativeLayout) findViewById(R.id.rl_root);
        bookCoverView = (ImageView) rootView.findViewById(R.id.iv_book_cover);
        bookNameView = (TextView) rootView.findViewById(R.id.tv_book_name);
        bookTagsView = (TextView) rootView.findViewById(R.id.tv_book_tags);
        bookHonorView = (ImageView) rootView.findViewById(R.id.iv_book_honor);
        rankNameView = (TextView) rootView.findViewById(R.id.tv_rank_name);
        rankStrView = (TextView) rootView.findViewById(R.id.tv_rank_str);

    }

    public void setData(PreferenceRecommendBookInfoBean data,String bgImageUrl) {
        mData = data;
        // A null bean is stored, but the views keep whatever text and images they showed before.
        if (mData != null) {
            GlideLoaderUtil.load(bookCoverView, BookApi.getCoverImageUrl(mData.bookId), R.drawable.defaultcover,
                    R.drawable.defaultcover);
            bookNameView.setText(mData.bookName);

            // Tags are joined with single spaces and no leading space: ["A","B"] gives "A B". A
            // null or empty list gives an empty string.
            String tags = "";
            if (mData.tags != null && mData.tags.size() > 0) {
                for (int i = 0; i < mData.tags.size(); i++) {
                    if (!tags.equals("")) {
                        tags = tags + (" " + mData.tags.get(i));
                    } else {
                        tags = mData.tags.get(i);
                    }
                }
            }
            bookTagsView.setText(tags);
            // The bgImageUrl argument is loaded into the honor badge view.
            GlideLoaderUtil.load(bookHonorView,bgImageUrl);
            // Reads data rather than mData. The two are the same reference here, so both pass the
            // null check above.
            rankNameView.setText(data.rankName);
            rankStrView.setText(data.rankStr);
            // Fires on every setData call with a non-null bean, so binding the same book again
            // logs another exposure.
            TogetherStatistic.statisticRecommendDialogBookExposure("", mData.bookId + "", "preference", "");
        }

    }

    public PreferenceRecommendBookInfoBean getData() {
        return mData;
    }

}
