/*
 * Holds a filler row whose height is set from outside. setTianChongViewHeight stores a height, and
 * the next bindView applies it to tianchongView's layout params.
 */
package com.daltetix.pages.bookshelf.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.pages.search.viewholder.BookShelfBaseRecyclerViewHolder;

/**
 * 自动适配机器的高度
 */
public class BookShelfTianChongViewHolder extends BookShelfBaseRecyclerViewHolder {
    private TextView tianchongView;
    /**
     * The height starts at 0, so binding before any setter call collapses the view.
     */
    protected int mTianChongViewHeight = 0;// tianchong 动态设置高度

    public BookShelfTianChongViewHolder(View view) {
        super(view);
        tianchongView = (TextView) view.findViewById(R.id.tianchongView);
    }

    @Override
    public void bindView() {
        ViewGroup.LayoutParams lp = tianchongView.getLayoutParams();
        lp.height = mTianChongViewHeight;
        tianchongView.setLayoutParams(lp);
    }

    /**
     * 修改 tianchong 高度
     */
    public void setTianChongViewHeight(int height) {
        // The new height takes effect only at the next bindView.
        mTianChongViewHeight = height;
    }
}
