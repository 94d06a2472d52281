/*
 * Shows a paged list of book lists tied to one book, with pull-to-refresh and load-more. onCreate
 * builds the views and adapter first; checkIntent then reads the book id and total, closes the
 * screen if the id is missing, and starts the first load. loadData is the single path to the
 * network: it checks isLoading and the adapter's end flag, then requests page mPageIndex of
 * kPageSize items. On a good result it posts addData to the handler, which either replaces or
 * appends the adapter's list. The adapter shows list rows and, for longer lists, a trailing
 * loading footer.
 */
package com.daltetix.pages.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookList2Info;
import com.daltetix.http.model.booklist.BookListBean;
import com.daltetix.pages.bookdetail.assemble.BookListSubItemAssemble;
import com.daltetix.util.Navigator;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.BookShelfLoadingView;
import com.daltetix.view.LoadingMoreView;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_BOOK_ID = "book_id";

    /**
     * Bound to the looper of the thread that creates the activity, so posted results update the
     * adapter and title on that thread.
     */
    private Handler mHandler = new Handler();
    private View mTitleBack;
    private QDRefreshLayout mRefreshLayout;
    private TextView mTitleTv;

    private long mBookId;
    private long mTotal;
    /**
     * Next page to request, starting at 1; it advances after each successful response and is reset
     * to 1 by pull-to-refresh.
     */
    private int mPageIndex = 1;
    private static int kPageSize = 20;

    private MyAdapter mAdapter;
    /**
     * True while a request is in flight, so the initial load, refresh and load-more never overlap.
     */
    private boolean isLoading = false;
    /**
     * Makes sure page-load data is reported only once, for the first response, whether it succeeds
     * or fails.
     */
    private boolean isRecorded = false;
    private long startNs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time in milliseconds, taken before the layout is built so the reported load time
        // includes setup.
        startNs = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        initView();
        checkIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending posted update so it cannot touch the list or title after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // Created with book id 0 because the intent has not been read yet; checkIntent copies the
        // real id in afterwards.
        mAdapter = new MyAdapter(this, null, mBookId);
        mTitleBack = findViewById(R.id.titleBack);
        mTitleBack.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.title);
        mRefreshLayout = (QDRefreshLayout) findViewById(R.id.recycler_view);
        mRefreshLayout.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.secondaryBgColor1));
        mRefreshLayout.resetHeaderView(new BookShelfLoadingView(this));
        mRefreshLayout.setEmptyText(BookListActivity.this.getString(R.string.text_network_problem), R.drawable.ic_empty_icon, false);
        mRefreshLayout.setRefreshEnable(true);
        // Over-scrolling past the end appends the next page; loadData ignores this once the last
        // page has arrived.
        mRefreshLayout.setOnLoadMoreListener(new QDOverScrollRefreshLayout.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(false);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checked before the page index is reset, so a refresh during a running load does
                // not change that load's paging.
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
        // The total only feeds the title; it is corrected later if the server reports a different
        // count.
        mTotal = intent.getLongExtra(EXTRA_TOTAL, 0);
        mBookId = intent.getLongExtra(EXTRA_BOOK_ID, 0);
        mAdapter.mBookId = mBookId;
        // 0 is the default when the extra is absent, so the screen closes instead of requesting
        // with no book.
        if (mBookId == 0) {
            finish();
            return;
        }
        mTitleTv.setText(String.format(getString(R.string.book_list_by_book2), "" + mTotal));
        showLoadingDialog();
        loadData(false);
    }

    private void loadData(final boolean refresh) {
        if (isLoading) return;
        // Refresh skips the end check because it restarts from page 1, while load-more stops once
        // the adapter has seen the last page.
        if (!refresh && mAdapter != null && mAdapter.isLoadEnd) return;
        isLoading = true;
        RetrofitManager.getInstance().getService(BookService.class).getBookListByBook(mBookId, mPageIndex, kPageSize)
                .subscribe(new SimpleSubscriber<HttpResult<BookListBean>>() {
                    @Override
                    public void onNext(HttpResult<BookListBean> result) {

                        // A nonzero code leaves the page index and list unchanged, but the loading
                        // state and dialog are still cleared below.
                        if (result.code == 0) {
                            // Advanced before the UI update so the next load asks for the
                            // following page; for example, after page 1 succeeds, load-more
                            // requests page 2.
                            mPageIndex++;
                            BookListBean data = result.data;
                            final List<BookList2Info.BookList2Item> list = data.items;
                            // A nonzero isLast marks the final page, which stops further load-more
                            // and hides the footer.
                            final boolean loadAtEnd = data.isLast != 0;
                            final long total = data.total;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    addData(list, refresh, loadAtEnd);
                                    // Keeps the title in step with the server; for example, an
                                    // intent total of 12 and a response total of 15 rewrites the
                                    // title with 15.
                                    if (total != mTotal) {
                                        mTotal = total;
                                        mTitleTv.setText(String.format(getString(R.string.book_list_by_book2), "" + mTotal));
                                    }
                                }
                            });
                        }
                        // Cleared on any response, before the posted UI update has necessarily
                        // run.
                        isLoading = false;
                        dismissLoadingDialog();
                        if (!isRecorded) {
                            DataRecordUtils.reportPageData(BookListActivity.this, true, false, startNs);
                            isRecorded = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // Still counts as the first response, so a failed first load is reported
                        // and later successes are not.
                        if (!isRecorded) {
                            DataRecordUtils.reportPageData(BookListActivity.this, false, false, startNs);
                            isRecorded = true;
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Copies the page into a new ArrayList that the adapter owns, because a later append calls
     * addAll on whatever list resetData stored. setLoadEnd runs before the data change is
     * notified, so the footer binds with the new end state.
     */
    private void addData(final List<BookList2Info.BookList2Item> data, boolean refresh, boolean loadAtEnd) {
        List<BookList2Info.BookList2Item> tmdData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            tmdData.add(data.get(i));
        }
        mAdapter.setLoadEnd(loadAtEnd);
        if (refresh) {
            mAdapter.resetData(tmdData);
        } else {
            mAdapter.addData(tmdData);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleBack) {
            finish();
        }
    }

    /**
     * Keeps the footer typed as LoadingMoreView so binding can set its state directly.
     */
    private static class MoreHolder extends RecyclerView.ViewHolder {
        public LoadingMoreView loadingViewLayout;
        public MoreHolder(LoadingMoreView view) {
            super(view);
            loadingViewLayout = view;
        }

    }

    /**
     * Plain holder; BookListSubItemAssemble fills the row's content at bind time.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards window focus changes to AppMethodBeat tracing.
        AppMethodBeat.at(this, hasFocus);
    }

    /**
     * Holds book-list rows (view type 1) and an optional trailing footer (type 2); mList stays
     * null until the first page arrives, which gives zero items.
     */
    static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private Context mContext;
        private List<BookList2Info.BookList2Item> mList;
        private BookListSubItemAssemble mSubItemAssemble;
        private boolean isLoadEnd = false;
        private long mBookId;

        public MyAdapter(Context context, List<BookList2Info.BookList2Item> list, long bookId) {
            mContext = context;
            mList = list;
            mBookId = bookId;
            mSubItemAssemble = new BookListSubItemAssemble(context, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder ret = null;
            switch (viewType) {
                case 1: {
                    ret = createBookListHolder(parent);
                    break;
                }
                case 2: {
                    // The footer is built in code rather than inflated, so it has no layout params
                    // from the parent.
                    ret = new MoreHolder(new LoadingMoreView(mContext));
                    break;
                }
            }

            return ret;
        }

        private MyViewHolder createBookListHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_detail_book_list, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case 1: {
                    bindBookListHolder((MyViewHolder) holder, position);
                    break;
                }
                case 2: {
                    bindMoreHolder((MoreHolder) holder);
                    break;
                }
            }
        }

        private void bindBookListHolder(MyViewHolder holder, int position) {
            // Returns without filling the row if the position is past the data.
            if (position >= mList.size()) return;
            BookList2Info.BookList2Item item = mList.get(position);
            LinearLayout itemLayout = (LinearLayout) holder.itemView.findViewById(R.id.root);
            mSubItemAssemble.assembleData(itemLayout, item, position, mBookId);
        }

        private void bindMoreHolder(MoreHolder holder) {
            // After the last page the footer is hidden and marked complete; otherwise it stays
            // visible as the load-more indicator.
            holder.loadingViewLayout.setVisibility(isLoadEnd ? View.GONE : View.VISIBLE);
            holder.loadingViewLayout.setLoadMoreComplete(isLoadEnd);
        }

        @Override
        public int getItemViewType(int position) {
            if (mList == null) {
                return 1;
            }
            // The slot one past the data is the footer, and it exists only when getItemCount adds
            // it.
            if (position == mList.size()) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            if (mList == null) {
                return 0;
            }
            // A footer slot is added only above 15 items: with 20 items the count is 21 and
            // position 20 is the footer, while with 10 items the count is 10 and there is no
            // footer.
            if (mList.size() > 15) {
                return mList.size() + 1;
            } else {
                return mList.size();
            }
        }

        @Override
        public void onClick(View v) {
            v.getId();
            // Expects the clicked view's tag to be the row's item, whose id drives the navigation.
            long id = ((BookList2Info.BookList2Item) v.getTag()).id;
            goToBookListDetail(id);
        }

        private void goToBookListDetail(long id) {
            // Opens the book-list detail route with the item id and an empty keyword.
            Navigator.to(mContext, String.format("/booklist/%1$s?keyword=%2$s", id, ""));
        }

        public void addData(List<BookList2Info.BookList2Item> data) {
            // Created on first append so the first load-more works even before any refresh.
            if (mList == null) {
                mList = new ArrayList<BookList2Info.BookList2Item>();
            }

            mList.addAll(data);
            notifyDataSetChanged();
        }

        public void resetData(List<BookList2Info.BookList2Item> data) {
            // Stores the given list by reference, so later appends go into that same list.
            mList = data;
            notifyDataSetChanged();
        }

        public void setLoadEnd(boolean loadEnd) {
            isLoadEnd = loadEnd;
        }
    }

}
