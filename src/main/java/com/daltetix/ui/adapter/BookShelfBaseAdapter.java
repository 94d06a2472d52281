/*
 * Abstract base for bookshelf RecyclerView adapters shown as a grid or a list. It supplies an
 * optional single header for book shortage and reading time, plus shared click, long-click and
 * exposure handling for shelf rows. Subclasses supply the data, download control, move-to-top,
 * refresh and filler height. Row views carry their list position as a tag. onClickListener uses
 * that tag to pick a BookShelfItem and then toggles selection in edit mode, pauses or resumes a
 * download, or opens the reader. Long-press opens BookShelfEditDialog, whose actions come back to
 * the subclass through showTop and refresh.
 */
package com.daltetix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.daltetix.dialog.BookShelfEditDialog;
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.Navigator;
import com.daltetix.view.BookShelfView;
import com.daltetix.viewholder.BookShelfGridOnlineViewHolder;
import com.daltetix.viewholder.BookShelfListOnLineViewHolder;
import com.daltetix.viewholder.BookShortageHolder;

import java.util.ArrayList;

public abstract class BookShelfBaseAdapter extends QDRecyclerViewAdapter {

    /**
     * Values for showType. In grid mode the checkbox is set directly; in list mode it is set with
     * an animation.
     */
    public static final int IS_GRID = 101;
    public static final int IS_LIST = 102;

    public static final int NORMAL_SEARCH = 0;
    public static final int SEARCH_BOOK_ADD_TO_BOOKLIST = 1;

    /**
     * A third value for mCreateHeadType, kept distinct from 0 and 1, that makes getHeaderItemCount
     * report no header at all.
     */
    public static final int NO_HEAD = 2;
    public static final int TIAN_CHONG_VIEW_TYPE = 8;


    /**
     * Values for mCreateHeadType. 0 creates the header view already GONE, and 1 leaves it visible.
     */
    public static final int NEED_HIDE_HEAD_WHEN_CREATE_HEAD = 0;
    public static final int NO_NEED_HIDE_HEAD_WHEN_CREATE_HEAD = 1;

    /**
     * In edit mode, row clicks toggle selection or control downloads instead of opening books, and
     * exposure statistics are skipped.
     */
    public boolean mIsEdit;

    protected int showType = IS_LIST;
    /**
     * When set to SEARCH_BOOK_ADD_TO_BOOKLIST, non-edit clicks on single books do nothing in this
     * class.
     */
    protected int searchForWhat = NORMAL_SEARCH;//normal search or search book into booklist

    protected ArrayList<BookShelfItem> mBookShelfItems;

    protected BookShelfBaseAdapterCallBack mBookShelfBaseAdapterCallBack;
    protected int mCreateHeadType = NO_NEED_HIDE_HEAD_WHEN_CREATE_HEAD;

    private View mHeadView;

    /**
     * Type argument for showMoreDialog. Only TOUCH_TYPE_CLICK_MORE opens the dialog.
     */
    private static final int TOUCH_TYPE_CLICK_MORE = 0;
    private static final int TOUCH_TYPE_LONGCLICK = 1;

    private BookShortageItemList mBookShortage;
    /**
     * Kept from onCreateHeaderItemViewHolder so that setReadTime and nextBookShort can rebind the
     * header without notifying the adapter. It stays null until the header is first created.
     */
    private RecyclerView.ViewHolder mHeadHolder;

    private ReadTime mReadTime;

    public void setBookShelfBaseAdapterCallBack(BookShelfBaseAdapterCallBack bookShelfBaseAdapterCallBack) {
        mBookShelfBaseAdapterCallBack = bookShelfBaseAdapterCallBack;
    }

    /**
     * A full notifyDataSetChanged makes the header rebind through onBindHeaderItemViewHolder with
     * the new shortage list.
     */
    public void setBookShortage(BookShortageItemList bookShortage) {
        mBookShortage = bookShortage;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the existing header directly instead of notifying the adapter. If no header exists
     * yet, the value is only stored and is used at the first header bind.
     */
    public void setReadTime(ReadTime readTime) {
        mReadTime = readTime;
        if (mHeadHolder == null) {
            return;
        }

        ((BookShortageHolder)mHeadHolder).bindView(mBookShortage,BookShelfView.mBookShortRefreshCount, mReadTime);
    }

    //书架条目
    public int getBookShelfItemSize() {
        return mBookShelfItems == null ? 0 : mBookShelfItems.size();
    }

    @Override
    public int getHeaderViewCount() {
        return super.getHeaderViewCount();
    }

    @Override
    protected int getHeaderItemCount() {
        // The header count is 0 or 1. For example, 5 shelf items with mCreateHeadType 0 give 1, a
        // header that exists but is hidden. An empty shelf gives 0 whatever the type.
        if (mCreateHeadType == NO_HEAD) {
            return 0;
        }
        return getBookShelfItemSize() == 0 ? 0 : 1;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerType) {
        // Each call replaces mHeadView and mHeadHolder, so later visibility changes and rebinds
        // act on the most recently created header.
        mHeadView = LayoutInflater.from(ctx).inflate(R.layout.bookshelf_shuhuang_layout, null);
        if (mCreateHeadType == NEED_HIDE_HEAD_WHEN_CREATE_HEAD) {
            mHeadView.setVisibility(View.GONE);
        }
        mHeadHolder = new BookShortageHolder(mHeadView);
        return mHeadHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BookShortageHolder)) return;
        // With no shortage data, the header keeps its inflated content and gets no click
        // listeners; read time is not bound either.
        if(mBookShortage == null) {
            return;
        }
        BookShortageHolder bookShortageHolder = (BookShortageHolder)holder;
        bookShortageHolder.bindView(mBookShortage, BookShelfView.mBookShortRefreshCount, mReadTime);
        // The header root and readTimeView share onClickListener, which matches them by view id
        // before it reads any position tag.
        bookShortageHolder.itemView.setTag(position);
        bookShortageHolder.itemView.setOnClickListener(onClickListener);
        bookShortageHolder.readTimeView.setOnClickListener(onClickListener);
    }

    public int getHeadViewVisibility() {
        if (mHeadView != null) {
            return mHeadView.getVisibility();
        }

        // Reports GONE before any header has been created.
        return View.GONE;
    }

    public void setHeadViewVisibility(int visibility) {
        if (mHeadView != null) {
            mHeadView.setVisibility(visibility);
        }
    }

    /**
     * Rebinds the existing header and picks up whatever value BookShelfView.mBookShortRefreshCount
     * holds at call time. It does nothing without shortage data or a created header.
     */
    public void nextBookShort() {
        if(mBookShortage == null) {
            return;
        }
        if(mHeadHolder == null) {
            return;
        }
        BookShortageHolder bookShortageHolder = (BookShortageHolder) mHeadHolder;
        bookShortageHolder.bindView(mBookShortage, BookShelfView.mBookShortRefreshCount, mReadTime);
    }

    /**
     * mIsEdit is taken from isEdit. showType starts as IS_LIST and searchForWhat starts as
     * NORMAL_SEARCH.
     */
    protected BookShelfBaseAdapter(Context context, boolean isEdit, boolean useActionMode) {
        super(context);
        mIsEdit = isEdit;
    }

    public abstract void setData(ArrayList<BookShelfItem> bookList);

    public abstract void refreshDownloadState(long bookId);

    @Deprecated
    public void setFilterSelected(int type) {

    }

    public abstract void setTianChongViewHeight(int height);

    public abstract void stopOrResumeDownloadTask(long qdBookId, int position);

    // shows the move-to-top / delete dialog for a shelf item
    private void showMoreDialog(BookShelfItem item, int type) {
        // Returns early for an item with neither a book list nor a single book, and for an offline
        // single book.
        if (item.getBookItems() == null && item.getBookItem() == null) {
            return;
        }

        if (item.getBookItem() != null && item.getBookItem().isOffline()) {
            return;
        }

        if (TOUCH_TYPE_CLICK_MORE == type) {
            // A new dialog is created only when none is showing, so repeated taps do not stack
            // dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new BookShelfEditDialog(ctx, item, "bookshelf");
                dialog.setBookShelfOperateListener(mBookShelfOperateListener);
                dialog.showDialog();
            }
        } else if (item.isSingleBook()) {

        }
    }


    private BookShelfEditDialog dialog;
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(v.getId() == R.id.read_time) {
                if(mReadTime == null) {
                    return;
                }
                if(mReadTime.getCode() == -1111) {
                    Navigator.openLogin(ctx, 0);
                } else {
                    Navigator.to(ctx, "/my/readingDuration");
                }
                return;
            } else if(v.getId() == R.id.shortage_root) {
                TogetherStatistic.statisticBookShelfBookShortageClick();
                Navigator.openBookShortage(ctx, mBookShortage, BookShelfView.mBookShortRefreshCount);
                return;
            }
            // Parsing through String.valueOf accepts an Integer or a String tag. A non-numeric tag
            // throws NumberFormatException.
            int pos = Integer.parseInt(String.valueOf(v.getTag()));

            if(mBookShelfItems == null || mBookShelfItems.size() <= 0 || pos >= mBookShelfItems.size()) {
                return;
            }

            BookShelfItem item = mBookShelfItems.get(pos);
            if (v.getId() == R.id.right_iv) {
                showMoreDialog(item, TOUCH_TYPE_CLICK_MORE);
            } else {
                if (mIsEdit) {
                    // While any download exists, the tap does not toggle selection: the checkbox
                    // is redrawn with the item's current state. Only a single, currently
                    // downloading book whose Type matches the qd string reaches
                    // stopOrResumeDownloadTask; any other item gets a toast.
                    if (QDBookDownloadManager.getInstance().hasDownLoad()) {
                        ReadXCheckBox checkBox = (ReadXCheckBox) v.findViewById(R.id.checkBox);
                        if (showType == IS_GRID) {
                            checkBox.setCheck(item.isChecked());
                        } else {
                            checkBox.setCheckAnimation(item.isChecked());
                        }

                        if (!item.isSingleBook() || !item.getBookItem().Type.equalsIgnoreCase(ctx.getString(R.string.qd))
                                || !QDBookDownloadManager.getInstance().isDownload(item.getBookItem().QDBookId) ) {
                            QDToast.showAtCenter(ctx, ctx.getString(R.string.bookshelf_download_notify_txt), Toast.LENGTH_LONG);
                            return;
                        }

                        stopOrResumeDownloadTask(item.getBookItem() != null ? item.getBookItem().QDBookId : 0, pos);
                    } else {
                        // The selection is flipped first, so both the checkbox and onSelectBook
                        // receive the new state.
                        item.setChecked(!item.isChecked());
                        ReadXCheckBox checkBox = (ReadXCheckBox) v.findViewById(R.id.checkBox);
                        if (showType == IS_GRID) {
                            checkBox.setCheck(item.isChecked());
                        } else {
                            checkBox.setCheckAnimation(item.isChecked());
                        }

                        if (mBookShelfBaseAdapterCallBack != null) {
                            mBookShelfBaseAdapterCallBack.onSelectBook(item.getBookItem().QDBookId, item.isChecked());
                        }
                    }
                } else {
                    // A tap on a downloading book of the qd type pauses or resumes it. Any other
                    // online single book opens the reader with its BookId, and a preload book is
                    // then removed from the preview books.
                    if (item.isSingleBook() && searchForWhat != SEARCH_BOOK_ADD_TO_BOOKLIST) {
                        TogetherStatistic.statisticBookShelfClick(item.getBookItem().QDBookId, pos);
                        if (ctx.getString(R.string.qd).equalsIgnoreCase(item.getBookItem().Type)
                                && QDBookDownloadManager.getInstance().isDownload(item.getBookItem().QDBookId)) {
                                stopOrResumeDownloadTask(item.getBookItem() != null ? item.getBookItem().QDBookId : 0, pos);
                        } else {
                            if (item.getBookItem().isOffline()) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra(ctx.getString(R.string.BookId), item.getBookItem().BookId);
                            Navigator.openReadingActivity(ctx, intent);

                            if (item.isPreloadBook()) {
                                QDBookManager.getInstance().removePreViewBook(String.valueOf(item.getBookItem().QDBookId));
                            }
                        }
                    }
                }
            }
        }
    };

    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The cast needs an Integer tag, unlike the click handler. Returning true consumes the
            // long press, so no click follows it. Offline books skip the statistic, and
            // showMoreDialog then returns without opening.
            int pos = (int)v.getTag();
            if (mBookShelfItems != null && pos < mBookShelfItems.size() && pos > -1) {
                BookShelfItem item = mBookShelfItems.get((int) v.getTag());
                if (item.getBookItem() != null && !item.getBookItem().isOffline()) {
                    BookShelfStatistic.statisticBookShelfLongPressClick(item.getBookItem().QDBookId);
                }
                showMoreDialog(item, TOUCH_TYPE_CLICK_MORE);
            }
            return true;
        }
    };

    protected abstract void showTop();
    protected abstract void refresh(BookShelfItem item);

    /**
     * Routes dialog actions back to the adapter. moveTop calls showTop, delete calls refresh with
     * the item, refreshData calls refresh(null), and onDownload is forwarded to the callback when
     * one is set.
     */
    private BookShelfEditDialog.BookShelfOperateListener mBookShelfOperateListener = new BookShelfEditDialog.BookShelfOperateListener() {
        @Override
        public void moveTop() {
            showTop();
        }

        @Override
        public void delete(BookShelfItem item) {
            refresh(item);
        }

        @Override
        public void onDownload() {
            if (mBookShelfBaseAdapterCallBack != null) {
                mBookShelfBaseAdapterCallBack.onDownload();
            }
        }

        @Override
        public void refreshData() {
            refresh(null);
        }
    };

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mIsEdit) {
            return;
        }
        if (holder instanceof BookShelfGridOnlineViewHolder) {
            BookShelfGridOnlineViewHolder item = (BookShelfGridOnlineViewHolder) holder;
            if (item.getItem() != null && item.getItem().getBookItem() != null) {
                TogetherStatistic.statisticBookShelfExposure(item.getItem().getBookItem().QDBookId, item.getAdapterPosition());
            }
        }

        if (holder instanceof BookShelfListOnLineViewHolder) {
            BookShelfListOnLineViewHolder item = (BookShelfListOnLineViewHolder) holder;
            if (item.getItem() != null && item.getItem().getBookItem() != null) {
                TogetherStatistic.statisticBookShelfExposure(item.getItem().getBookItem().QDBookId, item.getAdapterPosition());
            }
        }
    }

    /**
     * Callback for the host of the adapter. In this class only onSelectBook and onDownload are
     * called.
     */
    public interface BookShelfBaseAdapterCallBack {
        void onMoveToTop();

        void onDeleteBook(long qdBookId);

        void onSelectBook(long qdBookId, boolean isChecked);

        void onClickMore();

        void onDownload();

        void editModeChange(boolean editPattern);

        void stopDownload();
    }
}
