/*
 * Shows the bookmarks of one book as a vertical list. The constructor only inflates the layout and
 * wires up the adapter, so nothing is listed until refreshBookmark runs loadData. loadData reads
 * the current user's cached bookmarks on an IO thread, converts them on the main thread, and
 * refills the list that the adapter shares. A tap sends the chapter id and reading location to the
 * registered listener. A long press offers deletion, which removes the bookmark and then reloads
 * the list.
 */
package com.daltetix.view;

import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.pages.reader.BookmarkAdapter;
import com.daltetix.bean.BeanConvertor;
import com.daltetix.bean.BookmarkBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.base.SimpleSubscriber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReaderBookmarkView extends LinearLayout {
    private Context mContext;
    private long mQDBookId;
    private View mRootView;
    /**
     * The adapter receives this list in init, and onNext refills it in place rather than replacing
     * it, so the adapter and the click handler keep reading the same object.
     */
    private List<BookmarkBean> mBookmarkBeanList = new ArrayList<>();
    private OnBookmarkItemClickListener mOnBookmarkItemClickListener;
    private RecyclerView mRv;
    private BookmarkAdapter mAdapter;
    private TextView mTvBookmarkCount;
    private View mHeaderRoot;
    /**
     * Raw items from the last load, in the same order as mBookmarkBeanList because each item is
     * converted one to one. This lets a long-press position pick the matching item. It stays null
     * until the first load finishes.
     */
    private List<QDBookMarkItem> mQDBookMarkItemList;

    public ReaderBookmarkView(Context context, long qdBookId) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        mQDBookId = qdBookId;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.v3_bookdirectory_qd_bookmark, null);
        mRv = mRootView.findViewById(R.id.lstMark);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BookmarkAdapter(mBookmarkBeanList);
        mRv.setAdapter(mAdapter);
        View nullView = LayoutInflater.from(mContext).inflate(R.layout.qd_bookdirectory_note_mark_empty_layout, mRv, false);
        mTvBookmarkCount = mRootView.findViewById(R.id.tv_bookmark_count);
        mHeaderRoot = mRootView.findViewById(R.id.header_root);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_book_mark_footer, mRv, false);

        mAdapter.setFooterView(footerView);
        mAdapter.setEmptyView(nullView);
        mAdapter.setHeaderFooterEmpty(false, false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BookmarkBean info = mBookmarkBeanList.get(position);
            // Index 0 holds the chapter id and index 1 holds the reading location. For example,
            // chapter 1201 at location 350 arrives as {1201, 350}.
            long[] chapterId = new long[2];
            chapterId[0] = info.getChapterId();
            chapterId[1] = info.getReadingLocation();
            if (mOnBookmarkItemClickListener != null) {
                mOnBookmarkItemClickListener.onItemClick(mQDBookId, chapterId);
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Before the first load the raw list is null, so a null item is passed and the dialog
            // is not shown.
            showChooseBookDeleteDialog(mQDBookMarkItemList == null ? null : mQDBookMarkItemList.get(position));
            return true;
        });

        addView(mRootView);
    }

    private void loadData() {


        // The emitted 1 only starts the chain. The first map runs on the IO scheduler because of
        // subscribeOn, and observeOn moves the second map and onNext to the main thread, where the
        // adapter and views are touched.
        Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .map(integer -> {
                    return QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).getCachedBookMarkItem();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(listMarks -> {
                    List<BookmarkBean> ubc = new ArrayList<>();
                    // Saved before conversion so that a later long press can look up the raw item
                    // at the same row position.
                    mQDBookMarkItemList = listMarks;
                    BeanConvertor<QDBookMarkItem, BookmarkBean> convertor = obj -> {
                        BookmarkBean bean = new BookmarkBean();
                        bean.setBookmarkId(obj.MarkID);
                        bean.setChapterId(obj.Position);
                        bean.setChapterName(obj.ChapterName);
                        bean.setReadingLocation(obj.Position2);
                        bean.setFirstLineString(obj.Description);
                        bean.setUpdateTime(obj.CreateTime);
                        return bean;
                    };
                    for (QDBookMarkItem obj : listMarks) {
                        ubc.add(convertor.convert(obj));
                    }
                    mAdapter.handleData(ubc);
                    return ubc;
                })
                .subscribe(new SimpleSubscriber<List<BookmarkBean>>() {
                    @Override
                    public void onNext(List<BookmarkBean> bookmarkUBC) {
                        if (mBookmarkBeanList == null) {
                            mBookmarkBeanList = new ArrayList<>();
                        } else {
                            // Cleared and refilled instead of reassigned, so the list the adapter
                            // was built with stays in use.
                            mBookmarkBeanList.clear();
                        }
                        mBookmarkBeanList.addAll(bookmarkUBC);
                        mAdapter.setNewData(mBookmarkBeanList);
                        // The count is formatted into the bookmark_count string. With three
                        // bookmarks, the string's placeholder receives 3.
                        mTvBookmarkCount.setText(String.format(getContext().getString(R.string.bookmark_count), mBookmarkBeanList.size()));
                        // With zero bookmarks the whole header, count included, is hidden.
                        mHeaderRoot.setVisibility(mBookmarkBeanList.size() <= 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }


    private void showChooseBookDeleteDialog(final QDBookMarkItem qdBookMarkItem) {
        if (qdBookMarkItem == null) return;

        ActionDialog dialog = new ActionDialog(getContext());
        dialog.setNegativeText(getContext().getString(R.string.quxiao_text));
        dialog.setPositiveText(getContext().getString(R.string.shanchu));
        dialog.setTipsText(getContext().getString(R.string.delete_bookmark));
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only the positive (delete) button acts here. Any other button does nothing in
                // this handler.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The cached copy is deleted first, so the refreshBookmark call below reloads
                    // a cache that no longer contains this item. The remote delete on the next
                    // line is not awaited.
                    QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).delBookMark(qdBookMarkItem);
                    QDBookMarkApi.deleteBookMark(qdBookMarkItem.MarkID);
                    refreshBookmark();
                    BusProvider.getInstance().post(new QDReaderEvent(177));
                }
            }
        });
        dialog.show();
    }

    public void setOnBookmarkItemClickListener(OnBookmarkItemClickListener l) {
        mOnBookmarkItemClickListener = l;
    }

    /**
     * Each call starts a new, independent load. Nothing cancels a load that is already running.
     */
    public void refreshBookmark() {
        loadData();

    }

    /**
     * Receives the book id and the two-element array built in the item click handler.
     */
    public interface OnBookmarkItemClickListener {
        void onItemClick(long bookId, long[] chapterId);
    }
}
