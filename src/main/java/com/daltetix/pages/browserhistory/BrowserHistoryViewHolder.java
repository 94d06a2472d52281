/*
 * Holds direct references to the child views of one history row, looked up once when the holder is
 * created, so BrowserHistoryAdapter can bind and toggle them without repeated lookups. It expects
 * the row layout to contain every listed id.
 */
package com.daltetix.pages.browserhistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;

public class BrowserHistoryViewHolder extends RecyclerView.ViewHolder{

    public ImageView bookImg;
    public TextView bookNameTxt;
    public TextView bookAuthorTxt;
    public TextView readTimeTxt;
    /**
     * Looked up but never used by BrowserHistoryAdapter.
     */
    public View mBottomLongLineView;
    public RelativeLayout addToBookShelfContainer;
    public TextView tvAddToBookShelf;
    public ImageView ivAddToBookShelf;
    public ImageView ivCheck;
    public ImageView ivDel;

    public BrowserHistoryViewHolder(View itemView) {
        super(itemView);
        bookImg = itemView.findViewById(R.id.bookCoveImg);
        bookNameTxt = itemView.findViewById(R.id.text1);
        bookAuthorTxt = itemView.findViewById(R.id.text2);
        readTimeTxt = itemView.findViewById(R.id.text3);
        mBottomLongLineView = itemView.findViewById(R.id.bottom_long_line);
        // The adapter also gets this container back through findViewById when it animates a
        // successful shelf add, so the id must stay the same.
        addToBookShelfContainer = itemView.findViewById(R.id.addToBookShelf);
        tvAddToBookShelf = itemView.findViewById(R.id.tvAddToBookShelf);
        ivAddToBookShelf = itemView.findViewById(R.id.ivAddToBookShelf);
        ivCheck = itemView.findViewById(R.id.ivCheck);
        ivDel = itemView.findViewById(R.id.iv_history_del);
    }
}
