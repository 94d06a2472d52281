/*
 * Shows the browser-history list of books, one row per BookShelfItem from the hosting
 * BrowserHistoryActivity, plus a trailing "more" row once the list is long enough. Each history
 * row carries its item as a view tag, so the shared click and long-click listeners can get the
 * item back and choose by view id between reading, adding to the shelf, deleting or opening the
 * book. The clear-status flag switches every row between a delete icon and the shelf button.
 * Deleting goes through a confirmation dialog and then asks the activity to refresh, while a
 * successful shelf add plays a fade and rebinds all rows.
 */
package com.daltetix.pages.browserhistory;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.pages.search.viewholder.BrowserHistoryMoreViewHolder;
import com.daltetix.util.BookShelfUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.apputils.StringUtil;
import com.rentevia.plugin.AbstractBookShelfPlugin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BrowserHistoryAdapter extends QDRecyclerViewAdapter {

    /**
     * Cast from the constructor's Context, so the adapter can only be built with a
     * BrowserHistoryActivity; any other context throws ClassCastException.
     */
    private BrowserHistoryActivity mContext;
    private List<BookShelfItem> mBookShelfItems = new ArrayList<>();
    /**
     * When true, bindView shows each row's delete icon instead of the shelf button; set through
     * showClearStatus.
     */
    private boolean mIsClearStatus;
    /**
     * Keyed by item hash code in onViewAttachedToWindow to decide whether an exposure statistic is
     * skipped.
     */
    private OnceChecker mOnceChecker = new OnceChecker<Integer>();
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_MORE = 1;

    public BrowserHistoryAdapter(Context context) {
        super(context);
        mContext = (BrowserHistoryActivity) context;
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must trigger a rebind after
     * setting new data.
     */
    public void setData(List<BookShelfItem> list) {
        mBookShelfItems = list;
    }

    @Override
    protected int getContentItemCount() {
        // A trailing "more" item is shown once the list has more than 7 entries
        return mBookShelfItems.size() > 7 ? mBookShelfItems.size() + 1 : mBookShelfItems.size();
    }

    /**
     * The "more" row is the index just past the list. With 8 items, position 8 equals size and
     * gets TYPE_MORE. With 7 or fewer, no position reaches size, so every row is a history row.
     */
    @Override
    protected int getContentItemViewType(int position) {
        return position == mBookShelfItems.size() ? TYPE_MORE : TYPE_HISTORY;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HISTORY) {
            // One listener instance serves the shelf button, the delete icon and the row itself;
            // onClick tells them apart by view id, and the item comes from the tag set in
            // onBindContentItemViewHolder.
            View columnView = mInflater.inflate(R.layout.browser_history_listview_item, null);
            BrowserHistoryViewHolder vh = new BrowserHistoryViewHolder(columnView);
            vh.addToBookShelfContainer.setOnClickListener(onClickListener);
            vh.ivDel.setOnClickListener(onClickListener);
            columnView.setOnClickListener(onClickListener);
            columnView.setOnLongClickListener(onLongClickListener);
            return vh;
        }
        if (viewType == TYPE_MORE) {
            View columnView = mInflater.inflate(R.layout.browser_history_more_layout, null);
            return new BrowserHistoryMoreViewHolder(columnView);
        }
        return null;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only history rows are bound; the "more" row has no per-item data.
        if (getContentItemViewType(position) == TYPE_HISTORY) {
            BrowserHistoryViewHolder historyViewHolder = (BrowserHistoryViewHolder) holder;
            BookShelfItem item = mBookShelfItems.get(position);
            // The same item is tagged on all three clickable views because any of them may be the
            // view passed to the listeners.
            historyViewHolder.addToBookShelfContainer.setTag(item);
            historyViewHolder.ivDel.setTag(item);
            historyViewHolder.itemView.setTag(item);
            BookItem book = item.getBookItem();
            BookShelfUtil.fixstr(ctx, book);
            bindView(historyViewHolder, book, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter position is used directly as the list index, matching getHeaderItemCount
        // returning zero.
        int position = holder.getAdapterPosition();
        if (getContentItemViewType(position) == TYPE_HISTORY) {
            BookShelfItem bookShelfItem = mBookShelfItems.get(position);
            // When the checker returns true for this item's hash code, no exposure statistic is
            // sent for this attach.
            if (mOnceChecker.check(bookShelfItem.hashCode())) {
                return;
            }
            BookItem bookItem = bookShelfItem.getBookItem();
            if (bookItem != null) {
                TogetherStatistic.statisticBrowserecordsBookExposure(bookItem.QDBookId, position);
            }

        }
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Rows are recycled, so each branch sets visibility on every toggled view explicitly; leaving
     * one out would carry state over from whichever row last used this holder.
     */
    private void bindView(BrowserHistoryViewHolder viewHolder, BookItem book, int position) {
        GlideImageLoader.loadUrl(viewHolder.bookImg, BookApi.getCoverImageUrl(book.QDBookId));
        viewHolder.bookNameTxt.setText(book.BookName);
        viewHolder.bookAuthorTxt.setText(book.Author);
        viewHolder.readTimeTxt.setText(getLastReadTime(book));
        String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        if (mIsClearStatus) {
            viewHolder.ivDel.setVisibility(View.VISIBLE);
            viewHolder.addToBookShelfContainer.setVisibility(View.GONE);
        } else {
            viewHolder.ivDel.setVisibility(View.GONE);
            viewHolder.tvAddToBookShelf.setVisibility(View.VISIBLE);
            // A book already on the shelf gets a text-only "read" label, padded 12dp, with the add
            // icon hidden; otherwise the add icon is tinted with the theme's primary color and the
            // label is cleared of padding.
            if (QDBookManager.getInstance().isBookInShelf(book.QDBookId)) {
                viewHolder.addToBookShelfContainer.setVisibility(View.VISIBLE);
                viewHolder.ivCheck.setVisibility(View.GONE);
                viewHolder.ivAddToBookShelf.setVisibility(View.GONE);
                viewHolder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
                viewHolder.tvAddToBookShelf.setText(R.string.yuedu);
                viewHolder.tvAddToBookShelf.setPadding(DpUtil.dp2px(12), 0, 0, 0);
            } else {
                viewHolder.addToBookShelfContainer.setVisibility(View.VISIBLE);
                viewHolder.ivCheck.setVisibility(View.GONE);
                viewHolder.ivAddToBookShelf.setVisibility(View.VISIBLE);
                viewHolder.tvAddToBookShelf.setVisibility(View.VISIBLE);
                Bitmap bitmap = HxColorUtlis.getVectorBitmap(mContext, R.drawable.ic_icon_bookrack_add_s, color);
                if (bitmap != null) {
                    viewHolder.ivAddToBookShelf.setImageBitmap(bitmap);
                }
                viewHolder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
                viewHolder.tvAddToBookShelf.setPadding(0, 0, 0, 0);
                viewHolder.tvAddToBookShelf.setText(R.string.shujia);

            }
        }
        // Text and stroke colors are applied in every mode, including clear status where the
        // container is hidden, so they always follow the current theme.
        viewHolder.tvAddToBookShelf.setTextColor(Color.parseColor(color));
        HxColorUtlis.updateStrokeColor(viewHolder.addToBookShelfContainer, DpUtil.dp2px(1), color);
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BookShelfItem bookShelfItem = (BookShelfItem) v.getTag();
            // Shelf membership is checked again at click time rather than trusting the bound
            // label, so the same button opens the reader or adds the book depending on current
            // state.
            if (v.getId() == R.id.addToBookShelf) {
                if (QDBookManager.getInstance().isBookInShelf(bookShelfItem.getBookItem().QDBookId)) {
                    Navigator.openReadingActivity(mContext, bookShelfItem.getBookItem().QDBookId);
                    TogetherStatistic.statisticBrowserecordsBookReadClick(bookShelfItem.getBookItem().QDBookId);
                } else {
                    addBookToBookShelf(v, bookShelfItem);
                    TogetherStatistic.statisticBrowserecordsBookAddToShelfClick(bookShelfItem.getBookItem().QDBookId);
                }
            } else if (v.getId() == R.id.iv_history_del) {
                showDeleteDialog(bookShelfItem);
            } else {
                long bookId = bookShelfItem.getBookItem().QDBookId;
                Navigator.readOrOpenDetail(mContext, bookId);
                // The reported position is the item's index in the list, found by indexOf.
                TogetherStatistic.statisticBrowserecordsBookClick(bookShelfItem.getBookItem().QDBookId, mBookShelfItems.indexOf(bookShelfItem));
            }

        }
    };

    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            BookShelfItem bookShelfItem = (BookShelfItem) v.getTag();
            showDeleteDialog(bookShelfItem);
            return true;
        }
    };

    private String getLastReadTime(BookItem item) {

        long currentTime = System.currentTimeMillis();
        // Reads from the current year omit the year. For example, a time in March of this year
        // gives "03月05日 14:30", while one from an earlier year gives "2021年03月05日 14:30". Both use
        // the device's default time zone.
        boolean isThisYear = StringUtil.isThisYear(item.LastReadTime, currentTime);
        SimpleDateFormat format;
        if (isThisYear) {
            format = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        return format.format(new Date(item.LastReadTime));

    }

    private void deleteBookHistory(BookShelfItem itemData) {
        // The toast and refresh run even when there is no book item and nothing was deleted.
        if (itemData.getBookItem() != null) {
            TBBrowserHistoryBook.DeleteBook(itemData.getBookItem().QDBookId);
        }
        QDToast.showAtCenter(mContext, R.string.shanchu_liulan_jilu_chenggong, Toast.LENGTH_SHORT);
        // The activity reloads the list, which is how the deleted row disappears; this method does
        // not touch mBookShelfItems itself.
        mContext.refresh();
    }

    private void addBookToBookShelf(View view, final BookShelfItem itemData) {
        // The guard skips the add when the book is already shelved or missing, and then no toast
        // or animation happens.
        if (itemData.getBookItem() != null && !QDBookManager.getInstance().isBookInShelf(itemData.getBookItem().QDBookId)) {
            QDBookManager.getInstance().AddBook(itemData.getBookItem(), false, new AbstractBookShelfPlugin.BookSelfCallback() {
                public void onSuccess() {
                    QDToast.showAtCenter(mContext, R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                    // view is the clicked shelf container, captured by the callback; the animation
                    // runs on it only after the add succeeds.
                    animateAlpha(view);
                }

                public void onFailed() {
                    QDToast.showAtCenter(mContext, R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
                }
            });
        }
    }


    private void animateAlpha(View view) {
        // findViewById also matches the view's own id, so this finds the container itself when the
        // clicked view is the container.
        final View mBttnAddToBookshelf = view.findViewById(R.id.addToBookShelf);
        mBttnAddToBookshelf.setBackgroundResource(R.drawable.bg_solid_radius12_ff6188);
        HxColorUtlis.updateShapeSolidColor(mBttnAddToBookshelf, ThemeManager.getInstance().getCurrentTheme(mContext).primary1);
        view.findViewById(R.id.tvAddToBookShelf).setVisibility(View.GONE);
        view.findViewById(R.id.ivCheck).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ivAddToBookShelf).setVisibility(View.GONE);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        // Fill-after keeps the button transparent between the end of the fade and the rebind, so
        // it does not flash back to full opacity.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    mBttnAddToBookshelf.clearAnimation();
                    // Rebinding all rows makes this row pick up its in-shelf state ("read" label,
                    // no add icon) from bindView.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBttnAddToBookshelf.startAnimation(animation);
    }

    private void showDeleteDialog(BookShelfItem itemData) {
        ActionDialog dialog = new ActionDialog(mContext);
        dialog.setTipsText(mContext.getString(R.string.delete_read_history));
        dialog.setPositiveText(mContext.getString(R.string.shanchu));
        dialog.setNegativeText(mContext.getString(R.string.quxiao));
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; any other button just dismisses.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteBookHistory(itemData);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Rebinds every row so bindView applies the new delete-icon or shelf-button mode.
     */
    public void showClearStatus(boolean isClear) {
        mIsClearStatus = isClear;
        notifyDataSetChanged();
    }
}
