/*
 * A base RecyclerView adapter for the bookshelf. It keeps the shelf items, an optional header row
 * that shows the book shortage and reading time, and the click and long-click handling that the
 * grid and list subclasses share. In edit mode a click toggles selection or stops or resumes a
 * download; otherwise it opens the reader. A long press, or a click on the more icon, opens an
 * action dialog whose results return through the abstract refresh, showTop and download methods,
 * or through the host callback. The header holder is cached when it is created, so later read-time
 * and shortage updates rebind it in place.
 */
package com.daltetix.pages.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ReadTime;
import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.pages.bookshelf.BookShelfEditDialog;
import com.daltetix.pages.bookshelf.BookShortageHolder;
import com.daltetix.pages.bookshelf.viewholder.BookShelfGridOnlineViewHolder;
import com.daltetix.pages.bookshelf.viewholder.BookShelfListOnLineViewHolder;
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.Navigator;
import com.daltetix.view.BookShelfView;

import java.util.ArrayList;

public abstract class BookShelfBaseAdapter extends QDRecyclerViewAdapter {

    /**
     * Values for showType. The grid sets the checkbox state directly, while the list animates the
     * change.
     */
    public static final int IS_GRID = 101;
    public static final int IS_LIST = 102;

    /**
     * Values for mCreateHeadType: 0 inflates the header but leaves it GONE, 1 shows it, and 2
     * makes getHeaderItemCount return 0, so no header row exists.
     */
    public static final int NEED_HIDE_HEAD_WHEN_CREATE_HEAD = 0;
    public static final int NO_NEED_HIDE_HEAD_WHEN_CREATE_HEAD = 1;
    public static final int NO_HEAD = 2;
    public static final int TIAN_CHONG_VIEW_TYPE = 8;
    /**
     * Values for searchForWhat. With SEARCH_BOOK_ADD_TO_BOOKLIST, a normal click on a single book
     * opens nothing.
     */
    public static final int NORMAL_SEARCH = 0;
    public static final int SEARCH_BOOK_ADD_TO_BOOKLIST = 1;
    /**
     * Indexed by the position stored in each item view's tag. Null is counted as an empty shelf.
     */
    protected ArrayList<BookShelfItem> mBookShelfItems;
    protected int showType = IS_LIST;
    protected int searchForWhat = NORMAL_SEARCH;
    private View mHeadView;
    private RecyclerView.ViewHolder mHeadHolder;
    /**
     * The default of 1 creates a visible header whenever there are items.
     */
    protected int mCreateHeadType = NO_NEED_HIDE_HEAD_WHEN_CREATE_HEAD;
    private ReadTime mReadTime;
    /**
     * Public and read by the click handlers and onViewAttachedToWindow. When it is true, clicks
     * select books or control downloads instead of opening them, and exposure statistics are
     * skipped.
     */
    public boolean mIsEdit;
    protected BookShelfBaseAdapterCallBack mBookShelfBaseAdapterCallBack;
    private BookShortageItemList mBookShortage;

    public void setBookShelfBaseAdapterCallBack(BookShelfBaseAdapterCallBack bookShelfBaseAdapterCallBack) {
        this.mBookShelfBaseAdapterCallBack = bookShelfBaseAdapterCallBack;
    }

    /**
     * isOnline is accepted here but not stored.
     */
    protected BookShelfBaseAdapter(Context context, boolean isEdit, boolean isOnline) {
        super(context);
        mIsEdit = isEdit;
    }

    public abstract void setData(ArrayList<BookShelfItem> items);

    public abstract void setTianChongViewHeight(int tianChongViewHeight);

    protected abstract void refresh(BookShelfItem item);

    protected abstract void showTop();

    public abstract void stopOrResumeDownloadTask(long bookId, int position);

    public abstract void refreshDownloadState(long bookId);

    @Deprecated
    public void setFilterSelected(int position) {
    }

    /**
     * Notifies the whole adapter so that onBindHeaderItemViewHolder runs again with the new
     * shortage data.
     */
    public void setBookShortage(BookShortageItemList bookShortage) {
        this.mBookShortage = bookShortage;
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds only the header holder instead of the whole list.
     */
    public void setReadTime(ReadTime readTime) {
        mReadTime = readTime;
        // mHeadHolder stays null until onCreateHeaderItemViewHolder runs, so the value is stored
        // here and used at the next header bind.
        if (mHeadHolder == null) return;
        ((BookShortageHolder) mHeadHolder).bindView(mBookShortage, BookShelfView.mBookShortRefreshCount, mReadTime);
    }

    public int getBookShelfItemSize() {
        if (mBookShelfItems == null) {
            return 0;
        }
        return mBookShelfItems.size();
    }

    @Override
    public int getHeaderViewCount() {
        return super.getHeaderViewCount();
    }

    /**
     * The header takes one row only when the shelf has items and the type is not NO_HEAD. For
     * example, 5 items with type 0 give 1 row, which is counted even though its view is GONE; 0
     * items give 0 rows.
     */
    @Override
    protected int getHeaderItemCount() {
        int count = 0;
        if (mCreateHeadType == NO_HEAD) return 0;
        if (getBookShelfItemSize() != 0) {
            count = 1;
        }
        return count;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        mHeadView = LayoutInflater.from(ctx).inflate(R.layout.bookshelf_shuhuang_layout, null);
        // The row still takes a header position while it is GONE. setHeadViewVisibility can reveal
        // it later.
        if (mCreateHeadType == NEED_HIDE_HEAD_WHEN_CREATE_HEAD) {
            mHeadView.setVisibility(View.GONE);
        }
        // Cached so that setReadTime and nextBookShort can cast it and rebind it. This method is
        // the only place that assigns it, and it always assigns a BookShortageHolder.
        mHeadHolder = new BookShortageHolder(mHeadView);

        return mHeadHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookShortageHolder) {
            // Until shortage data arrives, the holder stays unbound and no click listeners are
            // attached.
            if (mBookShortage == null) return;
            BookShortageHolder bookShortageHolder = (BookShortageHolder) holder;
            bookShortageHolder.bindView(mBookShortage, BookShelfView.mBookShortRefreshCount, mReadTime);
            // The tag holds the row position, following the tag-based dispatch that
            // onClickListener uses for any click not matched by id.
            bookShortageHolder.itemView.setTag(position);
            bookShortageHolder.itemView.setOnClickListener(onClickListener);
            bookShortageHolder.readTimeView.setOnClickListener(onClickListener);
        }
    }


    /**
     * Returns GONE when the header has never been created.
     */
    public int getHeadViewVisibility() {
        if (mHeadView != null) {
            return mHeadView.getVisibility();
        }
        return View.GONE;
    }

    public void setHeadViewVisibility(int visibility) {
        if (mHeadView != null) {
            mHeadView.setVisibility(visibility);
        }
    }

    /**
     * Rebinds with the current value of the static BookShelfView.mBookShortRefreshCount. Which
     * shortage appears depends on that shared counter at call time.
     */
    public void nextBookShort() {
        if (mBookShortage == null) return;
        if (mHeadHolder != null) {
            ((BookShortageHolder) mHeadHolder).bindView(mBookShortage, BookShelfView.mBookShortRefreshCount, mReadTime);
        }
    }


    /**
     * Checks the ids in order: read_time first, then shortage_root, then position-based item
     * clicks. The first two return before the tag is parsed.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.read_time) {
                if (mReadTime == null) {
                    return;
                }
                // -1111: the user is not logged in
                if (mReadTime.getCode() == -1111) {
                    Navigator.openLogin(ctx, 0);
                    return;
                }
                Navigator.to(ctx, "/my/readingDuration");
                TogetherStatistic.statisticClickBookshelfReadreward();
                return;
            }
            if (view.getId() == R.id.shortage_root) {
                TogetherStatistic.statisticBookShelfBookShortageClick();
                Navigator.openBookShortage(ctx, mBookShortage, BookShelfView.mBookShortRefreshCount);
                return;
            }
            // The tag goes through String.valueOf and parseInt, so an Integer tag works. A
            // non-numeric tag throws NumberFormatException.
            int pos = Integer.parseInt(String.valueOf(view.getTag()));
            // Positions at or beyond the list size are ignored.
            if (mBookShelfItems != null && mBookShelfItems.size() > 0 && pos < mBookShelfItems.size()) {
                final BookShelfItem item = mBookShelfItems.get(pos);
                if (view.getId() == R.id.right_iv) {
                    showMoreDialog(item, TOUCH_TYPE_CLICK_MORE);
                } else {
                    if (mIsEdit) {
                        // While any download is running, an edit-mode click does not toggle
                        // selection. The checkbox is redrawn with its unchanged state. A single
                        // book whose Type matches R.string.qd and is itself downloading has its
                        // task stopped or resumed; every other item shows a toast.
                        if (QDBookDownloadManager.getInstance().hasDownLoad()) {

                            ReadXCheckBox checkBox = view.findViewById(R.id.checkBox);
                            if (showType == IS_GRID) {
                                checkBox.setCheck(item.isChecked());
                            } else {
                                checkBox.setCheckAnimation(item.isChecked());
                            }
                            if (!(item.isSingleBook() && item.getBookItem().Type.equalsIgnoreCase(ctx.getString(R.string.qd)) && QDBookDownloadManager.getInstance().isDownload(item.getBookItem().QDBookId))) {
                                QDToast.showAtCenter(ctx, ctx.getString(R.string.bookshelf_download_notify_txt), Toast.LENGTH_LONG);
                            } else {
                                stopOrResumeDownloadTask(item.getBookItem() != null ? item.getBookItem().QDBookId : 0, pos);
                            }
                        } else {
                            // The flag is toggled before the checkbox is redrawn, so the view and
                            // the callback get the new state. The callback receives the QDBookId,
                            // or 0 when there is no book item.
                            item.setChecked(!item.isChecked());
                            ReadXCheckBox checkBox = view.findViewById(R.id.checkBox);
                            if (showType == IS_GRID) {
                                checkBox.setCheck(item.isChecked());
                            } else {
                                checkBox.setCheckAnimation(item.isChecked());
                            }
                            if (mBookShelfBaseAdapterCallBack != null) {
                                mBookShelfBaseAdapterCallBack.onSelectBook(item.getBookItem() != null ? item.getBookItem().QDBookId : 0, item.isChecked());
                            }
                        }
                    } else {
                        // Outside edit mode, only single-book items react. For other items this
                        // branch does nothing.
                        boolean isShortList = item.isSingleBook();
                        if (isShortList && searchForWhat != SEARCH_BOOK_ADD_TO_BOOKLIST) {
                            TogetherStatistic.statisticBookShelfClick(item.getBookItem().QDBookId, pos);
                            // Clicking a book whose Type matches R.string.qd while it is
                            // downloading stops or resumes the task instead of opening the reader.
                            if (ctx.getString(R.string.qd).equalsIgnoreCase(item.getBookItem().Type) && QDBookDownloadManager.getInstance().isDownload(item.getBookItem().QDBookId)) {
                                stopOrResumeDownloadTask(item.getBookItem() != null ? item.getBookItem().QDBookId : 0, pos);
                            } else {
                                // Offline books show a toast and return without opening the
                                // reader.
                                if (item.getBookItem().isOffline()) {
                                    HXToast.showShortToast("本书暂时下架");
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra(ctx.getString(R.string.BookId), item.getBookItem().BookId);
                                Navigator.openReadingActivity(ctx, intent);
                                // After the reader opens, a preload book is removed from the
                                // preview books through QDBookManager.
                                if (item.isPreloadBook()) {
                                    QDBookManager.getInstance().removePreViewBook(String.valueOf(item.getBookItem().QDBookId));
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * The tag is cast straight to int here, and the position is checked at both ends. The
     * statistic is recorded only for online book items. The method returns true, so the long press
     * is always consumed.
     */
    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int pos = (int) view.getTag();
            if (mBookShelfItems != null && pos < mBookShelfItems.size() && pos > -1) {
                final BookShelfItem item = mBookShelfItems.get((int) view.getTag());
                if (item.getBookItem() != null && !item.getBookItem().isOffline()) {
                    BookShelfStatistic.statisticBookShelfLongPressClick(item.getBookItem().QDBookId);
                }
                showMoreDialog(item, TOUCH_TYPE_CLICK_MORE);
            }
            return true;
        }
    };
    private BookShelfEditDialog dialog;
    private static final int TOUCH_TYPE_CLICK_MORE = 0;
    private static final int TOUCH_TYPE_LONGCLICK = 1;

    /**
     * Returns when the item holds neither a single book nor a book list. Each call builds a new
     * dialog wired to mBookShelfOperateListener.
     */
    private void showMoreDialog(BookShelfItem item, int type) {
        if (item.getBookItems() == null && item.getBookItem() == null) {
            return;
        }
        dialog = new BookShelfEditDialog(ctx, item, "bookshelf");
        dialog.setBookShelfOperateListener(mBookShelfOperateListener);
        // For an offline book, no dialog is shown; the delete action runs right away.
        if (item.getBookItem() != null && item.getBookItem().isOffline()) {
            dialog.onDeleteClick();
            return;
        }
        if (type == TOUCH_TYPE_CLICK_MORE) {
            if (dialog == null || !dialog.isShowing()) {
                dialog.showDialog();
            }
        } else {
            if (!item.isSingleBook()) {
            }
        }
    }

    /**
     * Routes dialog results to the subclass. moveTop goes to showTop, delete goes to refresh with
     * the item, refreshData goes to refresh with null, and onDownload goes to the host callback.
     */
    private BookShelfEditDialog.BookShelfOperateListener mBookShelfOperateListener = new BookShelfEditDialog.BookShelfOperateListener() {
        @Override
        public void moveTop() {
            BookShelfBaseAdapter.this.showTop();
        }

        @Override
        public void delete(BookShelfItem bookShelfItem) {
            BookShelfBaseAdapter.this.refresh(bookShelfItem);
        }

        @Override
        public void onDownload() {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDownload();
            }
        }

        @Override
        public void refreshData() {
            BookShelfBaseAdapter.this.refresh(null);
        }
    };




    /**
     * Every content row has type 0 here. Subclasses override this to add other row types such as
     * the filler.
     */
    @Override
    protected int getContentItemViewType(int position) {

        return 0;
    }

    /**
     * Records an exposure statistic with the adapter position each time an online grid or list
     * holder is attached. Nothing is recorded in edit mode.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mIsEdit) return;
        if (holder instanceof BookShelfGridOnlineViewHolder) {
            BookShelfGridOnlineViewHolder bookShelfGridOnlineViewHolder = (BookShelfGridOnlineViewHolder) holder;
            if (bookShelfGridOnlineViewHolder.getItem() != null && bookShelfGridOnlineViewHolder.getItem().getBookItem() != null) {
                TogetherStatistic.statisticBookShelfExposure(bookShelfGridOnlineViewHolder.getItem().getBookItem().QDBookId, bookShelfGridOnlineViewHolder.getAdapterPosition());
            }
        }
        if (holder instanceof BookShelfListOnLineViewHolder) {
            BookShelfListOnLineViewHolder bookShelfListOnLineViewHolder = (BookShelfListOnLineViewHolder) holder;
            // A list holder with no book item ends the method without recording anything.
            if (bookShelfListOnLineViewHolder.getItem() == null || bookShelfListOnLineViewHolder.getItem().getBookItem() == null) {
                return;
            }
            TogetherStatistic.statisticBookShelfExposure(bookShelfListOnLineViewHolder.getItem().getBookItem().QDBookId, bookShelfListOnLineViewHolder.getAdapterPosition());
        }
    }

    /**
     * Implemented by the host to learn about selection, deletion, moving to the top and download
     * changes raised by the adapter.
     */
    public interface BookShelfBaseAdapterCallBack {
        void editModeChange(boolean isEdit);

        void stopDownload();

        void onDownload();

        void onClickMore();

        void onMoveToTop();

        void onSelectBook(long bookId, boolean isSelected);

        void onDeleteBook(long bookId);
    }
}
