/*
 * Shows search-as-you-type suggestions in a RecyclerView and turns a tap on one into navigation.
 * The caller supplies the list with setData and the typed text with setKeyword.
 * getContentItemViewType reads each item's mType, onCreateContentItemViewHolder picks a layout
 * from it, and onBindContentItemViewHolder gives the holder the keyword, item and position and
 * registers this adapter as its click listener. Taps return through onClickItem, which reports a
 * statistic, opens a route chosen by mType and records the keyword in search history. Taps on the
 * type 9 entry return through clickMore to the AdapterActionListener.
 */
package com.daltetix.pages.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.pages.search.RecyclerViewAdapter;
import com.daltetix.pages.search.SearchActivity;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.viewholder.SearchAssociateMoreViewHolder;
import com.daltetix.pages.search.viewholder.SearchAssociateViewHolder;
import com.daltetix.pages.search.viewholder.SearchBaseViewHolder;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDSearchSetting;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.URLEncoder;
import java.util.List;

public class SearchAssociateAdapter extends RecyclerViewAdapter implements SearchAssociateMoreViewHolder.OnViewClickListener, SearchBaseViewHolder.onClickItemListener {

    /**
     * Kept by reference, not copied, and setData does not notify the view, so the caller must
     * refresh the adapter after replacing it.
     */
    private List<SearchItem> mData;
    /**
     * Passed to every bound holder; on a tap it is URL-encoded into the book-list route and stored
     * in search history.
     */
    private String mKeyword;
    /**
     * Cast to SearchActivity in onClickItem for types 1 and 4, so taps on those rows require the
     * adapter to be built with that activity.
     */
    private Context mContext;
    private AdapterActionListener mAdapterActionListener;
    private String mFromSource;

    public SearchAssociateAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setData(List<SearchItem> data) {
        mData = data;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setAdapterActionListener(AdapterActionListener adapterActionListener) {
        mAdapterActionListener = adapterActionListener;
    }

    @Override
    protected int getContentItemCount() {
        AppMethodBeat.i(71488);
        // A list that was never set counts as zero rows rather than failing.
        int count = mData == null ? 0 : mData.size();
        AppMethodBeat.o(71488);
        return count;
    }

    @Override
    protected int getContentItemViewType(int position) {
        AppMethodBeat.i(71489);
        // Out-of-range positions, a null list and null items all give type 0, which
        // onCreateContentItemViewHolder does not match, so such rows get an empty View.
        if (mData != null && position >= 0 && position < mData.size()) {
            SearchItem searchItem = mData.get(position);
            int type = searchItem != null ? searchItem.mType : 0;
            AppMethodBeat.o(71489);
            return type;

        }
        AppMethodBeat.o(71489);
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(71490);
        if (viewType == 8) {
            // bookshelf book
            View convertView = mInflater.inflate(R.layout.search_bookshelf_list_item, parent, false);
            SearchAssociateViewHolder holder = new SearchAssociateViewHolder(convertView);
            AppMethodBeat.o(71490);
            return holder;

        } else if (viewType == 9) {
            // "show all bookshelf" entry
            View convertView = mInflater.inflate(R.layout.search_more_layout, parent, false);
            convertView.setVisibility(View.VISIBLE);
            SearchAssociateMoreViewHolder holder = new SearchAssociateMoreViewHolder(convertView);
            holder.setViewClickListener(this);
            AppMethodBeat.o(71490);
            return holder;

        } else if (viewType == 1 || viewType == 2 || viewType == 3
                || viewType == 5 || viewType == 4
                || viewType == 6 || viewType == 7) {
            View convertView = mInflater.inflate(R.layout.search_bookshelf_list_item, parent, false);
            SearchAssociateViewHolder holder = new SearchAssociateViewHolder(convertView);
            AppMethodBeat.o(71490);
            return holder;
        }
        // Fallback for any other type, including 0: a bare View with nothing to bind.
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(new View(mContext));
        AppMethodBeat.o(71490);
        return holder;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int realPosition) {
        AppMethodBeat.i(71491);
        // Holders that are not SearchBaseViewHolder get no data and no click listener.
        if (!(holder instanceof SearchBaseViewHolder)) {
            AppMethodBeat.o(71491);
            return;
        }
        SearchBaseViewHolder searchBaseViewHolder = (SearchBaseViewHolder)holder;
        // Keyword, item and position are set before bindView so the bind sees this row's values;
        // realPosition indexes mData directly.
        searchBaseViewHolder.setKey(mKeyword);
        searchBaseViewHolder.setItem(mData.get(realPosition));
        searchBaseViewHolder.setPosition(realPosition);
        searchBaseViewHolder.bindView(realPosition);
        // Clicks come back to onClickItem, which looks the item up again by position through
        // getSearchItem.
        searchBaseViewHolder.setOnClickItemListener(this);
        AppMethodBeat.o(71491);
    }


    @Override
    public Object getItem(int position) {
        AppMethodBeat.i(71495);
        Object obj = getSearchItem(position);
        AppMethodBeat.o(71495);
        return obj;
    }

    public SearchItem getSearchItem(int position) {
        AppMethodBeat.i(71492);
        SearchItem item;
        if (null == mData) {
            AppMethodBeat.o(71492);
            return null;
        }
        // Bounds check: with 3 items, positions 0 to 2 return an item, while -1 or 3 return null.
        if (position > -1 && position < mData.size()) {
            item = mData.get(position);
        } else {
            AppMethodBeat.o(71492);
            return null;
        }
        AppMethodBeat.o(71492);
        return item;
    }

    @Override
    public void clickMore(int position) {
        AppMethodBeat.i(71493);
        // Only the value 9 calls onShowAllBookShelf; any other value, or a missing listener, does
        // nothing.
        if (position == 9) {
            if (mAdapterActionListener != null) {
                mAdapterActionListener.onShowAllBookShelf();
            }
        }
        AppMethodBeat.o(71493);
    }

    @Override
    public void onClickItem(int position) {
        AppMethodBeat.i(71494);
        SearchItem item = getSearchItem(position);
        if (item == null) {
            AppMethodBeat.o(71494);
            return;
        }
        // Type 1 routes by the activity's origin. Origin 1 opens the book detail, and origin 2
        // builds an add-to-book-list route: list 5 and book 42 give
        // "/booklist/5/book/42/add?from=search". Any other origin only reports the click.
        if (item.mType == 1) {
            TogetherStatistic.statisticSearchAssociateBookClick(item.mId + "", "other");
            SearchActivity searchActivity = (SearchActivity) mContext;
            if (searchActivity.getOrigin() == 1) {
                Navigator.openBookDetail(mContext, item.mId);
            } else if (searchActivity.getOrigin() == 2) {
                String url = String.format("/booklist/%1$s/book/%2$s/add?from=search",
                        searchActivity.mBookListId, item.mId);
                Navigator.to(mContext, url);
            }
        } else if (item.mType == 2) {
            TogetherStatistic.statisticSearchAssociateAuthorClick(item.mId + "");
            Navigator.to(mContext, String.format("/author/%1$s", item.mId + ""));
        } else if (item.mType == 3) {
            TogetherStatistic.statisticSearchAssociateTagClick(item.mId + "");
            Navigator.to(mContext, String.format("/tag/%1$s?source=%2$s", item.mId, "search"));
        } else if (item.mType == 4) {
            TogetherStatistic.statisticSearchAssociateBookListClick(item.mId + "");
            SearchActivity searchActivity = (SearchActivity) mContext;
            // Only origin 1 navigates. String.valueOf turns a null keyword into the text "null"
            // before it is URL-encoded.
            if (searchActivity.getOrigin() == 1) {
                Navigator.to(mContext, String.format("/booklist/%1$s?keyword=%2$s", item.mId, URLEncoder.encode(String.valueOf(mKeyword))));
            }
        } else if (item.mType == 8) {
            TogetherStatistic.statisticSearchAssociateBookClick(item.mId + "", "library");
            // Type 8 skips any detail page and opens the reading screen for the id.
            Navigator.openReadingActivity(mContext, item.mId);
        }else if (item.mType == 5) {
            TogetherStatistic.statisticSearchAssociateRoleClick(item.mId + "");
            Navigator.to(mContext, String.format("/role/%1$s?showBook=1", item.mId));
        }else if (item.mType == 6) {
            TogetherStatistic.statisticSearchAssociateExchangeCodeClick(item.name);
            // Type 6 uses the item's name, URL-encoded, as the gift id instead of mId.
            Navigator.to(mContext, String.format("/my/gift?id=%1$s&showMember=1", URLEncoder.encode(item.name)));
        }else if (item.mType == 7) {
            TogetherStatistic.statisticSearchAssociateActivityClick(item.mActivityDesc, item.mActivityLinkUrl);
            // Type 7 navigates to whatever link the item carries.
            Navigator.to(mContext, item.mActivityLinkUrl);
        }

        // Runs for every non-null item, including types that no branch matches, so the keyword is
        // stored even when nothing opens.
        QDSearchSetting.getInstance().addSearchKey(mKeyword, 3);
        AppMethodBeat.o(71494);
    }

    /**
     * Implemented by the screen that hosts the list; this adapter calls only onShowAllBookShelf.
     */
    public interface AdapterActionListener {
        void onShowAllBookShelf();

        void goSearch();
    }
}
