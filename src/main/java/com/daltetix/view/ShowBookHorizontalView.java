/*
 * Renders a section of up to four books in a four-column grid, headed either by a plain title or
 * by an author block, and routes taps to book or author pages. Each of the three dataBind
 * overloads turns its source (a JSON array, an author's book list, or similar-book
 * recommendations) into Item objects, builds a new adapter over them, and shows or hides the whole
 * section. The view starts hidden until one of them receives data. bindSimpleTitle and
 * bindTitleLayout choose the header and set mShowTitle, which, together with mPageId and mStatus,
 * decides which click statistic the adapter reports. The hosting context must be a BaseActivity,
 * because both constructors cast it.
 */
package com.daltetix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.LastInfo;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.BookUtil;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBookHorizontalView extends LinearLayout implements View.OnClickListener {

    TextView mSimpleTitle;

    View mTitleLayout;

    ImageView mAvatar;

    TextView mAuthor;

    TextView mAuthorInfo;

    TextView mDesc;

    RecyclerView mRecyclerView;

    View mMore;

    BaseActivity mContext;

    LayoutInflater mLayoutInflater;

    JSONArray mJsonArray;

    String mMoreUrl;

    Class<?> mFromClass;

    /**
     * The id of the book this section belongs to, passed to every click statistic alongside the id
     * of the tapped book.
     */
    long mQDBookId;

    private String mAddFrom = "";
    int mPageId;
    private String mBookType = "-1";
    private String mStatus = "";

    /**
     * Replaced by a new list on each dataBind that has data; the current adapter holds a reference
     * to this same list.
     */
    List<Item> mDataList = new ArrayList<>();

    /**
     * True after bindTitleLayout and false after bindSimpleTitle; it decides which statistic a
     * book tap reports.
     */
    boolean mShowTitle = false;

    String mTitle;

    View mTopLine;

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            name = (TextView) itemView.findViewById(R.id.name);
            author = (TextView) itemView.findViewById(R.id.author);
        }

        public ImageView cover;
        public TextView name;
        public TextView author;
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;
        private List<Item> list;


        public MyAdapter(Context context, List<Item> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_showbook_horizontal_view, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            holder.itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            GlideLoaderUtil.load(holder.cover, BookApi.getCoverImageUrl(list.get(position).bookId),
                    R.drawable.defaultcover, R.drawable.defaultcover);

            holder.name.setText(list.get(position).bookName);

            String author = list.get(position).authorName;

            if (TextUtils.isEmpty(author)) {
                holder.author.setVisibility(View.GONE);
            } else {
                holder.author.setText(author);
                holder.author.setVisibility(View.VISIBLE);
            }

            // The tag carries the Item so the shared onClick can recover which book was tapped.
            holder.itemView.setTag(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public void onClick(View v) {
            Item item = (Item) v.getTag();

            Navigator.openBookDetail(context, item.bookId);

            // With a plain title, page id 10001 reports a similar-book click with the item's
            // position, and page id 10002 reports one of two recommendation events, chosen by
            // whether BookUtil treats mStatus as ended. With the author header, only page id 10001
            // reports, as an author-book click. Any other page id opens the book without
            // reporting.
            if (!mShowTitle) {
                if (mPageId == 10001) {
                    // indexOf finds the tapped item's position among the at most four shown. Item
                    // has no equals override, so the match is by identity.
                    TogetherStatistic.statisticBookDetailSimilarClick(item.bookId, list.indexOf(item), mQDBookId);
                }

                if (mPageId == 10002) {
                    if (BookUtil.isBookEnd(mStatus)) {
                        TogetherStatistic.statisticBookEndRecommendBook2(item.bookId, mQDBookId);
                    } else {
                        TogetherStatistic.statisticBookEndRecommendBook(item.bookId, mQDBookId);
                    }
                }
            }

            if (mShowTitle && mPageId == 10001) {
                TogetherStatistic.statisticBookDetailAuthorSubBookClick(item.bookId, list.indexOf(item), mQDBookId);
            }
        }
    }

    public static class Item {
        public long bookId;
        long authorId;
        String bookName;
        String authorName;
    }

    public ShowBookHorizontalView(Context context) {
        super(context);
        mContext = (BaseActivity) context;
        init();
    }

    public ShowBookHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (BaseActivity) context;
        init();
    }

    /**
     * 传入的字符串，在屏幕上所占的像素宽度
     */
    private float getTextViewPaintWidth(TextView textView, String strokeWidth) {
        return textView.getPaint().measureText(strokeWidth);
    }

    /**
     * 传入的字符串，在屏幕上所占的像素宽度
     */
    private int getTextViewPaintIntWidth(TextView textView, String strokeWidth) {
        // Truncates toward zero, so a measured width of 37.8 pixels becomes 37.
        return (int) getTextViewPaintWidth(textView, strokeWidth);
    }

    public void setAddFrom(String addFrom) {
        this.mAddFrom = addFrom;
    }

    public void setPageId(int pageId) {
        this.mPageId = pageId;
    }

    public String getAddFrom() {
        return this.mAddFrom;
    }

    /**
     * Called by both constructors after mContext is set, because inflation uses it.
     */
    private void init() {

        setOrientation(VERTICAL);

        mLayoutInflater = LayoutInflater.from(mContext);

        mLayoutInflater.inflate(R.layout.showbook_horizontal_layout, this, true);

        mTopLine = (View) findViewById(R.id.top_line);

        mSimpleTitle = (TextView) findViewById(R.id.simple_title);

        mTitleLayout = (View) findViewById(R.id.title_ly);

        mAvatar = (ImageView) findViewById(R.id.avatar);

        mAuthor = (TextView) findViewById(R.id.author_name);

        mAuthorInfo = (TextView) findViewById(R.id.author_info);

        mMore = findViewById(R.id.more);

        mDesc = (TextView) findViewById(com.welvitec.app.R.id.desc);

        mRecyclerView = (RecyclerView) findViewById(R.id.horizontal_book_list);

        mRecyclerView.clearFocus();
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // With nested scrolling off, an enclosing scroll container does the scrolling. The grid
        // never holds more than one row of four.
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        mTitleLayout.setOnClickListener(this);

        // Stays hidden until a dataBind call finds data.
        setVisibility(View.GONE);
    }

    public void setmBookType(String mBookType) {
        this.mBookType = mBookType;
    }

    public void dataBind(String moreUrl, JSONArray array, Class<?> fromClass, long qdBookId) {

        mJsonArray = array;
        mMoreUrl = moreUrl;
        mFromClass = fromClass;
        mQDBookId = qdBookId;

        // Null or empty input hides the section and its more link. The fields assigned above are
        // still updated.
        if (mJsonArray == null || mJsonArray.length() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // A capacity of 4 matches the cap in the loop below.
        mDataList = new ArrayList<ShowBookHorizontalView.Item>(4);

        // Takes at most the first four entries. An entry that is not a JSON object throws
        // JSONException, which is logged and the entry skipped, so fewer than four items may show.
        for (int i = 0; i < array.length() && i < 4; i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);

                Item item = new Item();
                // Ids are read as strings with "0" as the default, so a missing key yields id 0.
                item.authorId = Long.parseLong(jsonObject.optString("authorId", "0"));
                item.bookId = Long.parseLong(jsonObject.optString("bookId", "0"));
                item.authorName = jsonObject.optString("authorName");
                item.bookName = jsonObject.optString("bookName");
                mDataList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter is set on every call rather than notifying the old one.
        mRecyclerView.setAdapter(new MyAdapter(mContext, mDataList));

        // Unlike the other overloads, this one shows the more link whenever there is any data,
        // even with four or fewer entries.
        mMore.setVisibility(View.VISIBLE);
    }

    public void dataBind(String moreUrl, LastInfo.AuthorInfoBean authorInfoBean, Class<?> fromClass, long qdBookId) {

        mMoreUrl = moreUrl;
        mFromClass = fromClass;
        mQDBookId = qdBookId;

        // authorInfoBean itself must be non-null; only its item list is checked.
        if (authorInfoBean.getItems() == null || authorInfoBean.getItems().size() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        List<LastInfo.AuthorInfoBean.ItemsBeanX> list = authorInfoBean.getItems();
        mDataList = new ArrayList<ShowBookHorizontalView.Item>(4);

        for (int i = 0; i < list.size() && i < 4; i++) {

            LastInfo.AuthorInfoBean.ItemsBeanX recommendInfoBean = list.get(i);

            Item item = new Item();
            // Every item takes the author id from the bean. No author name is set, so each card
            // hides its author line.
            item.authorId = Long.parseLong(authorInfoBean.getAuthorId());
            item.bookId = Long.parseLong(recommendInfoBean.getBookId());
            item.bookName = recommendInfoBean.getBookName();
            mDataList.add(item);
        }

        mRecyclerView.setAdapter(new MyAdapter(mContext, mDataList));

        // The more link appears only when some entries do not fit: 5 entries show four books plus
        // the link, while 4 entries show no link.
        mMore.setVisibility(list.size() > 4 ? View.VISIBLE : View.GONE);
    }

    public void dataBind(String moreUrl, List<LastInfo.SimilarRecommendInfoBean> lists, Class<?> fromClass, long qdBookId) {
        mMoreUrl = moreUrl;
        mFromClass = fromClass;
        mQDBookId = qdBookId;

        if (lists == null || lists.size() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);

        mDataList = new ArrayList<ShowBookHorizontalView.Item>(4);

        //条数控制，UI最多展示4条
        for (int i = 0; i < lists.size() && i < 4; i++) {

            LastInfo.SimilarRecommendInfoBean recommendInfoBean = lists.get(i);

            Item item = new Item();
            // The author id stays at its default of 0 for similar recommendations.
            item.bookId = Long.parseLong(recommendInfoBean.getBookId());
            item.bookName = recommendInfoBean.getBookName();
            item.authorName = recommendInfoBean.getAuthorName();
            mDataList.add(item);
        }

        mRecyclerView.setAdapter(new MyAdapter(mContext, mDataList));

        mMore.setVisibility(lists.size() > 4 ? View.VISIBLE : View.GONE);
    }

    public void bindSimpleTitle(String title) {

        this.mTitle = title;
        mSimpleTitle.setVisibility(View.VISIBLE);
        mTitleLayout.setVisibility(View.GONE);
        mSimpleTitle.setText(title);
        // A plain title switches book-tap statistics to the similar and recommendation branch in
        // the adapter.
        mShowTitle = false;
    }

    public void bindTitleLayout(long authorId, String authorName, String desc, String avatarUrl, int bookCount, String totalMatch) {

        mSimpleTitle.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);
        // The author id is stored as a boxed Long tag and read back in onClick to build the author
        // route.
        mTitleLayout.setTag(authorId);

        GlideLoaderUtil.loadCropCircle(mAvatar, avatarUrl, R.drawable.default_avatar,
                R.drawable.default_avatar);

        mAuthor.setText(authorName);

        mDesc.setText(desc);
        mDesc.setVisibility(!TextUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);

        // Both format arguments are strings: totalMatch first, then bookCount turned into text by
        // concatenation.
        mAuthorInfo.setText(String.format(getResources().getString(R.string.author_info), totalMatch, bookCount + ""));

        mShowTitle = true;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_ly) {
            // The stored author id is formatted into a route, so tag 42 gives "/author/42".
            Navigator.to(mContext, String.format("/author/%1$s", v.getTag() + ""));
        }
    }

    public boolean isQDReader() {
        // The match ignores case, so "QD" and "qd" both pass, while the default "-1" does not.
        return mBookType != null && "qd".equalsIgnoreCase(mBookType);
    }

    /**
     * Returns the live list the current adapter uses, not a copy; it is empty until a dataBind
     * call with data.
     */
    public List<Item> getDataList() {
        return mDataList;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}
