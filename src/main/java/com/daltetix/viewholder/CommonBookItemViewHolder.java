/*
 * Binds one search-result row whose layout depends on SearchItem.mType, and sends taps on that row
 * to the matching screen. The constructors store the context, style and search key and register
 * this holder as the row's click listener. bindView looks up the views for the item's type,
 * highlights mKey inside names, and fills in text and images. onClick reads the mItem and mKey
 * left by bindView, so a row must be bound before it is tapped. setKey, setSortType and setCardId
 * change what later binds and statistics calls receive.
 */
package com.daltetix.viewholder;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.support.v7.app.QDFontTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.SearchActivity;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.daltetix.view.BookListView;
import com.daltetix.view.HotWordsView;
import com.belveren.search.SearchStatisticUtil;

import java.net.URLEncoder;

/**
 * View references are public fields that bindView looks up again on every call, because the set of
 * views it needs depends on the item's type.
 */
public class CommonBookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    //样式1 蓝色分割
    public static final int STYLE_BLUE_ITEM = 1;
    //样式2 精度更高
    public static final int STYLE_ACCUATE_ITEM = 2;
    public ImageView mIvCover;
    public TextView mTvBookName;
    public TextView mTvAuthorName;
    public TextView mTvAuthorInfo;
    public TextView mTvBookInfo;
    public TextView mTvBookWords;
    public TextView mTvInShelf;
    public HotWordsView mHotWordsBookType;
    /**
     * Set by bindView and read by onClick, so a click always acts on the last bound item.
     */
    private SearchItem mItem;
    Context mContext;
    private int mStyle;
    /**
     * Search keyword: bindView uses it for highlighting, and onClick passes it into the statistics
     * calls and the booklist URL.
     */
    private String mKey;
    private View mView;
    public TextView mTvRoleInfo;
    public TextView mTvRoleName;
    public RelativeLayout mRlCoverView;
    public ImageView mIvBookListCover1;
    public ImageView mIvBookListCover2;
    public ImageView mIvBookListCover3;
    public LinearLayout mLLShowAll;
    public TextView mTvShowAll;
    public RelativeLayout mRLAuthor;
    public TextView mTvBookList;
    /**
     * True in a booklist context. It turns off keyword highlighting of the booklist name and
     * count, hides tv_booklist, and makes a booklist click send the booklist-more statistic
     * instead of the search one.
     */
    private boolean mFromBooklist = false;
    /**
     * Read only by the booklist-more click statistic.
     */
    private long mCardId;
    /**
     * Passed through unchanged to every search click statistic.
     */
    private String mSortType;

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setSortType(String sortType) {
        mSortType = sortType;
    }

    public void setCardId(long cardId) {
        mCardId = cardId;
    }

    public CommonBookItemViewHolder(Context context, View itemView, int style, String key) {
        super(itemView);
        this.mContext = context;
        this.mStyle = style;
        this.mKey = key;
        this.mView = itemView;
        // The whole row is clickable; onClick routes any view other than tv_showall by
        // mItem.mType.
        mView.setOnClickListener(this);
    }

    public CommonBookItemViewHolder(Context context, View itemView, int style, String key, boolean fromBooklist) {
        super(itemView);
        this.mContext = context;
        this.mStyle = style;
        this.mKey = key;
        this.mView = itemView;
        mView.setOnClickListener(this);
        // Same setup as the four-argument constructor, plus the booklist-context flag.
        mFromBooklist = fromBooklist;
    }

    public CommonBookItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Stores the item first, so that onClick and the cover loading below read the same row.
     */
    public void bindView(SearchItem item, int position) {
        this.mItem = item;
        // Types 0 and 1 share the book layout.
        if (item.mType == 1 || item.mType == 0) {
            mIvCover = (ImageView) mView.findViewById(R.id.iv_cover);
            mTvBookName = (TextView) mView.findViewById(R.id.tv_book_name);
            mTvBookInfo = (TextView) mView.findViewById(R.id.tv_book_info);
            mTvAuthorName = (TextView) mView.findViewById(R.id.tv_book_author);
            mTvBookWords = (TextView) mView.findViewById(R.id.tv_book_words);
            mHotWordsBookType = (HotWordsView) mView.findViewById(R.id.hotView_book_type);
            mTvInShelf = (TextView) mView.findViewById(R.id.tv_in_shelf);
            // The badge is hidden first and shown again only for a shelved book, so a recycled row
            // does not keep the previous book's badge.
            mTvInShelf.setVisibility(View.GONE);
            if (QDBookManager.getInstance().isBookInShelf(item.mId)) {
                mTvInShelf.setVisibility(View.VISIBLE);
            }
            mHotWordsBookType.setCount(1);
            mHotWordsBookType.setDiction(false);
            // Clearing the tag views first stops tags from piling up when a recycled row is bound
            // again.
            mHotWordsBookType.removeAllViews();
            // at most three tags
            for (int i = 0; i < item.mTags.size() && i < 3; i++) {
                String tag = item.mTags.get(i);
                QDFontTextView qdFontTextView = new QDFontTextView(mView.getContext(), null);
                qdFontTextView.setText(tag);
                qdFontTextView.setGravity(Gravity.CENTER);
                qdFontTextView.setTextSize(11);
                qdFontTextView.setTextColor(ContextCompat.getColor(mView.getContext(), R.color.color_78757a));
                qdFontTextView.getPaint();
                // Each tag has a fixed height of 16dp, converted to pixels.
                qdFontTextView.setHeight(DpUtil.dp2px(16));
                mHotWordsBookType.addView(qdFontTextView);
            }
            // Highlighting is applied only when the name contains mKey; otherwise the name is set
            // as plain text.
            if (item.name != null && item.name.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.name, mKey, mTvBookName);
            } else {
                mTvBookName.setText(item.name);
            }
            if (item.mAuthorName != null && item.mAuthorName.contains(mKey)) {
                // The highlight span is applied over the combined author, status and count string
                // that goes into tv_book_words, not over the author name alone.
                QDStringUtil.setForegroundColorSpan(item.mAuthorName + "\u00b7" + item.mBookStatus + "\u00b7" + item.mCount + "\u5b57", mKey, mTvBookWords);
            } else {
                mTvBookWords.setText(item.mAuthorName + "\u00b7" + item.mBookStatus + "\u00b7" + item.mCount + "\u5b57");
            }
            mTvBookInfo.setText(QDStringUtil.compileFixStr(item.mDesc));
            // tv_book_author stays hidden for books, because the author is shown inside
            // tv_book_words.
            mTvAuthorName.setVisibility(View.GONE);
            // The cover URL is derived from the book id, and the default cover is passed for both
            // fallback drawables.
            GlideLoaderUtil.load(mIvCover, BookApi.getCoverImageUrl(
                    item.mId), R.drawable.defaultcover, R.drawable.defaultcover);
        } else if (item.mType == 2) {
            // Author row: the name is highlighted like a book name, and the avatar comes from
            // mAuthorImageUrl instead of an id-based URL.
            mRLAuthor = (RelativeLayout) mView.findViewById(R.id.rl_item_author);
            mIvCover = (ImageView) mView.findViewById(R.id.iv_cover);
            mTvAuthorName = (TextView) mView.findViewById(R.id.tv_author_name);
            mTvAuthorInfo = (TextView) mView.findViewById(R.id.tv_author_info);
            if (item.mAuthorName != null && item.mAuthorName.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mAuthorName, mKey, mTvAuthorName);
            } else {
                mTvAuthorName.setText(item.mAuthorName);
            }
            mTvAuthorInfo.setText(QDStringUtil.compileFixStr(item.mDesc));
            // The avatar is cropped to a circle, with the default avatar passed for both fallback
            // drawables.
            GlideLoaderUtil.loadCropCircle(mIvCover, mItem.mAuthorImageUrl, R.drawable.default_avatar,
                    R.drawable.default_avatar);
        } else if (item.mType == 3) {

        } else if (item.mType == 5) {
            // Role row: the role name gets keyword highlighting, and the book line is the
            // role_of_book format filled with item.name.
            mTvRoleName = (TextView) mView.findViewById(R.id.tv_role_name);
            mTvRoleInfo = (TextView) mView.findViewById(R.id.tv_role_info);
            mTvBookName = (TextView) mView.findViewById(R.id.tv_bookname);
            if (item.mRoleName != null && item.mRoleName.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mRoleName, mKey, mTvRoleName);
            } else {
                mTvRoleName.setText(item.mRoleName);
            }
            // An empty description clears tv_role_info.
            if (!TextUtils.isEmpty(item.mDesc)) {
                mTvRoleInfo.setText(QDStringUtil.compileFixStr(item.mDesc));
            } else {
                mTvRoleInfo.setText("");
            }
            mTvBookName.setText(String.format(mContext.getString(R.string.role_of_book), item.name));
        } else if (item.mType == 4) {
            // Booklist row: the name, owner, book count, collect count, up to three covers and a
            // show-all control.
            mTvBookList = (TextView) mView.findViewById(R.id.tv_booklist);
            mTvBookName = (TextView) mView.findViewById(R.id.tv_book_name);
            mTvBookInfo = (TextView) mView.findViewById(R.id.tv_book_info);
            mTvAuthorName = (TextView) mView.findViewById(R.id.tv_book_author);
            mTvBookWords = (TextView) mView.findViewById(R.id.tv_book_words);
            int mode = QDReaderUserSetting.getInstance().getSettingIsNight();
            mRlCoverView = (RelativeLayout) mView.findViewById(R.id.rl_cover);
            // A night-mode setting of 1 dims the cover cluster to half opacity; any other value
            // leaves it fully opaque.
            mRlCoverView.setAlpha(mode == 1 ? 0.5f : 1f);
            mIvBookListCover1 = (ImageView) mView.findViewById(R.id.iv_cover1);
            mIvBookListCover2 = (ImageView) mView.findViewById(R.id.iv_cover2);
            mIvBookListCover3 = (ImageView) mView.findViewById(R.id.iv_cover3);
            mLLShowAll = (LinearLayout) mView.findViewById(R.id.ll_showall);
            mTvShowAll = (TextView) mView.findViewById(R.id.tv_showall);
            // tv_showall also uses this holder as its listener, which is why onClick checks that
            // id before the type dispatch.
            mTvShowAll.setOnClickListener(this);
            // In a booklist context the name is never highlighted, even when it contains mKey.
            if (!mFromBooklist && item.mBookListName != null && item.mBookListName.contains(mKey))
                QDStringUtil.setForegroundColorSpan(item.mBookListName, mKey, mTvBookName);
            else {
                mTvBookName.setText(item.mBookListName);
            }
            if (mFromBooklist) {
                mTvBookList.setVisibility(View.GONE);
            }
            // For booklists, tv_book_info shows the owner name instead of a description.
            mTvBookInfo.setText(QDStringUtil.compileFixStr(item.mOwnerName));
            if (!mFromBooklist && item.mBookCntStr != null && item.mBookCntStr.contains(mKey)) {
                // The count string plus its escaped suffix is highlighted only outside a booklist
                // context and only when the count text contains mKey.
                QDStringUtil.setForegroundColorSpan(item.mBookCntStr + "\u672c\u00b7", mKey, mTvAuthorName);
            } else {
                mTvAuthorName.setText(item.mBookCntStr + "\u672c\u00b7");
            }
            // The collect count is followed by its escaped suffix text.
            mTvBookWords.setText(item.mCollectCntStr + "\u4eba\u6536\u85cf");
            // Covers fill left to right. A list of two loads cover1 and cover2 and shows the
            // default cover in cover3; a null or empty list shows it in all three.
            if (mItem.mBookCoverList != null && mItem.mBookCoverList.size() > 0) {
                GlideLoaderUtil.load(mIvBookListCover1, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(0)),
                        R.drawable.defaultcover, R.drawable.defaultcover);
                if (mItem.mBookCoverList.size() > 1) {
                    GlideLoaderUtil.load(mIvBookListCover2, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(1)),
                            R.drawable.defaultcover, R.drawable.defaultcover);
                } else {
                    mIvBookListCover2.setImageResource(R.drawable.defaultcover);
                }
                if (mItem.mBookCoverList.size() > 2) {
                    GlideLoaderUtil.load(mIvBookListCover3, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(2)),
                            R.drawable.defaultcover, R.drawable.defaultcover);
                } else {
                    mIvBookListCover3.setImageResource(R.drawable.defaultcover);
                }
            } else {
                mIvBookListCover1.setImageResource(R.drawable.defaultcover);
                mIvBookListCover2.setImageResource(R.drawable.defaultcover);
                mIvBookListCover3.setImageResource(R.drawable.defaultcover);
            }
            // Show-all is made visible only for more than one booklist. Any other count hides
            // it.
            if (mItem.mBookListCnt > 1) {
                mLLShowAll.setVisibility(View.VISIBLE);
            } else {
                mLLShowAll.setVisibility(View.GONE);
            }
            // The show-all text is filled in with the booklist count even when its container is
            // hidden. For example, a count of 1 still sets the text while the container is GONE.
            mTvShowAll.setText(String.format(mContext.getString(R.string.text_booklist), mItem.mBookListCnt));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The instrumentation hook runs first on every click, before any routing.
        VdsAgent.onClick(this, v);
        // A show-all tap lays a full-screen BookListView over the current content. This needs
        // mContext to be an Activity.
        if (v.getId() == R.id.tv_showall) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            BookListView listView = new BookListView(mContext, mItem, mKey);
            ((Activity) mContext).addContentView(listView, params);
            // The show-all statistic passes 0L where the booklist-more statistic below passes
            // mCardId.
            TogetherStatistic.statisticBookListClick(0L, mKey, mItem.mPageIndex, getAdapterPosition());
        } else if (mItem.mType == 2) {
            // The author page route is built from mAuthorId.
            String url = String.format("/author/%1$s", mItem.mAuthorId);
            Navigator.to(mContext, url);
            SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 2, mSortType, mKey);
        } else if (mItem.mType == 5) {
            // The role route always adds showBook=1.
            String url = String.format("/role/%1$s?showBook=1", mItem.mRoleId);
            Navigator.to(mContext, url);
            SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 5, mSortType, mKey);
        } else if (mItem.mType == 4) {
            // The keyword is URL-encoded into the query. String.valueOf turns a null key into the
            // text "null" instead of throwing.
            String url = String.format("/booklist/%1$s?keyword=%2$s", mItem.mBookListId, URLEncoder.encode(String.valueOf(mKey)));
            Navigator.to(mContext, url);
            if (mFromBooklist)
                TogetherStatistic.statisticBookListMoreClick(mCardId, mKey, 0, getAdapterPosition(), mItem.mBookListId);
            else
                SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 4, mSortType, mKey);
        } else if (mItem.mType == 1 || mItem.mType == 0) {
            // A book click casts mContext to SearchActivity, so book rows must be hosted by that
            // activity.
            SearchActivity activity = (SearchActivity) mContext;
            // origin 2: searching to add a book to a booklist
            if (activity.getOrigin() == 2) {
                String url = String.format("/booklist/%1$s/book/%2$s/add?from=search", activity.mBookListId, mItem.mId);
                Navigator.to(mContext, url);
                SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1, mSortType, mKey);
            } else if (QDBookManager.getInstance().isBookInShelf(mItem.mId)) {
                Navigator.openReadingActivity(mContext, mItem.mId);
                SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1, mSortType, mKey);
            } else {
                Navigator.openBookDetail(mContext, mItem.mId);
                SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1, mSortType, mKey);
            }
        }
    }
}
