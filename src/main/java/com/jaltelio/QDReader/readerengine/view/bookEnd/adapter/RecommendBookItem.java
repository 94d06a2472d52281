/*
 * Pairs a RecommendInfo with one of four type codes; BookEndRecommendAdapter reads the code
 * through getItemType to choose the row layout and binding branch, then reads the info to fill it.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaltelio.QDReader.component.entity.bookend.RecommendInfo;

public class RecommendBookItem implements MultiItemEntity {

    /**
     * Each code is registered to its own layout in BookEndRecommendAdapter's constructor, so
     * values must stay distinct.
     */
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_BOOK_LIST = 1;
    public static final int TYPE_SHOW_AUTHOR = 2;
    public static final int TYPE_SHOW_BOOK_LIST = 3;


    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    private RecommendInfo recommendInfo;

    public RecommendBookItem(RecommendInfo info, int type){
        this.recommendInfo = info;
        this.type = type;
    }

    /**
     * Set only by the constructor, so an item never changes its row kind.
     */
    private int type;
    @Override
    public int getItemType() {
        return type;
    }
}
