/*
 * Feeds a RecyclerView bookshelf list: each entry of the shared item list binds to a line view
 * holder, and filler rows follow the books. There is one filler row once a positive filler height
 * is set and two otherwise. Binding records each line holder with its position, so download state
 * can later be matched back to bound rows. Deleting a book goes through refresh, which removes the
 * entry from the list, announces the removal at its header-shifted position and reports the book
 * id to the callback. Moving to top and stopping downloads are forwarded to the same callback.
 */
package com.daltetix.pages.bookshelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.daltetix.R;
import com.daltetix.pages.bookshelf.viewholder.BookShelfListOnLineViewHolder;
import com.daltetix.pages.bookshelf.viewholder.BookShelfTianChongViewHolder;
import com.daltetix.pages.search.viewholder.BookShelfBaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookShelfListAdapter extends BookShelfBaseAdapter {
    /**
     * Height given to filler rows; while it is zero or less the list gets two filler rows instead
     * of one.
     */
    private int mTianChongViewHeight = 0;
    private boolean mIsShowFootView;
    /**
     * Maps each line holder to the content position it was last bound at; a recycled holder that
     * rebinds overwrites its entry. Entries are not updated when items are removed, so
     * refreshDownloadState checks each index against the list size.
     */
    private Map<BookShelfBaseRecyclerViewHolder, Integer> viewHolders;

    public BookShelfListAdapter(Context context, boolean showGallery, boolean showCheckBox, boolean isShowFootView, int createHeadType) {
        super(context, showGallery, showCheckBox);
        mIsShowFootView = isShowFootView;
        viewHolders = new HashMap<>();
        mCreateHeadType = createHeadType;
    }

    /**
     * The flag reaches each line holder only when that holder is next bound; no redraw is
     * requested here.
     */
    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Announces the removal first, shifted past the header rows, then removes the entry; with 2
     * header rows, list index 3 is announced at adapter position 5. The callback fires even when
     * the item is not in the list, and gets 0 when the item has no book.
     */
    private void notifyItemRemoved(BookShelfItem item) {

        if (mBookShelfItems != null) {
            int position = mBookShelfItems.indexOf(item);
            if (position >= 0) {
                notifyItemRemoved(position + getHeaderItemCount());
                mBookShelfItems.remove(position);
            }
        }
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.onDeleteBook(item.getBookItem() == null ? 0 : item.getBookItem().QDBookId);
        }
    }

    /**
     * Five books give 7 content rows while no filler height is set, with positions 5 and 6 as
     * fillers, and 6 rows once a positive height is set.
     */
    @Override
    protected int getContentItemCount() {
        if (mBookShelfItems == null) {
            return 0;
        } else if (mTianChongViewHeight > 0) {
            return mBookShelfItems.size() + 1;
        }
        return mBookShelfItems.size() + 2;
    }

    @Override
    public void setTianChongViewHeight(int height) {
        mTianChongViewHeight = height;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // view type 8: filler item
        if (viewType == 8) {
            // Inflated with a null parent, so the layout root's own layout_ attributes are not
            // applied against the RecyclerView.
            View childView = mInflater.inflate(R.layout.bookshelf_tianchong_item, null);
            BookShelfTianChongViewHolder bookShelfTianChongViewHolder = new BookShelfTianChongViewHolder(childView);
            return bookShelfTianChongViewHolder;
        } else {
            View childView = mInflater.inflate(
                    R.layout.bookshelf_line, null);
            BookShelfListOnLineViewHolder bookShelfListOnLineViewHolder = new BookShelfListOnLineViewHolder(childView);
            return bookShelfListOnLineViewHolder;
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Any position past the last book is a filler row; the list is read without a null check,
        // which relies on getContentItemCount returning 0 rows while the list is null.
        if (position >= mBookShelfItems.size()) {
            return 8;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || mBookShelfItems == null) {
            return;
        }
        if (holder instanceof BookShelfListOnLineViewHolder) {
            // Guards against a line holder landing on a filler position.
            if (position >= mBookShelfItems.size()) {
                return;
            }
            BookShelfItem item = mBookShelfItems.get(position);
            if (item == null) {
                return;
            }
            BookShelfListOnLineViewHolder lineViewHolder = (BookShelfListOnLineViewHolder) holder;
            lineViewHolder.setSearchForWhat(searchForWhat);
            lineViewHolder.setItem(item);
            lineViewHolder.setPosition(position);
            lineViewHolder.setIsEdit(mIsEdit);
            lineViewHolder.setContext(ctx);
            // Recorded so that refreshDownloadState can find this holder from its item's position.
            viewHolders.put(lineViewHolder,position);
            lineViewHolder.setOnClickListener(onClickListener);
            // Long-press is attached only when searchForWhat is 0.
            if (searchForWhat == 0) {
                lineViewHolder.setOnLongClickListener(onLongClickListener);
            }
            lineViewHolder.bindView();
        }

        if (holder instanceof BookShelfTianChongViewHolder) {
            BookShelfTianChongViewHolder viewHolder = (BookShelfTianChongViewHolder) holder;
            viewHolder.setTianChongViewHeight(mTianChongViewHeight);
            viewHolder.bindView();
        }
    }

    @Override
    public void setData(ArrayList<BookShelfItem> items) {
        // Keeps the caller's list itself, so removals through refresh change that same list; no
        // change notification is sent here.
        mBookShelfItems = items;
    }


    @Override
    protected void refresh(BookShelfItem bookItem) {
        if (bookItem == null) {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDeleteBook(-1);
            }
            return;
        }
        notifyItemRemoved(bookItem);
    }


    @Override
    protected void showTop() {
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.onMoveToTop();
        }
    }

    @Override
    public void stopOrResumeDownloadTask(long bookId, int position) {
        // Stops the book through the download manager every time, then updates bound rows before
        // telling the callback.
        QDBookDownloadManager.getInstance().stopBook(bookId);
        refreshDownloadState(bookId);
        if (mBookShelfBaseAdapterCallBack!= null){
          mBookShelfBaseAdapterCallBack.stopDownload();
        }
    }

    @Override
    public void refreshDownloadState(long bookID) {
        // Walks the recorded holders, skipping positions now past the list end or holding null,
        // and matches those whose item is of type 0 with the given book id.
        for (Map.Entry<BookShelfBaseRecyclerViewHolder,Integer> map:viewHolders.entrySet()){
            int index = map.getValue();
            if (index >= mBookShelfItems.size()){
                continue;
            }
            BookShelfItem lineItem = mBookShelfItems.get(index);
            if (lineItem == null){
                continue;
            }
            if (lineItem.getmType() == 0){
                BookItem item = lineItem.getBookItem();
                if (item != null && item.QDBookId ==  bookID){
                    BookShelfBaseRecyclerViewHolder viewHolder =map.getKey();
                    if (viewHolder instanceof BookShelfListOnLineViewHolder){
                        BookShelfListOnLineViewHolder onLineViewHolder = (BookShelfListOnLineViewHolder) viewHolder;

                    }
                }
            }
        }
    }
}
