/*
 * Fills a tips panel: binds its title and description views inside a given layout, then builds
 * styled text in which phrases taken from string resources are drawn at a larger fixed size.
 * assembleData must run first, since initViews relies on the fields that the bind call fills.
 */
package com.daltetix.pages.gifts.assemble;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.view.support.QDFontTextView;

public class VastRewardsTipsAssemble extends BaseViewAssemble {

    @BindView(R.id.tv_title)
    QDFontTextView mTvTitle;
    @BindView(R.id.tv_desc)
    QDFontTextView mTvDesc;

    private RelativeLayout mView;

    public VastRewardsTipsAssemble(Context context) {
        super(context);
    }

    public void assembleData(RelativeLayout view) {
        mView = view;
        ButterKnife.bind(this, mView);

        initViews();
    }

    /**
     * Each phrase is found with indexOf, so only its first occurrence is enlarged, and a -1 result
     * skips the span so text lacking the phrase still shows plainly. AbsoluteSizeSpan takes
     * pixels, which DPUtil.dip2px(16f) supplies.
     */
    public void initViews() {
        String text = mContext.getString(R.string.big_rewards_tips_title);
        String subTitle = mContext.getString(R.string.big_rewards);
        int start = text.indexOf(subTitle);
        Spannable spannable = new SpannableStringBuilder(text);
        if (start != -1) {
            spannable.setSpan(new AbsoluteSizeSpan(DPUtil.dip2px(16f)), start, start + subTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mTvTitle.setText(spannable);

        // The description builder gets two spans, both searched in this same desc text; the
        // variables are reused, so start always refers to the text being styled.
        text = mContext.getString(R.string.big_rewards_tips_desc);
        subTitle = mContext.getString(R.string.all_station_announcement);
        spannable = new SpannableStringBuilder(text);
        start = text.indexOf(subTitle);
        if (start != -1) {
            spannable.setSpan(new AbsoluteSizeSpan(DPUtil.dip2px(16f)), start, start + subTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        subTitle = mContext.getString(R.string.offer_gifts);
        start = text.indexOf(subTitle);
        if (start != -1) {
            spannable.setSpan(new AbsoluteSizeSpan(DPUtil.dip2px(16f)), start, start + subTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mTvDesc.setText(spannable);
    }
}
