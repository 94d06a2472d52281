/*
 * Shows a vertical card of up to three recommended book lists for one book, with a "more" row that
 * opens the full set. Callers set the title, total, book id and page id, then call bindData.
 * bindData filters the incoming beans into mRecomBookListArray and hands that array to a fresh
 * MyAdapter, and the whole view hides itself when nothing survives the filter. A row tap opens
 * that list's detail route, and a tap on the brief text toggles it. Both click handlers send
 * page-specific statistics keyed on mPageId and mBookId, so those setters should run before the
 * user can click.
 */
package com.daltetix.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.BookListInfoBean;
import com.jaltelio.QDReader.component.entity.RecomBookListSimpleItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.belveren.bookshelf.view.QDTripleOverloppedImageView2;

import java.util.ArrayList;
import java.util.List;

public class RecomBookListRelativeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTitleTv;
    private TextView mMoreTv;
    private View mMoreLayout;
    private ImageView mMoreIv;
    /**
     * Holds the filtered items now shown. It is created on the first non-empty bind, then reused
     * and cleared, and the adapter and getDataList share it by reference.
     */
    private ArrayList<RecomBookListSimpleItem> mRecomBookListArray;
    private long mTotal;
    private long mBookId;
    private int mPageId;
    /**
     * Sets the upper bound on the indexes examined in generateArrayFromBookList, so entries that
     * the filter skips still count toward it.
     */
    private int mMaxItemCount = 3;

    public RecomBookListRelativeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecomBookListRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated with a null parent and then added, so inflate does not apply the
        // layout root's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recom_book_list_short_detail_layout, null);
        this.addView(view);
        mTitleTv = view.findViewById(R.id.tvTitle);
        mMoreLayout = view.findViewById(R.id.more_ll);
        mMoreTv = view.findViewById(R.id.more_tv);
        mMoreIv = view.findViewById(R.id.more_arrow);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Focus and nested scrolling are turned off so the inner list does not take focus and
        // scrolls with its enclosing container rather than on its own.
        mRecyclerView.clearFocus();
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMoreLayout.setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTotal(long total) {
        this.mTotal = total;
        // The total is passed as a string into the tiao template, so a total of 12 fills the
        // placeholder with "12".
        mMoreTv.setText(String.format(getResources().getString(R.string.tiao), mTotal + ""));
        // The more row appears only when the total exceeds the three rows shown: a total of 3
        // hides it and 4 shows it.
        mMoreLayout.setVisibility(mTotal <= 3 ? GONE : VISIBLE);
    }

    public void setBookId(long bookId) {
        this.mBookId = bookId;
    }

    public void setPageId(int pageId) {
        this.mPageId = pageId;
    }

    /**
     * The array is rebuilt before the adapter is replaced, and the view's visibility follows the
     * filtered result.
     */
    public void bindData(List<BookListInfoBean> recomBookLists) {
        generateArrayFromBookList(recomBookLists);
        bindRecyclerView();
    }

    private void generateArrayFromBookList(List<BookListInfoBean> recomBookLists) {
        // Null or empty input empties any existing array but keeps the object, so bindRecyclerView
        // then hides the view.
        if (recomBookLists == null || recomBookLists.size() < 1) {
            if (mRecomBookListArray != null) {
                mRecomBookListArray.clear();
            }
            return;
        }
        if (mRecomBookListArray == null) {
            mRecomBookListArray = new ArrayList<>();
        } else {
            mRecomBookListArray.clear();
        }
        // Only the first mMaxItemCount indexes are examined. With five beans where the second has
        // no book ids, this yields two items, from indexes 0 and 2.
        for (int i = 0; i < recomBookLists.size() && i < mMaxItemCount; i++) {
            BookListInfoBean info = recomBookLists.get(i);
            // A bean is kept only when it is non-null and carries at least one book id.
            if (info != null && info.getBookId() != null
                    && info.getBookId().size() > 0) {
                mRecomBookListArray.add(new RecomBookListSimpleItem(info));
            }
        }
    }

    private void bindRecyclerView() {
        // The array is still null when bindData has only ever received empty input.
        if (mRecomBookListArray == null || mRecomBookListArray.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A new adapter is created on each bind, and it holds a reference to the same array rather
        // than a copy.
        mRecyclerView.setAdapter(new MyAdapter(mContext, mRecomBookListArray));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.more_ll) {
            // Opens the book-list screen with this book's id and the total count before any
            // end-page statistic is sent.
            Navigator.openBookListActivity(mContext, mBookId, mTotal);
            // 10002: book end page
            if (mPageId == 10002) {
                TogetherStatistic.statisticBookEndAllBookList(mBookId);
            }
        }
    }

    /**
     * Returns the live internal array that the adapter also uses, or null before any non-empty
     * bind.
     */
    public List<RecomBookListSimpleItem> getDataList() {
        return mRecomBookListArray;
    }

    /**
     * Static, so it holds only view references. content stores the brief of the bound item.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public QDTripleOverloppedImageView2 bookCovers;
        public TextView bookListName;
        public TextView numAndCollect;
        public TextView author;
        public TextView recommendTextView;
        public View more;
        public View divider;
        public String content;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookCovers = itemView.findViewById(R.id.covers);
            bookListName = itemView.findViewById(R.id.book_list_name);
            numAndCollect = itemView.findViewById(R.id.tv1);
            author = itemView.findViewById(R.id.tv2);
            recommendTextView = itemView.findViewById(R.id.recommend_tv);
            more = itemView.findViewById(R.id.tv_book_list_desc_expand);
            divider = itemView.findViewById(R.id.vItemDivider);
        }
    }

    /**
     * A non-static inner class, so its click handler can read the outer mPageId and mBookId.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        private List<RecomBookListSimpleItem> list;
        private Context context;

        public MyAdapter(Context context, List<RecomBookListSimpleItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recom_book_list_simple_layout2, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            // This one adapter instance listens for both the row and its brief text, and onClick
            // tells them apart by view id.
            holder.itemView.setOnClickListener(this);
            holder.recommendTextView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            RecomBookListSimpleItem item = list.get(position);
            holder.recommendTextView.setText(item.getBrief());
            holder.author.setText(item.getCreatorName());
            String numAndCollectText = String.format(context.getString(R.string.book_detail_recombooklist_booknum_collectnum), item.getInclusiveBookCount(), item.getBeCollectedCount());
            holder.numAndCollect.setText(numAndCollectText);
            holder.bookListName.setText(item.getName());
            holder.bookCovers.setBookCover(item.getCoverLeftImageId(), item.getCoverMiddleImageId(), item.getCoverRightImageId());
            // The row is tagged with its item for onClick, while the brief view is tagged with its
            // holder.
            holder.itemView.setTag(item);
            holder.recommendTextView.setTag(holder);

            // The last row's divider is hidden but still takes its space: with three rows,
            // position 2 gets INVISIBLE.
            holder.divider.setVisibility(position == list.size() - 1 ? INVISIBLE : VISIBLE);
            holder.content = item.getBrief();
            holder.more.setTag(item.getBrief());
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            // Any click other than on the brief text is a row click, and the row's tag is the
            // bound item.
            if (id != R.id.recommend_tv) {
                RecomBookListSimpleItem item = (RecomBookListSimpleItem) v.getTag();
                goToBookListDetail(item.getListId());
                // 10001: book detail page, 10002: book end page
                if (mPageId == 10001) {
                    // indexOf gives the item's position within the filtered list, which is
                    // reported as the click position.
                    TogetherStatistic.statisticBookDetailBookListClick(mBookId, item.getListId(), list.indexOf(item));
                }
                if (mPageId == 10002) {
                    TogetherStatistic.statisticBookEndBookList(mBookId, item.getListId());
                }
            } else {
                ((MultipleTextView) v).triggerStatusChange();
            }
        }

        private void goToBookListDetail(long listId) {
            // Builds a route with the list id as the path segment and an empty keyword, so list id
            // 42 gives /booklist/42?keyword=.
            Navigator.to(context, String.format("/booklist/%1$s?keyword=%2$s", listId, ""));
        }
    }
}
