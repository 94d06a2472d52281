/*
 * Builds a displayable ad item from an AdvBean: a subclass picks the item type and creates a view
 * holder, and builder ties them together by setting the bean as data and then attaching the
 * holder. It also carries a book id and ad position that callers may set and read.
 */
package com.ixlefen.cooperate.adsdk.dataitem;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public abstract class AbsDataItemExternalAdvBuilder {

    /**
     * Returns null when the context or bean is null or the subclass gives no item. An exception
     * while creating the holder or attaching is printed and swallowed, so the item is still
     * returned, possibly without data or a view.
     */
    public BaseDataItemAdv builder(Context context, AdvBean adBean) {
        BaseDataItemAdv dataItemAdv = null;
        if (context != null && adBean != null) {
            dataItemAdv = getAbsBaseDataItemAdv(context, adBean);
            if (dataItemAdv != null) {
                try {
                    // The holder is made from the item's layout id and the bean's style id, so the
                    // item must exist first.
                    BaseAdViewHolder holder = generateViewHolder(context, dataItemAdv.getResLayoutId(), adBean.getStyleId());
                    // Data is set before attachView so the item's own attachView can read
                    // mItemData.
                    dataItemAdv.setData(adBean);
                    dataItemAdv.attachView(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dataItemAdv;
    }

    protected abstract BaseDataItemAdv<AdvBean> getAbsBaseDataItemAdv(Context context, AdvBean dataType);


    protected abstract BaseAdViewHolder generateViewHolder(Context context, int resId, int styleType);
    private  String bookId;

    public void setBookId(String bookId){
        this.bookId = bookId;
    }

    /**
     * Stays 0 until setAdPosition is called.
     */
    private long adPosition;

    public void setAdPosition(long adPosition){
        this.adPosition =  adPosition;
    }

    public String getBookId(){
        return bookId ;
    }

    public long getAdPosition(){
        return adPosition;
    }
}
