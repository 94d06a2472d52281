/*
 * Binds one search-result row, choosing the child views and data to show by the item's type: 2 is
 * an author, 0 or 1 is a book, 4 is a book list and 5 is a role. bindView looks up views for that
 * type, highlights occurrences of the search key in the theme's primary color and fires an
 * exposure statistic. It stores the item in mItem so that onClick, which is set on the whole row
 * and on the book list's show-all text, can send click statistics and navigate by the same type.
 * The key, sort type and from-booklist flag are set through the constructors and setters, and they
 * feed the highlighting, the statistics and the navigation URLs.
 */
package com.daltetix.pages.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.pages.search.SearchActivity;
import com.daltetix.pages.search.SearchStatisticUtil;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.daltetix.view.BookListView;
import com.daltetix.view.HotWordsView;
import com.daltetix.view.support.QDFontTextView;

import java.net.URLEncoder;

/**
 * Describe 通用item的viewholder
 */

public class CommonBookItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * item显示样式
     */
    public static final int STYLE_BLUE_ITEM = 1;
    public static final int STYLE_ACCUATE_ITEM = 2;
    private int mStyle;
    public ImageView mIvCover;
    public TextView mTvBookWords;
    public TextView mTvBookName;
    public HotWordsView mHotWordsBookType;
    public TextView mTvBookList;
    public TextView mTvBookInfo;
    public TextView mTvAuthorName;
    public TextView mTvAuthorInfo;
    public TextView mTvInShelf; //是否在书架
    public RelativeLayout mRLAuthor;
    private View mView;
    public TextView mTvRoleName;
    public TextView mTvRoleInfo;
    /**
     * Search keyword. It is matched against names for highlighting, sent with every statistic and
     * encoded into the book list URL.
     */
    private String mKey;
    Context mContext;
    public RelativeLayout mRlCoverView;
    public ImageView mIvBookListCover1;
    public ImageView mIvBookListCover2;
    public ImageView mIvBookListCover3;
    public LinearLayout mLLShowAll;
    public TextView mTvShowAll;
    /**
     * Item from the latest bindView call. onClick reads it, so a click reflects whatever was bound
     * last.
     */
    private SearchItem mItem;
    private long mCardId;
    /**
     * When true, book list rows skip keyword highlighting and hide the tv_booklist label.
     */
    private boolean mFromBooklist = false;
    /**
     * Sort type passed through to the book exposure and click statistics.
     */
    private String mSortType;

    public void setKey(String key) {
        mKey = key;
    }

    public void setSortType(String sortType){
        mSortType = sortType;
    }

    public void setCardId(long mCardId) {
        this.mCardId = mCardId;
    }

    /**
     * Registers this holder as the row's click listener. onClick then dispatches on mItem's type.
     */
    public CommonBookItemViewHolder(Context context, View itemView, int style, String key) {
        super(itemView);
        mContext = context;
        mStyle = style;
        mKey = key;
        mView = itemView;
        mView.setOnClickListener(this);
    }

    /**
     * Same as the four-argument constructor, but also sets mFromBooklist, which changes how type 4
     * rows are bound.
     */
    public CommonBookItemViewHolder(Context context, View itemView, int style, String key, boolean fromBooklist) {
        super(itemView);
        mContext = context;
        mStyle = style;
        mKey = key;
        mView = itemView;
        mView.setOnClickListener(this);
        mFromBooklist = fromBooklist;
    }

    /**
     * Sets only the item view on the base class. mContext, mView and mKey stay null, and no click
     * listener is registered.
     */
    public CommonBookItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Views are looked up on every bind because one holder class serves several row layouts, each
     * with different ids. Types other than 0, 1, 2, 4 and 5 leave the row untouched, and position
     * is not read.
     */
    public void bindView(SearchItem item, int position) {
        mItem = item;
        // Theme color string, parsed with Color.parseColor for each highlight below.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        if (item.mType == 2) {// 作者
            mRLAuthor = mView.findViewById(R.id.rl_item_author);
            mIvCover = mView.findViewById(R.id.iv_cover);
            mTvAuthorName = mView.findViewById(R.id.tv_author_name);
            mTvAuthorInfo = mView.findViewById(R.id.tv_author_info);
            // Highlights only when the name contains the key as an exact, case-sensitive
            // substring. Otherwise the plain name is shown.
            if (item.mAuthorName != null && item.mAuthorName.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mAuthorName, mKey, mTvAuthorName, Color.parseColor(primary1));
            } else {
                mTvAuthorName.setText(item.mAuthorName);
            }
            String count = QDStringUtil.compileFixStr(mItem.mDesc);
            mTvAuthorInfo.setText(count);

            // The default avatar serves as both placeholder and error image, and the cover is
            // cropped to a circle.
            GlideLoaderUtil.loadCropCircle(mIvCover, mItem.mAuthorImageUrl, R.drawable.default_avatar, R.drawable.default_avatar);
            // Fires on each bindView call, so a row that is bound again reports again.
            TogetherStatistic.statisticSearchResultAuthor(mKey, item.mAuthorId);
        } else if (item.mType == 1 || item.mType == 0) { // 所有书
            mIvCover = mView.findViewById(R.id.iv_cover);
            mTvBookName = mView.findViewById(R.id.tv_book_name);
            mTvBookInfo = mView.findViewById(R.id.tv_book_info);
            mTvAuthorName = mView.findViewById(R.id.tv_book_author);
            mTvBookWords = mView.findViewById(R.id.tv_book_words);
            mHotWordsBookType = mView.findViewById(R.id.hotView_book_type);
            mTvInShelf = mView.findViewById(R.id.tv_in_shelf);
            // Reset to hidden before the shelf check because holders are reused. Without this, a
            // row that last showed a shelved book would keep its badge.
            mTvInShelf.setVisibility(View.GONE);
            boolean inShelf = false;
            if (QDBookManager.getInstance().isBookInShelf(item.mId)) {
                // 处理在书架中的情况，添加标志
                mTvInShelf.setVisibility(View.VISIBLE);
                inShelf = true;
            }
            String eventBookType = "";
            String tincturque = "";
            // Derives the statistic labels. For example, a type 1 book on the shelf gives
            // ("onebook", "library"), and a type 0 book not on the shelf gives ("", "other").
            if (mItem.mType == 1) {
                eventBookType = "onebook";
            }
            if (inShelf) {
                tincturque = "library";
            } else {
                tincturque = "other";
            }
            TogetherStatistic.statisticSearchresultBookcover(mKey, eventBookType, getAdapterPosition(), tincturque, mItem.mId,mSortType);

            // Clears the tag views added by the previous bind before adding new ones.
            mHotWordsBookType.setCount(1);
            mHotWordsBookType.setDiction(false);
            mHotWordsBookType.removeAllViews();
            String tagName = "";
            // 最多显示3个标签
            for (int i = 0; i < item.mTags.size(); i++) {

                tagName = item.mTags.get(i);
                // For example, with five tags, views are added for indices 0 to 2 and the loop
                // breaks at index 3.
                if (i < 3) {
                    QDFontTextView tgfs = new QDFontTextView(mView.getContext(), null);
                    tgfs.setText(tagName);
                    tgfs.setGravity(Gravity.CENTER);
                    tgfs.setTextSize(11);
                    tgfs.setTextColor(ContextCompat.getColor(mView.getContext(), R.color.color3));
                    tgfs.getPaint();
                    // Fixed 16dp tag height with centered 11sp text.
                    tgfs.setHeight(DpUtil.dp2px(16));
                    mHotWordsBookType.addView(tgfs);
                } else {
                    break;
                }
            }
            if (item.name != null && item.name.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.name, mKey, mTvBookName, Color.parseColor(primary1));
            } else {
                mTvBookName.setText(item.name);
            }
            if (item.mAuthorName != null && item.mAuthorName.contains(mKey)) {
                // Builds "author·status·count字". For example, "Li", "Ongoing" and "12" become
                // "Li·Ongoing·12字". Highlighting is only attempted when the author name itself
                // contains the key.
                QDStringUtil.setForegroundColorSpan(item.mAuthorName + "·" + item.mBookStatus + "·" + item.mCount + "字", mKey, mTvBookWords, Color.parseColor(primary1));
            } else {
                mTvBookWords.setText(item.mAuthorName + "·" + item.mBookStatus + "·" + item.mCount + "字");
            }
            mTvBookInfo.setText(QDStringUtil.compileFixStr(mItem.mDesc));

            // In book rows the author goes into mTvBookWords, so the separate author view is
            // hidden.
            mTvAuthorName.setVisibility(View.GONE);
            // The cover URL is derived from the book id alone, with the default cover as both
            // placeholder and error image.
            GlideLoaderUtil.load(mIvCover, BookApi.getCoverImageUrl(item.mId), R.drawable.defaultcover, R.drawable.defaultcover);

        } else if (item.mType == 4) {// 书单
            mTvBookList = mView.findViewById(R.id.tv_booklist);
            mTvBookName = mView.findViewById(R.id.tv_book_name);
            mTvBookInfo = mView.findViewById(R.id.tv_book_info);
            mTvAuthorName = mView.findViewById(R.id.tv_book_author);
            mTvBookWords = mView.findViewById(R.id.tv_book_words);
            // A setting value of 1 means night mode and dims the whole cover group to half
            // opacity.
            int nightMode = QDReaderUserSetting.getInstance().getSettingIsNight();

            mRlCoverView = mView.findViewById(R.id.rl_cover);
            mRlCoverView.setAlpha(nightMode == 1 ? 0.5f : 1.0f);
            mIvBookListCover1 = mView.findViewById(R.id.iv_cover1);
            mIvBookListCover2 = mView.findViewById(R.id.iv_cover2);
            mIvBookListCover3 = mView.findViewById(R.id.iv_cover3);
            mLLShowAll = mView.findViewById(R.id.ll_showall);
            mTvShowAll = mView.findViewById(R.id.tv_showall);
            // The show-all text also uses this holder as its listener. onClick checks its id
            // before looking at the item type.
            mTvShowAll.setOnClickListener(this);

            // Highlighting is off when the holder was created from a book list.
            if (!mFromBooklist && item.mBookListName != null && item.mBookListName.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mBookListName, mKey, mTvBookName, Color.parseColor(primary1));
            } else {
                mTvBookName.setText(item.mBookListName);
            }
            if (mFromBooklist) {
                mTvBookList.setVisibility(View.GONE);
            }
            mTvBookInfo.setText(QDStringUtil.compileFixStr(item.mOwnerName));
            // Appends "本·" to the count string, so "12" is shown as "12本·".
            if (!mFromBooklist && item.mBookCntStr != null && item.mBookCntStr.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mBookCntStr +"本·", mKey, mTvAuthorName, Color.parseColor(primary1));
            } else {
                mTvAuthorName.setText(item.mBookCntStr +"本·");
            }
            mTvBookWords.setText(item.mCollectCntStr + "人收藏");

            // Loads up to three cover ids in order. A null or empty list shows the default
            // covers.
            if (mItem.mBookCoverList != null && mItem.mBookCoverList.size() > 0) {
                GlideLoaderUtil.load(mIvBookListCover1, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(0)), R.drawable.defaultcover, R.drawable.defaultcover);
                if (mItem.mBookCoverList.size() > 1) {
                    GlideLoaderUtil.load(mIvBookListCover2, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(1)), R.drawable.defaultcover, R.drawable.defaultcover);
                } else {
                    mIvBookListCover2.setImageResource(R.drawable.defaultcover);
                }
                if (mItem.mBookCoverList.size() > 2) {
                    GlideLoaderUtil.load(mIvBookListCover3, BookApi.getCoverImageUrl(mItem.mBookCoverList.get(2)), R.drawable.defaultcover, R.drawable.defaultcover);
                } else {
                    mIvBookListCover3.setImageResource(R.drawable.defaultcover);
                }
            } else {
                mIvBookListCover1.setImageResource(R.drawable.defaultcover);
                mIvBookListCover2.setImageResource(R.drawable.defaultcover);
                mIvBookListCover3.setImageResource(R.drawable.defaultcover);
            }
            // The show-all row appears only for two or more lists. Its text is still formatted
            // with the count in every case.
            if (mItem.mBookListCnt > 1) {
                mLLShowAll.setVisibility(View.VISIBLE);
            } else {
                mLLShowAll.setVisibility(View.GONE);
            }
            mTvShowAll.setText(String.format(mContext.getString(R.string.text_booklist), mItem.mBookListCnt));
            TogetherStatistic.statisticSearchhotBooklist(mKey, mItem.mBookListId);
        } else if (item.mType == 5) {// 角色
            mTvRoleName = mView.findViewById(R.id.tv_role_name);
            mTvRoleInfo = mView.findViewById(R.id.tv_role_info);
            mTvBookName = mView.findViewById(R.id.tv_bookname);
            if (item.mRoleName != null && item.mRoleName.contains(mKey)) {
                QDStringUtil.setForegroundColorSpan(item.mRoleName, mKey, mTvRoleName, Color.parseColor(primary1));
            } else {
                mTvRoleName.setText(item.mRoleName);
            }
            // An empty description clears the role info text.
            if (!TextUtils.isEmpty(mItem.mDesc)) {
                String count = QDStringUtil.compileFixStr(mItem.mDesc);
                mTvRoleInfo.setText(count);
            } else {
                mTvRoleInfo.setText("");
            }
            // Formats the role_of_book string with the book's name.
            mTvBookName.setText(String.format(mContext.getString(R.string.role_of_book), item.name));
            TogetherStatistic.statisticSearchhotRole(mKey, mItem.mRoleId);
        }
    }

    /**
     * The show-all id is checked first. The show-all text sits inside a type 4 row, so without
     * this check a tap on it would fall through to the book list navigation branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_showall) {
            // Adds a full-screen BookListView for the current item on top of the activity's
            // content. This needs mContext to be an Activity.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            BookListView bookListView = new BookListView(mContext, mItem, mKey);
            ((Activity) mContext).addContentView(bookListView, params);
            TogetherStatistic.statisticSearchhotMoreBooklist(mKey);

        } else if (mItem.mType == 2) {
            // Opens the author page by author id, then records the click twice: once by type (2)
            // and once as an author statistic.
            Navigator.to(mContext, String.format("/author/%1$s", mItem.mAuthorId));
            SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 2,mSortType, mKey);
            TogetherStatistic.statisticSearchResultAuthorClick(mKey, mItem.mAuthorId);
        } else if (mItem.mType == 5) {
            Navigator.to(mContext, String.format("/role/%1$s?showBook=1", mItem.mRoleId));
            SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 5,mSortType, mKey);
            TogetherStatistic.statisticSearchhotRoleClick(mKey, mItem.mRoleId);
        } else if (mItem.mType == 4) {
            // The key is URL-encoded into the query. String.valueOf turns a null key into the text
            // "null" instead of throwing.
            Navigator.to(mContext, String.format("/booklist/%1$s?keyword=%2$s", mItem.mBookListId, URLEncoder.encode(String.valueOf(mKey))));
            TogetherStatistic.statisticSearchhotBooklistClick(mKey, mItem.mBookListId);
        } else if (mItem.mType == 1 || mItem.mType == 0) {
            String eventBookType = "";
            String tincturque = "";
            if (mItem.mType == 1) {
                eventBookType = "onebook";
            }
            // The shelf state is queried again at click time, so it can differ from what bindView
            // showed.
            tincturque = QDBookManager.getInstance().isBookInShelf(mItem.mId) ? "library" : "other";
            TogetherStatistic.statisticSearchresultBookcoverClick(mKey, eventBookType, getAdapterPosition(), tincturque, mItem.mId,mSortType);
            // This branch needs mContext to be a SearchActivity. Origin 2 sends the book to the
            // add-to-book-list route using the activity's mBookListId.
            SearchActivity activity = (SearchActivity) mContext;
            if (activity.getOrigin() == 2) {
                String url = String.format("/booklist/%1$s/book/%2$s/add?from=search", activity.mBookListId, mItem.mId);
                Navigator.to(mContext, url);
                SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1, mSortType,mKey);
            } else {
                // A book already on the shelf opens the reader; any other book opens its detail
                // page. Both paths record the same type 1 click.
                if (QDBookManager.getInstance().isBookInShelf(mItem.mId)) {
                    // 进阅读
                    Navigator.openReadingActivity(mContext, mItem.mId);
                    SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1, mSortType,mKey);
                } else {
                    // 进详情
                    Navigator.openBookDetail(mContext, mItem.mId);
                    SearchStatisticUtil.statisticClickByType(mItem, getAdapterPosition(), 1,mSortType, mKey);
                }
            }
        }
    }
}
