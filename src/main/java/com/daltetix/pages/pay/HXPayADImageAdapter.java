/*
 * Binds each item's toString() as an image source into the pay ad item layout, and routes row
 * clicks to the adapter's item-click handling with the bound position.
 */
package com.daltetix.pages.pay;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvitec.framework.utlis.ImageUtils;
import com.daltetix.R;

public class HXPayADImageAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public HXPayADImageAdapter() {
        super(R.layout.layout_pay_ad_item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The listener is replaced on every bind, so a recycled row reports the position of its
        // latest bind.
        holder.itemView.setOnClickListener(v -> {
            if (holder != null) {
                setOnItemClick(holder.itemView,position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ImageView imageView = helper.getView(R.id.img);
        if (imageView != null){
            ImageUtils.displayImage(item.toString(),imageView);
        }
    }
}
