/*
 * Base holder for bookshelf RecyclerView rows. The caller fills in the item, position, edit flag,
 * listeners and context through setters, and each subclass's bindView later reads these fields to
 * update its views. Because the fields are read only at bind time, the setters for a row must run
 * before bindView.
 */
package com.daltetix.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.Map;

public abstract class BookShelfBaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected View.OnClickListener onClickListener;

    protected boolean isEdit = false;

    protected int position;

    protected int mSize;

    protected BookShelfItem mItem;

    protected View mView;

    /**
     * Stays 0 until setSearchForWhat is called.
     */
    protected int searchForWhat = 0;

    protected Map<String, String> liBaoList;
    protected View.OnLongClickListener onLongClickListener;
    protected Context context;

    public BookShelfBaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Kept so subclasses can tag the whole row and set listeners on it.
        mView = itemView;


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

    public void setmSize(int size) {
        mSize = size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }


    public void setSearchForWhat(int what) {
        searchForWhat = what;
    }


    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * For the bookshelf subclasses that read the item, setItem must be called first, because they
     * call mItem.getBookItem() without a null check.
     */
    public abstract void bindView();
}
