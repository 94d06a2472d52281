/*
 * Shows a bookshelf as a grid in a RecyclerView. Content positions below the book list's size get
 * a grid book cell, and the position past the last book gets a filler cell whose height is set
 * through setTianChongViewHeight. The column count comes from the display width divided by a fixed
 * item width, computed on construction and again on every setData. Each bound book holder is
 * recorded with its position, so refreshDownloadState can later find the cell showing a given book
 * id. Removing an item notifies the RecyclerView at the header-offset position, shrinks the list,
 * then reports the book id to the callback.
 */
package com.daltetix.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.daltetix.R;
import com.daltetix.viewholder.BookShelfBaseRecyclerViewHolder;
import com.daltetix.viewholder.BookShelfGridOnlineViewHolder;
import com.daltetix.viewholder.BookShelfTianChongViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookShelfGridAdapter extends BookShelfBaseAdapter {
    /**
     * Recomputed by resetScreen and read through getColumnNum; stays at its last value until the
     * next resetScreen.
     */
    private int mColumnNum;
    /**
     * Keyed by holder, so a recycled holder rebound to a new position overwrites its own entry
     * rather than adding one; entries are only added, never removed, in this class.
     */
    private Map<BookShelfBaseRecyclerViewHolder, Integer> viewHolders;
    /**
     * Pixel height passed to the filler cell on bind; 0 until setTianChongViewHeight is called.
     */
    private int mTianChongViewHeight = 0;
    public BookShelfGridAdapter(Context context, boolean isEdit, boolean showHeader, int createHeadType) {
        super(context, isEdit, showHeader);
        showType = 101;
        viewHolders = new HashMap<BookShelfBaseRecyclerViewHolder, Integer>();
        mCreateHeadType = createHeadType;
        // The column count is computed here so it is ready before any data arrives through
        // setData.
        resetScreen();
    }

    /**
     * Zero footer rows, matching the empty footer bind and the null footer create below.
     */
    protected int getFooterItemCount() {
        return 0;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void setData(ArrayList<BookShelfItem> mBookShelfItems) {
        // Keeps the caller's list by reference, so removals in notifyItemRemoved change that same
        // list; no notify call is made here.
        this.mBookShelfItems = mBookShelfItems;

        resetScreen();
    }

    public void setTianChongViewHeight(int height) {
        mTianChongViewHeight = height;
    }

    public void resetScreen() {
        // Example: a 1080 px wide display with the item dimension resolving to 360 px gives 1080 /
        // 360 = 3 columns; integer division drops any remainder, and a display narrower than one
        // item gives 0.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int allItemWidth = ctx.getResources().getDimensionPixelSize(R.dimen.xlength_120);
        mColumnNum = screenWidth / allItemWidth;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    protected int getContentItemCount() {
        // A null list shows no content rows at all.
        if (mBookShelfItems == null) {
            return 0;
        } else {
            if (mTianChongViewHeight > 0) {
                // The single extra position is the filler row, e.g. 5 books give 6 content items,
                // with position 5 as filler.
                int realItemCount = mBookShelfItems.size() + 1;
                return realItemCount;
            } else {

                return mBookShelfItems.size() + 1;
            }
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (position >= mBookShelfItems.size()) {
            // filler view type
            return 8;
        }
        // Book positions fall through to the base class's view type, which
        // onCreateContentItemViewHolder routes to the grid cell.
        return super.getContentItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 8) {
            // Inflated with no root, so the layout_ attributes on the filler layout's root are not
            // applied from XML.
            View view = mInflater.inflate(R.layout.bookshelf_tianchong_item, null);
            RecyclerView.ViewHolder vh = new BookShelfTianChongViewHolder(view);
            return vh;
        } else {

            // Inflating against the parent with attachToRoot false keeps the cell's layout params
            // while leaving the attaching to RecyclerView.
            View view = mInflater.inflate(R.layout.bookshelf_grid, parent, false);
            BookShelfGridOnlineViewHolder vh = new BookShelfGridOnlineViewHolder(view);
            return vh;
        }
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holderClass, int position) {
        if (holderClass == null) {
            return;
        }
        if (holderClass instanceof BookShelfGridOnlineViewHolder) {
            // Guards a book holder bound at a position past the list, e.g. after a removal shrank
            // it.
            if (position >= mBookShelfItems.size()) {
                return;
            }
            BookShelfItem item = mBookShelfItems.get(position);
            if (item == null)
                return;
            BookShelfGridOnlineViewHolder onlineViewHolder = (BookShelfGridOnlineViewHolder) holderClass;
            onlineViewHolder.setItem(item);
            onlineViewHolder.setPosition(position);
            onlineViewHolder.setIsEdit(mIsEdit);
            onlineViewHolder.setContext(ctx);

            onlineViewHolder.setOnClickListener(onClickListener);
            onlineViewHolder.setOnLongClickListener(onLongClickListener);
            // Recorded before bindView so refreshDownloadState can reach this holder by its
            // position.
            viewHolders.put(onlineViewHolder, position);
            onlineViewHolder.bindView();
        }
        if (holderClass instanceof BookShelfTianChongViewHolder) {
            BookShelfTianChongViewHolder tianChongViewHolder = (BookShelfTianChongViewHolder) holderClass;
            // The filler height is pushed on every bind, so a later setTianChongViewHeight shows
            // on the next rebind.
            tianChongViewHolder.setTianChongViewHeight(mTianChongViewHeight);
            tianChongViewHolder.bindView();
        }
    }

    @Override
    protected void refresh(BookShelfItem item) {
        // Refresh of a single item is handled as removing that item.
        notifyItemRemoved(item);
    }

    @Override
    protected void showTop() {
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.onMoveToTop();
        }

    }

    @Override
    public void stopOrResumeDownloadTask(long bookId, int position) {
        // Stops the book in the shared download manager, then scans bound cells and redraws every
        // row so all cells reflect the new state before the callback hears of the stop.
        QDBookDownloadManager.getInstance().stopBook(bookId);
        refreshDownloadState(bookId);
        notifyDataSetChanged();
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.stopDownload();
        }
    }

    @Override
    public void refreshDownloadState(long bookId) {
        Iterator<Map.Entry<BookShelfBaseRecyclerViewHolder, Integer>> it = viewHolders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BookShelfBaseRecyclerViewHolder, Integer> entry = it.next();
            int position = entry.getValue();
            //防止在Bind完成后，有删除
            if (position >= mBookShelfItems.size()) {
                // Skips entries whose recorded position now lies past the list's end.
                continue;
            }
            BookShelfItem item = mBookShelfItems.get(position);
            if (item == null)
                continue;
            // Only items of type 0 carry a BookItem to compare against the book id.
            if (item.getmType() == 0) {
                BookItem bookItem = item.getBookItem();
                if (bookItem == null) {
                    continue;
                }

                // A cell counts as showing the book only when its item's id matches and its holder
                // is a grid book cell.
                if (bookItem.QDBookId == bookId && entry.getKey() instanceof BookShelfGridOnlineViewHolder) {
                    BookShelfGridOnlineViewHolder holder = (BookShelfGridOnlineViewHolder) entry.getKey();
                }
            } else {
                item.getmType();
            }
        }
    }


    public void notifyItemRemoved(BookShelfItem item) {
        // With no item, the list is left alone and the callback gets -1 as the deleted id.
        if (item == null) {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDeleteBook(-1);
            }
            return;
        }
        if (mBookShelfItems != null) {
            int outPosition = mBookShelfItems.indexOf(item);
            if (outPosition >= 0) {
                // The adapter position adds the header rows to the list index, e.g. one header and
                // list index 2 give adapter position 3.
                int position = getHeaderItemCount() + outPosition;

                notifyItemRemoved(position);
                mBookShelfItems.remove(outPosition);
            }
        }
        if (mBookShelfBaseAdapterCallBack != null) {
            // Reports the removed book's id, or 0 when the item has no BookItem; this runs even if
            // the item was not found in the list.
            mBookShelfBaseAdapterCallBack.onDeleteBook(item.getBookItem() == null ? 0 : item.getBookItem().QDBookId);
        }
    }
}
