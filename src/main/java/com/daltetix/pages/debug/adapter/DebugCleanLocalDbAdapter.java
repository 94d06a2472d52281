/*
 * Renders each DebugItem as a layout_debug_cell row that shows only its title. Click handling is
 * left to the listener that the activity sets.
 */
package com.daltetix.pages.debug.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltetix.R;
import com.daltetix.pages.debug.item.DebugItem;

import java.util.List;

public class DebugCleanLocalDbAdapter extends BaseQuickAdapter<DebugItem, BaseViewHolder> {

    public DebugCleanLocalDbAdapter(List<DebugItem> data) {
        super(R.layout.layout_debug_cell, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DebugItem item) {
        helper.setText(R.id.tv_title, item.mTitle);
    }
}
