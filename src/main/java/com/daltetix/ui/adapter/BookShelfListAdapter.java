/*
 * Shows a bookshelf as a single-column RecyclerView list of book rows, followed by filler rows.
 * The filler rows sit at every content position past the book list. A search mode from the base
 * class decides whether rows get a long-click listener. Bound book holders are mapped to their
 * positions so refreshDownloadState can find rows for a book id. Removal goes through refresh,
 * which reports a null item as id -1 and otherwise removes the item at its header-offset position
 * before passing its book id to the callback.
 */
package com.daltetix.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.daltetix.R;
import com.daltetix.viewholder.BookShelfBaseRecyclerViewHolder;
import com.daltetix.viewholder.BookShelfListOnLineViewHolder;
import com.daltetix.viewholder.BookShelfTianChongViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookShelfListAdapter extends BookShelfBaseAdapter {

    private int mTianChongViewHeight = 0;
    /**
     * Set once from the constructor; no method in this class reads it.
     */
    private boolean mIsShowFootView;
    /**
     * Keyed by holder, so a rebound holder replaces its own entry; entries are never removed here.
     */
    private Map<BookShelfBaseRecyclerViewHolder, Integer> viewHolders;

    public BookShelfListAdapter(Context context, boolean isEdit, boolean showHeader, boolean isShowFootView, int createHeadType) {
        super(context, isEdit, showHeader);
        mIsShowFootView = isShowFootView;
        viewHolders = new HashMap<BookShelfBaseRecyclerViewHolder, Integer>();
        mCreateHeadType = createHeadType;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Expects a non-null item: refresh screens out null before calling here, because
     * item.getBookItem() would throw on null.
     */
    private void notifyItemRemoved(BookShelfItem item) {
        if (mBookShelfItems != null) {
            int outPosition = mBookShelfItems.indexOf(item);
            if (outPosition >= 0) {
                // For example, with one header row, list index 0 becomes adapter position 1.
                int position = getHeaderItemCount() + outPosition;

                notifyItemRemoved(position);
                mBookShelfItems.remove(outPosition);
            }
        }
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.onDeleteBook(item.getBookItem() == null ? 0 : item.getBookItem().QDBookId);
        }
    }

    @Override
    protected int getContentItemCount() {
        if (mBookShelfItems == null) {
            return 0;
        } else {
            // With a filler height set there is one filler row; with none there are two, e.g. 4
            // books give 6 content items. In either case, getContentItemViewType marks every
            // position past the books as type 8.
            if (mTianChongViewHeight > 0) {
                int realItemCount = mBookShelfItems.size() + 1;
                return realItemCount;
            } else {
                return mBookShelfItems.size() + 2;
            }
        }

    }

    public void setTianChongViewHeight(int height) {
        mTianChongViewHeight = height;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 8) {
            // Inflated with no root, so the filler layout's root layout_ attributes are not
            // applied.
            View view = mInflater.inflate(R.layout.bookshelf_tianchong_item, null);
            RecyclerView.ViewHolder vh = new BookShelfTianChongViewHolder(view);
            return vh;
        } else {

            // The row is inflated without a parent, so RecyclerView supplies default layout params
            // when it adds the row.
            View view = mInflater.inflate(R.layout.bookshelf_line,
                    null);

            RecyclerView.ViewHolder vh = new BookShelfListOnLineViewHolder(view);
            return vh;
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (position >= mBookShelfItems.size()) {
            // filler view type
            return 8;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holderClass, int rawPosition) {
        // A null list also stops binding here.
        if (holderClass == null || mBookShelfItems == null) {
            return;
        }

        if (holderClass instanceof BookShelfListOnLineViewHolder) {
            // Any position past the books that reaches a book holder is ignored.
            if (rawPosition >= mBookShelfItems.size()) {
                return;
            }
            BookShelfItem item = mBookShelfItems.get(rawPosition);
            if (item == null) {
                return;
            }
            BookShelfListOnLineViewHolder onlineViewHolder = (BookShelfListOnLineViewHolder) holderClass;
            // The search mode is handed over before setItem and bindView, so the row can draw for
            // that mode.
            onlineViewHolder.setSearchForWhat(searchForWhat);
            onlineViewHolder.setItem(item);
            onlineViewHolder.setPosition(rawPosition);
            onlineViewHolder.setIsEdit(mIsEdit);
            onlineViewHolder.setContext(ctx);
            viewHolders.put(onlineViewHolder, rawPosition);

            onlineViewHolder.setOnClickListener(onClickListener);
            // Long-press is wired only when searchForWhat is 0; in any other mode rows answer
            // plain clicks only.
            if (searchForWhat == 0) {
                onlineViewHolder.setOnLongClickListener(onLongClickListener);
            }
            onlineViewHolder.bindView();
        }
        if (holderClass instanceof BookShelfTianChongViewHolder) {
            BookShelfTianChongViewHolder tianChongViewHolder = (BookShelfTianChongViewHolder) holderClass;
            // Every filler row gets the same stored height.
            tianChongViewHolder.setTianChongViewHeight(mTianChongViewHeight);
            tianChongViewHolder.bindView();
        }
    }


    public void setData(ArrayList<BookShelfItem> bookShelfItems) {
        // Unlike the grid adapter, setting data does no other work; the caller must notify the
        // RecyclerView.
        this.mBookShelfItems = bookShelfItems;
    }

    @Override
    protected void refresh(BookShelfItem item) {
        if (item == null) {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDeleteBook(-1);
            }
            return;
        }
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
        // There is no notifyDataSetChanged call here, so other rows redraw only when they are
        // rebound.
        QDBookDownloadManager.getInstance().stopBook(bookId);
        refreshDownloadState(bookId);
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
                // Entries whose recorded position is past the list's current end are skipped.
                continue;
            }
            BookShelfItem item = mBookShelfItems.get(position);
            // A null item ends the whole scan rather than skipping only that entry.
            if (item == null)
                return;
            if (item.getmType() == 0) {
                BookItem bookItem = item.getBookItem();
                if (bookItem == null) {
                    continue;
                }
                // A row matches when its item's book id equals bookId and its holder is a list
                // book row.
                if (bookItem.QDBookId == bookId && entry.getKey() instanceof BookShelfListOnLineViewHolder) {
                    BookShelfListOnLineViewHolder holder = (BookShelfListOnLineViewHolder) entry.getKey();
                }
            } else {
                item.getmType();
            }
        }
    }
}
