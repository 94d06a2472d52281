/*
 * Vertical layout that lists one book's bookmarks for the current user. refreshBookmark loads the
 * cached bookmark items on an IO thread, converts them on the main thread to BookmarkBean rows,
 * marks the chapter headers, and refills the adapter's list in place. It then updates the count
 * text and hides the header when the list is empty. A tap passes the chapter id and reading
 * location to the click listener. A long press asks for confirmation, then deletes the bookmark
 * locally and through QDBookMarkApi, reloads, and posts reader event 177. Rows and source items
 * share indices.
 */
package com.daltetix.pages.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.base.BeanConvertor;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.login.user.QDUserManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReaderBookmarkView extends LinearLayout {
    private Context mContext;
    private View mRootView;
    private RecyclerView mRv;
    /**
     * The adapter is given this same instance, and onNext clears and refills it rather than
     * replacing it, so click positions index it directly.
     */
    private List<BookmarkBean> mBookmarkBeanList = new ArrayList<>();
    
    private OnBookmarkItemClickListener mOnBookmarkItemClickListener;
    private BookmarkAdapter mAdapter;
    private TextView mTvBookmarkCount;
    private View mHeaderRoot;
    
    private long mQDBookId;
    /**
     * Source items in the same order as mBookmarkBeanList, one bean per item. Long-press positions
     * rely on that one-to-one order to find the item to delete.
     */
    private List<QDBookMarkItem> mQDBookMarkItemList;
    
    public ReaderBookmarkView(Context context, long qdBookId) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        
        this.mContext = context;
        this.mQDBookId = qdBookId;
        
        init();
    }
    
    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.v3_bookdirectory_qd_bookmark, null);
        mRv = mRootView.findViewById(R.id.lstMark);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BookmarkAdapter(mBookmarkBeanList);
        mRv.setAdapter(mAdapter);
        
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.qd_bookdirectory_note_mark_empty_layout, mRv, false);
        mTvBookmarkCount = mRootView.findViewById(R.id.tv_bookmark_count);
        mHeaderRoot = mRootView.findViewById(R.id.header_root);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_book_mark_footer, mRv, false);
        mAdapter.setFooterView(footerView);
        mAdapter.setEmptyView(emptyView);
        // With both flags false, the footer is not shown while the empty view is.
        mAdapter.setHeaderFooterEmpty(false, false);
    
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            final BookmarkBean bookmarkBean = mBookmarkBeanList.get(position);
            // Order matters to the listener: index 0 is the chapter id and index 1 is the reading
            // location within it.
            final long[] data = {
                    bookmarkBean.getChapterId(), bookmarkBean.getReadingLocation()
            };
            if (mOnBookmarkItemClickListener != null) {
                mOnBookmarkItemClickListener.onItemClick(mQDBookId, data);
            }
        });
    
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // The list is null before the first load finishes. The delete dialog is then skipped
            // because showChooseBookDeleteDialog returns on null.
            QDBookMarkItem bookMarkItem = mQDBookMarkItemList != null ? mQDBookMarkItemList.get(position) : null;
            showChooseBookDeleteDialog(bookMarkItem);
            return true;
        });
        addView(mRootView);
    
    }
    
    public interface OnBookmarkItemClickListener {
        void onItemClick(long qdBookId, long[] data);
    }
    
    public void setOnBookmarkItemClickListener(OnBookmarkItemClickListener listener) {
        this.mOnBookmarkItemClickListener = listener;
    }
    
    public void refreshBookmark(){
        loadData();
    }
    
    private void loadData() {
        // just(1) only starts the chain. The value is ignored and the cached bookmark items are
        // read on the IO scheduler.
        Flowable.just(1).subscribeOn(Schedulers.io())
                .map(intReturn -> QDBookMarkManager.getInstance(mQDBookId,
                        QDUserManager.getInstance().getQDUserId()).getCachedBookMarkItem())
                .observeOn(AndroidSchedulers.mainThread())
                .map(qdBookMarkItemList -> {
                    List<BookmarkBean> newBookBeans = new ArrayList<>();
                    // Set on the main thread, before the rows are built, so the long-press lookup
                    // sees the same items as the new rows.
                    mQDBookMarkItemList = qdBookMarkItemList;
                    
                    BeanConvertor<QDBookMarkItem, BookmarkBean> beanBeanConvertor = inBean -> {
                        BookmarkBean outBean = new BookmarkBean();
                        outBean.setBookmarkId(inBean.MarkID);
                        outBean.setChapterId(inBean.Position);
                        outBean.setChapterName(inBean.ChapterName);
                        outBean.setReadingLocation(inBean.Position2);
                        outBean.setFirstLineString(inBean.Description);
                        outBean.setUpdateTime(inBean.CreateTime);
                        return outBean;
                    };
                    
                    for (QDBookMarkItem markItem : qdBookMarkItemList) {
                        newBookBeans.add(beanBeanConvertor.convert(markItem));
                    }
                    // Headers are flagged before the rows reach the adapter, so the order of the
                    // cached items decides the grouping.
                    mAdapter.handleData(newBookBeans);
                    return newBookBeans;
                })
                .subscribe(new SimpleSubscriber<List<BookmarkBean>>() {
                    @Override
                    public void onNext(List<BookmarkBean> dataList) {
                        // The list is created at declaration, so the clear branch is the usual
                        // one. The null branch only guards against a missing list.
                        if (mBookmarkBeanList == null) {
                            mBookmarkBeanList = new ArrayList<>();
                        } else {
                            mBookmarkBeanList.clear();
                        }
                        mBookmarkBeanList.addAll(dataList);
                        //刷新书签列表
                        mAdapter.setNewData(mBookmarkBeanList);
                        //刷新书签数量
                        mTvBookmarkCount.setText(String.format(getContext().getString(R.string.bookmark_count), mBookmarkBeanList.size()));
                        // The count header is hidden when there are no bookmarks, leaving only the
                        // adapter's empty view.
                        mHeaderRoot.setVisibility(mBookmarkBeanList.size() > 0 ? View.VISIBLE : View.GONE);
                        
                    }
                });
        
    }
    
    private void showChooseBookDeleteDialog(final QDBookMarkItem qdBookMarkItem) {
        // A null item means the long press came before any data was loaded, so nothing happens.
        if(qdBookMarkItem == null)return;
        
        ActionDialog dialogDel = new ActionDialog(getContext());
        dialogDel.setNegativeText(getContext().getString(R.string.quxiao_text));
        dialogDel.setPositiveText(getContext().getString(R.string.shanchu));
        dialogDel.setTipsText(getContext().getString(R.string.delete_bookmark));
        dialogDel.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes. Any other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    //删除指定书签
                    QDBookMarkManager.getInstance(mQDBookId,
                            QDUserManager.getInstance().getQDUserId()).delBookMark(qdBookMarkItem);
                    // The local delete runs first, so the reload below no longer includes the
                    // bookmark. The server delete uses the bookmark's MarkID.
                    QDBookMarkApi.deleteBookMark(qdBookMarkItem.MarkID);
                    //刷新书签数据
                    refreshBookmark();
                    // Event 177 lets the reader react to the changed bookmarks.
                    BusProvider.getInstance().post(new QDReaderEvent(177));
                }
            }
        });
        dialogDel.show();
    }
}
