/*
 * Base for RecyclerView holders that show a bookshelf item. Setters fill protected state (item,
 * position, size, listeners, edit mode, context, search mode), and the abstract bindView(),
 * written by each subclass, reads that state to draw into the item view.
 */
package com.daltetix.pages.search.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.Map;

public abstract class BookShelfBaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    protected BookShelfItem mItem;
    protected View.OnClickListener onClickListener;
    protected View.OnLongClickListener onLongClickListener;
    /**
     * Edit mode starts off until setIsEdit changes it.
     */
    protected boolean isEdit = false;
    protected int mSize;
    protected int position;
    protected Context context;
    protected View mView;
    protected Map<String,String> liBaoList;
    /**
     * Stays 0 until setSearchForWhat is called; what the value means is left to subclasses.
     */
    protected int searchForWhat = 0;
    public abstract void bindView();

    /**
     * The item view is also kept as mView, which getView returns.
     */
    public BookShelfBaseRecyclerViewHolder(View view) {
        super(view);
        this.mView = view;
    }

    public View getView() {
        return mView;
    }

    public void setItem(BookShelfItem item) {
        mItem = item;
    }

    public BookShelfItem getItem() {
        return mItem;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setSearchForWhat(int searchForWhat) {
        this.searchForWhat = searchForWhat;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean edit) {
        isEdit = edit;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
