/*
 * Binds each RecommendTagInfo by setting its name in the tag layout, the same item_recommend_tag
 * that RecommendBookAdapter inflates inline for card tags.
 */
package com.belveren.recommend.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltetix.R;
import com.belveren.recommend.bean.RecommendTagInfo;

public class TagAdapter extends BaseQuickAdapter<RecommendTagInfo, BaseViewHolder> {


    public TagAdapter() {
        super(R.layout.item_recommend_tag);
    }


    @Override
    protected void convert(BaseViewHolder helper, RecommendTagInfo item) {
        helper.setText(R.id.tv_recommend_tag, item.getTagName());
    }
}
