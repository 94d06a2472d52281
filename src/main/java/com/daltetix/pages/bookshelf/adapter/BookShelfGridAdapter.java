package com.daltetix.pages.bookshelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.daltetix.R;
import com.daltetix.pages.bookshelf.viewholder.BookShelfGridOnlineViewHolder;
import com.daltetix.pages.bookshelf.viewholder.BookShelfTianChongViewHolder;
import com.daltetix.pages.search.viewholder.BookShelfBaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookShelfGridAdapter extends BookShelfBaseAdapter {

    private int mColumnNum;
    private int mTianChongViewHeight = 0;
    private Map<BookShelfBaseRecyclerViewHolder, Integer> viewHolders;

    public BookShelfGridAdapter(Context context, final boolean isEdit, boolean isOnline, int createHeadType) {
        super(context, isEdit, isOnline);
        showType = BookShelfBaseAdapter.IS_GRID;
        viewHolders = new HashMap<>();
        mCreateHeadType = createHeadType;
        resetScreen();
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    public void setData(ArrayList<BookShelfItem> items) {
        this.mBookShelfItems = items;
        resetScreen();
    }

    @Override
    public void setTianChongViewHeight(int tianChongViewHeight) {
        mTianChongViewHeight = tianChongViewHeight;
    }

    public void resetScreen() {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        mColumnNum = wm.getDefaultDisplay().getWidth() / ctx.getResources().getDimensionPixelSize(R.dimen.xlength_120);
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    protected int getContentItemCount() {
        if (mBookShelfItems == null) {
            return 0;
        }
        if (mTianChongViewHeight > 0) {
            return (mBookShelfItems.size() + 1);

        } else {
            return mBookShelfItems.size() + 1;
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (position >= mBookShelfItems.size()) {
            return TIAN_CHONG_VIEW_TYPE;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TIAN_CHONG_VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.bookshelf_tianchong_item, null);
            BookShelfTianChongViewHolder bookShelfTianChongViewHolder = new BookShelfTianChongViewHolder(view);
            return bookShelfTianChongViewHolder;
        }
        View view = mInflater.inflate(R.layout.bookshelf_grid, parent, false);
        BookShelfGridOnlineViewHolder bookShelfGridOnlineViewHolder = new BookShelfGridOnlineViewHolder(view);
        return bookShelfGridOnlineViewHolder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BookShelfGridOnlineViewHolder) {
            if (position >= mBookShelfItems.size()) return;
            BookShelfItem item = mBookShelfItems.get(position);
            if (item == null) return;
            BookShelfGridOnlineViewHolder bookShelfGridOnlineViewHolder = (BookShelfGridOnlineViewHolder) holder;
            bookShelfGridOnlineViewHolder.setItem(item);
            bookShelfGridOnlineViewHolder.setPosition(position);
            bookShelfGridOnlineViewHolder.setIsEdit(mIsEdit);
            bookShelfGridOnlineViewHolder.setContext(ctx);
            bookShelfGridOnlineViewHolder.setOnClickListener(onClickListener);
            bookShelfGridOnlineViewHolder.setOnLongClickListener(onLongClickListener);
            viewHolders.put(bookShelfGridOnlineViewHolder, position);
            bookShelfGridOnlineViewHolder.bindView();
        }
        if (holder instanceof BookShelfTianChongViewHolder) {
            BookShelfTianChongViewHolder bookShelfTianChongViewHolder = (BookShelfTianChongViewHolder) holder;
            bookShelfTianChongViewHolder.setTianChongViewHeight(mTianChongViewHeight);
            bookShelfTianChongViewHolder.bindView();
        }
    }

    @Override
    protected void refresh(BookShelfItem item) {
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
        QDBookDownloadManager.getInstance().stopBook(bookId);
        refreshDownloadState(bookId);
        notifyDataSetChanged();
        if (mBookShelfBaseAdapterCallBack != null) {
            mBookShelfBaseAdapterCallBack.stopDownload();
        }
    }

    @Override
    public void refreshDownloadState(long bookId) {
        Iterator<Map.Entry<BookShelfBaseRecyclerViewHolder, Integer>> entries = viewHolders.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<BookShelfBaseRecyclerViewHolder, Integer> entry = entries.next();
            int position = entry.getValue();
            if (position >= mBookShelfItems.size()) {
                continue;
            }
            BookShelfItem item = mBookShelfItems.get(position);
            if (item == null) continue;
            if (item.getmType() == '\u0000') {
                BookItem bookItem = item.getBookItem();
                if (bookItem != null && bookItem.QDBookId == bookId) {
                    if (entry.getKey() instanceof BookShelfGridOnlineViewHolder) {
                        final BookShelfGridOnlineViewHolder holder = (BookShelfGridOnlineViewHolder) entry.getKey();
                    }
                }
            } else {
                if (item.getmType() == '\u0001') {
                }
            }
        }
    }

    public void notifyItemRemoved(BookShelfItem item) {
        if (item == null) {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDeleteBook(-1L);
            }
            return;
        }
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

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
