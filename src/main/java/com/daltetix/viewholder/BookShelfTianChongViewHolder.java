/*
 * Filler row whose only job is to give its text view a chosen height. bindView writes
 * mTianChongViewHeight into the view's layout params, so setTianChongViewHeight must be called
 * first, otherwise the height stays 0.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetix.R;

public class BookShelfTianChongViewHolder extends BookShelfBaseRecyclerViewHolder {

    private TextView tianchongView;
    protected int mTianChongViewHeight = 0;

    public BookShelfTianChongViewHolder(View itemView) {
        super(itemView);
        tianchongView = (TextView) itemView.findViewById(R.id.tianchongView);
    }

    @Override
    public void bindView() {
        ViewGroup.LayoutParams layoutParams = tianchongView.getLayoutParams();
        // The params are written back with setLayoutParams so the view is laid out again at the
        // new height.
        layoutParams.height = mTianChongViewHeight;
        tianchongView.setLayoutParams(layoutParams);
    }

    public void setTianChongViewHeight(int tianChongViewHeight) {
        mTianChongViewHeight = tianChongViewHeight;
    }

}
