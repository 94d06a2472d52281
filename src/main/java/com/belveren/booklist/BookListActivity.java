/*
 * Shows a paged, pull-to-refresh list of the book lists tied to one book, whose id is passed in
 * the launching intent. onCreate builds the views and adapter, then checkIntent reads the id and
 * total, sets the title and requests the first page. loadData fetches a page through the book
 * service and posts the result to the main thread, where addData either replaces or appends to the
 * adapter's list. The isLoading flag and the adapter's isLoadEnd flag allow only one request at a
 * time and stop load-more after the last page. mPageIndex advances after each successful response,
 * and a refresh resets it to 1.
 */
package com.belveren.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookList2Info;
import com.daltetix.http.model.booklist.BookListBean;
import com.daltetix.pages.bookdetail.assemble.BookListSubItemAssemble;
import com.daltetix.rx.SimpleSubscriber;
import com.daltetix.util.Navigator;
import com.daltetix.view.BookShelfLoadingView;
import com.daltetix.view.LoadingMoreView;
import com.daltetix.view.MultipleTextView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 某本书的全部书单
 */
public class BookListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size sent with every request to the book service.
     */
    private static int kPageSize = 20;

    /**
     * Intent extra keys, read as longs that default to 0 when absent.
     */
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_BOOK_ID = "book_id";

    private QDRefreshLayout mRefreshLayout;
    private MyAdapter mAdapter;

    private View mTitleBack;
    private TextView mTitleTv;
    /**
     * 1-based number of the next page to request; only a response with code 0 increments it.
     */
    private int mPageIndex = 1;
    /**
     * Bound to the thread that constructs the activity and used to run response handling there;
     * onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();
    private long mBookId;
    private long mTotal;
    /**
     * True while a request is outstanding; both onNext and onError clear it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        initView();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any posted addData runnables, so a response that arrives after destruction does
        // not touch the views.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // At this point mBookId still holds its default of 0, so checkIntent later copies the
        // intent's id into mAdapter.mBookId.
        mAdapter = new MyAdapter(this, null, mBookId);
        mTitleBack = findViewById(R.id.titleBack);
        mTitleBack.setOnClickListener(this);

        mTitleTv = findViewById(R.id.title);

        mRefreshLayout = (QDRefreshLayout) findViewById(R.id.recycler_view);
        mRefreshLayout.setHeaderBackgroundColor(
                SkinCompatResources.getInstance().getColor(R.color.color_bg5));
        mRefreshLayout.resetHeaderView(new BookShelfLoadingView(this));
        mRefreshLayout.setEmptyText(getString(R.string.text_network_problem), R.drawable.ic_empty_icon, false);
        mRefreshLayout.setRefreshEnable(true);
        mRefreshLayout.setOnLoadMoreListener(new QDOverScrollRefreshLayout.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page at mPageIndex without resetting paging; loadData ignores the
                // call while loading or after the last page.
                loadData(false);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a refresh while a request is in flight; otherwise it restarts at page 1
                // with refresh=true, so the result replaces the list.
                if (isLoading) return;
                mPageIndex = 1;
                loadData(true);
            }
        });
        mRefreshLayout.setAdapter(mAdapter);
    }

    private void checkIntent() {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        mTotal = intent.getLongExtra(EXTRA_TOTAL, 0);
        mBookId = intent.getLongExtra(EXTRA_BOOK_ID, 0);
        mAdapter.mBookId = mBookId;

        // A missing or zero book id closes the activity before any request is made.
        if (mBookId == 0) {
            finish();
            return;
        }
        // The total is passed as a string, so a total of 37 becomes "37" in the title format.
        mTitleTv.setText(String.format(getString(R.string.book_list_by_book2),
                "" + mTotal));

        // The first load is not a refresh, so it appends to the adapter's null list, and the
        // adapter's addData creates that list.
        showLoadingDialog();
        loadData(false);
    }

    private void loadData(final boolean refresh) {
        if (isLoading) return;
        // Only load-more stops after the last page; a refresh passes this check and can reset the
        // end flag.
        if (!refresh && mAdapter != null && mAdapter.isLoadEnd) return;
        isLoading = true;
        RetrofitManager.getInstance().getBookService()
                .getBookListByBook(mBookId, mPageIndex, kPageSize)
                .subscribe(new SimpleSubscriber<HttpResult<BookListBean>>() {
                    @Override
                    public void onNext(HttpResult<BookListBean> bookListBeanHttpResult) {
                        // Any code other than 0 leaves the page index and list unchanged but still
                        // ends the loading state below.
                        if (bookListBeanHttpResult.code == 0) {
                            mPageIndex++;
                            // A nonzero isLast marks the final page; for example, isLast 1 makes
                            // loadAtEnd true, which hides the footer and blocks further load-more.
                            final boolean loadAtEnd = bookListBeanHttpResult.data.isLast == 0 ? false : true;
                            final List<BookList2Info.BookList2Item> items = bookListBeanHttpResult.data.items;
                            final long total = bookListBeanHttpResult.data.total;

                            // Response values are captured in finals and applied through the
                            // handler, while mPageIndex has already advanced on the subscriber's
                            // thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addData(items, refresh, loadAtEnd);
                                    // The title is rebuilt only when the server reports a total
                                    // different from the one shown.
                                    if (total != mTotal) {
                                        mTotal = total;
                                        mTitleTv.setText(String.format(getString(R.string.book_list_by_book2),
                                                "" + mTotal));
                                    }
                                }
                            });
                        }
                        // Cleared right away, before the posted runnable has run, so another
                        // request can start while addData is still pending.
                        isLoading = false;
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        dismissLoadingDialog();
                    }
                });
    }

    private void addData(List<BookList2Info.BookList2Item> items, boolean refresh, boolean loadAtEnd) {
        // Copies the items into a new ArrayList; on refresh this copy becomes the adapter's own
        // list, and later appends modify it.
        List<BookList2Info.BookList2Item> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            list.add(items.get(i));
        }
        // Set before the data-change notification, so the rebound footer reflects the new flag.
        mAdapter.setLoadEnd(loadAtEnd);

        if (refresh) {
            mAdapter.resetData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.titleBack) {
            finish();
        }
    }

    /**
     * Shows one row per book-list item, plus a trailing footer row once the list holds more than
     * 15 items. Rows are filled by a BookListSubItemAssemble and the footer by a LoadingMoreView,
     * and the activity feeds data through addData and resetData.
     */
    static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private Context mContext;
        private List<BookList2Info.BookList2Item> mList;
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_MORE = 2;
        private BookListSubItemAssemble mSubItemAssemble;
        private long mBookId;

        /**
         * True once the last page has arrived; it controls footer visibility and, through
         * loadData, blocks load-more.
         */
        private boolean isLoadEnd = false;

        public MyAdapter(Context context, List<BookList2Info.BookList2Item> list, long bookId) {
            mContext = context;
            mList = list;
            mBookId = bookId;
            mSubItemAssemble = new BookListSubItemAssemble(context, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_NORMAL:
                    return createBookListHolder(parent);
                case TYPE_MORE:
                    return new MoreHolder(new LoadingMoreView(mContext));
            }
            // getItemViewType returns only TYPE_NORMAL or TYPE_MORE, so this null is reached only
            // for other view types.
            return null;
        }

        @NonNull
        private MyViewHolder createBookListHolder(ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_detail_book_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_NORMAL:
                    bindBookListHolder((MyViewHolder) holder, position);
                    break;
                case TYPE_MORE:
                    bindMoreHolder((MoreHolder) holder);
                    break;
            }
        }

        private void bindBookListHolder(MyViewHolder holder, int position) {
            // Skips binding for any position past the end of the list.
            if (position >= mList.size()) {
                return;
            }

            final BookList2Info.BookList2Item item = mList.get(position);
            LinearLayout root = (LinearLayout) holder.itemView.findViewById(R.id.root);
            // The row's root layout is filled from the item, its position and the book id.
            mSubItemAssemble.assembleData(root, item, position, mBookId);
        }

        private void bindMoreHolder(MoreHolder holder) {
            // After the last page the footer is hidden; before it, the footer shows loading.
            holder.loadingViewLayout.setVisibility(isLoadEnd ? View.GONE : View.VISIBLE);
            holder.loadingViewLayout.setLoadMoreComplete(isLoadEnd);
        }

        @Override
        public int getItemViewType(int position) {
            if (mList == null) {
                return TYPE_NORMAL;
            }
            // A position equal to the list size is the extra footer slot that getItemCount adds.
            if (position == mList.size()) {
                return TYPE_MORE;
            }
            return TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // For example, 20 items give 21 rows with the footer at position 20, 10 items give 10
            // rows and no footer, and a null list gives 0.
            return mList == null ? 0 : mList.size() > 15 ? mList.size() + 1 : mList.size();
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            // A click on any other view needs a BookList2Item tag for the cast, and that item's id
            // opens its detail page; recommend_tv clicks instead toggle the MultipleTextView's
            // state.
            if (id != R.id.recommend_tv) {
                goToBookListDetail(((BookList2Info.BookList2Item) v.getTag()).id);
            } else {
                ((MultipleTextView) v).triggerStatusChange();
            }
        }

        private void goToBookListDetail(long id) {
            // Builds the route from the id with an empty keyword, so id 42 gives
            // "/booklist/42?keyword=".
            Navigator.to(mContext, String.format("/booklist/%1$s?keyword=%2$s", id, ""));
        }

        public void addData(List<BookList2Info.BookList2Item> list) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // Appends the items, then redraws every row, the footer included.
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void resetData(List<BookList2Info.BookList2Item> list) {
            // Replaces the list reference with the caller's list rather than copying it.
            mList = list;
            notifyDataSetChanged();
        }

        public void setLoadEnd (boolean loadEnd) {
            isLoadEnd = loadEnd;
        }

        public boolean getLoadEnd() {
            return isLoadEnd;
        }
    }

    /**
     * A plain holder; bindBookListHolder assembles the row content.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class MoreHolder extends RecyclerView.ViewHolder {
        /**
         * The footer view itself; bindMoreHolder toggles its visibility and completion state.
         */
        public LoadingMoreView loadingViewLayout;

        public MoreHolder(LoadingMoreView view) {
            super(view);
            loadingViewLayout = view;
        }
    }
}
