/*
 * Shows each tag as one item_recommend_tag row, setting only the tag name text.
 */
package com.daltetix.pages.recommend.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltetix.R;
import com.daltetix.pages.recommend.bean.RecommendTagInfo;

public class TagAdapter extends BaseQuickAdapter<RecommendTagInfo, BaseViewHolder> {
    public TagAdapter() {
        super(R.layout.item_recommend_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendTagInfo item) {
        helper.setText(R.id.tv_recommend_tag, item.getTagName());
    }
}
