/*
 * Holder for a browsing-history book row. It looks up the row's views once, at construction, and
 * exposes them as public fields for an adapter to fill in directly. These include the cover and
 * text lines, the add-to-bookshelf control and the check and delete icons.
 */
package com.daltetix.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetix.R;

/**
 * 浏览历史-书籍 UI
 */
public class BrowserHistoryViewHolder extends BaseRecyclerViewHolder {

    public ImageView bookImg;
    public TextView bookNameTxt;
    public TextView bookAuthorTxt;
    public TextView readTimeTxt;
    public View mBottomLongLineView;
    public RelativeLayout addToBookShelfContainer;
    public TextView tvAddToBookShelf;
    public ImageView ivAddToBookShelf;
    public ImageView ivCheck;
    public ImageView ivDel;

    public BrowserHistoryViewHolder(View itemView) {
        super(itemView);
        // The casts assume each id names a view of the cast type in this layout; a mismatch throws
        // ClassCastException while the holder is being constructed.
        bookImg = (ImageView) itemView.findViewById(R.id.bookCoveImg);
        bookNameTxt = (TextView) itemView.findViewById(R.id.text1);
        bookAuthorTxt = (TextView) itemView.findViewById(R.id.text2);
        readTimeTxt = (TextView) itemView.findViewById(R.id.text3);
        mBottomLongLineView = itemView.findViewById(R.id.bottom_long_line);
        addToBookShelfContainer = (RelativeLayout) itemView.findViewById(R.id.addToBookShelf);
        tvAddToBookShelf = (TextView) itemView.findViewById(R.id.tvAddToBookShelf);
        ivAddToBookShelf = (ImageView) itemView.findViewById(R.id.ivAddToBookShelf);
        ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        ivDel = (ImageView) itemView.findViewById(R.id.iv_history_del);
    }
}
