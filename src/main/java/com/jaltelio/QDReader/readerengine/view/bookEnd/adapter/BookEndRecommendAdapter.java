/*
 * Binds end-of-book recommendation rows of four kinds (single book, book list, author entry,
 * related-book-list entry) through BaseMultiItemQuickAdapter, which picks each row's layout from
 * the item's type code registered in the constructor. convert fills a row and sets a click
 * listener that opens the target through the reader plugin and then sends a click statistic.
 * onViewAttachedToWindow sends an exposure statistic for an attached row once
 * setNeedExposure(true) has been called, consulting mOnceChecker first. The source book id and the
 * isBookEnd flag go with every report.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.bookend.RecommendInfo;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;

import java.util.List;

public class BookEndRecommendAdapter extends BaseMultiItemQuickAdapter<RecommendBookItem,BaseViewHolder> {
    /**
     * Consulted with an item's hashCode on each attach; when check returns true, no exposure is
     * sent for that attach.
     */
    private OnceChecker mOnceChecker = new OnceChecker();
    /**
     * False until setNeedExposure(true) is called, so by default no exposure statistics are sent
     * at all.
     */
    private boolean mNeedExposure;
    /**
     * Id of the book whose end page shows these rows; sent as the source book in every click and
     * exposure report, never as a recommended id.
     */
    private Long bookId;
    /**
     * Passed unchanged as the first argument of every statistic call in this adapter.
     */
    private boolean isBookEnd;

    /**
     * Registers one layout per RecommendBookItem type code; convert's switch handles exactly these
     * four codes.
     */
    public BookEndRecommendAdapter(List<RecommendBookItem> data,long bookId,boolean isBookEnd) {
        super(data);
        addItemType(RecommendBookItem.TYPE_BOOK, R.layout.book_end_recommend);
        addItemType(RecommendBookItem.TYPE_BOOK_LIST,R.layout.book_end_recommend_list);
        addItemType(RecommendBookItem.TYPE_SHOW_AUTHOR,R.layout.book_end_recommend_author);
        addItemType(RecommendBookItem.TYPE_SHOW_BOOK_LIST,R.layout.book_end_recommend_book_list);
        this.bookId = bookId;
        this.isBookEnd = isBookEnd;

    }

    /**
     * Runs on every bind, including recycled rows, so each case sets all its text, images and a
     * fresh click listener rather than relying on what an earlier bind left behind.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final RecommendBookItem item) {
        final RecommendInfo recommendInfo = item.getRecommendInfo();

        switch (item.getItemType()) {
            case RecommendBookItem.TYPE_BOOK:
                final String bookName = recommendInfo.getBookName();
                // The cover URL is built from the recommended book's id, with defaultcover used
                // both while loading and on failure.
                GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_book_end_recommend_book), BookApi.getCoverImageUrl(recommendInfo.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
                // Parsed at bind time, so a non-numeric book id throws NumberFormatException while
                // binding, not on click.
                final long recommendBookId = Long.parseLong(recommendInfo.getBookId());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        QdReaderPluginManager.getInstance().getPlugin().openBookDetail(mContext, Long.valueOf(recommendInfo.getBookId()));
                        // indexOf is evaluated at click time, so it reports the item's current
                        // index in the data, or -1 if the item has since been removed.
                        TogetherStatistic.statisticBookEndPageRecommendBookClick(isBookEnd, recommendBookId,getData().indexOf(item), bookId);
                    }
                });
                helper.setText(R.id.tv_book_end_recommend_book_name, bookName);
                helper.setText(R.id.tv_book_end_recommend_book, recommendInfo.getRecommendStr());
                break;

            case RecommendBookItem.TYPE_BOOK_LIST:
                String bookListName = recommendInfo.getBookListName();
                List<String> bookIdList = recommendInfo.getCoverBookIdList();
                // At most three covers are shown and extra ids are ignored. With a null list or
                // fewer ids, the remaining slots show the default cover.
                {
                    int count = bookIdList != null ? bookIdList.size() : 0;
                    if (count > 0)
                        GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_book_end_recommend_book1), BookApi.getCoverImageUrl(bookIdList.get(0)), R.drawable.defaultcover, R.drawable.defaultcover);
                    else
                        helper.setImageResource(R.id.iv_book_end_recommend_book1, R.drawable.defaultcover);
                    if (count > 1)
                        GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_book_end_recommend_book2), BookApi.getCoverImageUrl(bookIdList.get(1)), R.drawable.defaultcover, R.drawable.defaultcover);
                    else
                        helper.setImageResource(R.id.iv_book_end_recommend_book2, R.drawable.defaultcover);
                    if (count > 2)
                        GlideLoaderUtil.load((ImageView) helper.getView(R.id.iv_book_end_recommend_book3), BookApi.getCoverImageUrl(bookIdList.get(2)), R.drawable.defaultcover, R.drawable.defaultcover);
                    else
                        helper.setImageResource(R.id.iv_book_end_recommend_book3, R.drawable.defaultcover);
                }

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyword is always empty; for list id 55 the route becomes
                        // "/booklist/55?keyword=".
                        QdReaderPluginManager.getInstance().getPlugin().navigatorTo(mContext, String.format("/booklist/%1$s?keyword=%2$s", item.getRecommendInfo().getBookListId(), ""));
                        TogetherStatistic.statisticBookEndPageRecommendBookListClick(isBookEnd, bookId, getData().indexOf(item), recommendInfo.getBookListId());
                    }
                });
                helper.setText(R.id.tv_book_end_recommend_book_name, bookListName);
                helper.setText(R.id.tv_book_end_recommend_book, recommendInfo.getRecommendStr());

                //tx_book_order 书单推荐页 顺序背景
                String mCurrentColor = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
                // Passes the order badge and the current theme's primary1 value on every bind, so
                // a theme change shows on the next rebind.
                HxColorUtlis.updateShapeSolidColor(helper.getView(R.id.tx_book_order), mCurrentColor);
                break;

            case RecommendBookItem.TYPE_SHOW_AUTHOR:
                helper.setText(R.id.tv_book_end_recommend_author_name, "本书作家");
                // The label is fixed text; only the count comes from the data, so a total of 12
                // gives "全部12本".
                helper.setText(R.id.tv_book_end_recommend_author_detail, "全部" + recommendInfo.getAuthorTotal() + "本");
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes to the author page built from the author id, e.g. id 7 gives
                        // "/author/7".
                        QdReaderPluginManager.getInstance().getPlugin().navigatorTo(mContext, String.format("/author/%1$s", recommendInfo.getAuthorId()));
                        TogetherStatistic.statisticBookEndPageRecommendAuthorBookClick(isBookEnd, bookId, getData().indexOf(item), recommendInfo.getAuthorId());
                    }
                });
                break;

            case RecommendBookItem.TYPE_SHOW_BOOK_LIST:
                helper.setText(R.id.tv_book_end_recommend_author_name, "相关书单");
                // Same pattern as the author row: a total of 3 gives "全部3个".
                helper.setText(R.id.tv_book_end_recommend_author_detail, "全部" + recommendInfo.getBookListTotal() + "个");
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the current book's id, not any recommended id, together with the
                        // list total.
                        QdReaderPluginManager.getInstance().getPlugin().openBookListActivity(mContext, bookId, recommendInfo.getBookListTotal());
                        TogetherStatistic.statisticBookEndPageRecommendOtherBookListClick(isBookEnd, bookId, getData().indexOf(item));

                    }
                });
                break;
        }


    }

    /**
     * Sends at most one exposure per attach, only when enabled and only for items that
     * mOnceChecker does not flag.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!mNeedExposure)
            return;

        // getAdapterPosition is negative while the holder has no position, and a position can
        // outrun a shrunk list, so both bounds are checked before indexing.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getData().size())
            return;

        RecommendBookItem item = getData().get(position);

        if (mOnceChecker.check(item.hashCode()))
            return;
        if (item.getItemType() == RecommendBookItem.TYPE_BOOK) {
            // The book id is parsed again here, so a non-numeric id also throws on attach;
            // indexOf(item) equals the position unless an equal item sits earlier in the list.
            TogetherStatistic.statisticBookEndPageRecommendBookExposure(isBookEnd, Long.parseLong(item.getRecommendInfo().getBookId()), getData().indexOf(item), bookId);
        } else if (item.getItemType() == RecommendBookItem.TYPE_BOOK_LIST) {
            TogetherStatistic.statisticBookEndPageRecommendBookListExposure(isBookEnd, bookId, getData().indexOf(item), item.getRecommendInfo().getBookListId());
        } else if (item.getItemType() == RecommendBookItem.TYPE_SHOW_AUTHOR) {
            TogetherStatistic.statisticBookEndPageRecommendAuthorBookExposure(isBookEnd, bookId, getData().indexOf(item), item.getRecommendInfo().getAuthorId());
        } else if (item.getItemType() == RecommendBookItem.TYPE_SHOW_BOOK_LIST) {
            TogetherStatistic.statisticBookEndPageRecommendOtherBookListExposure(isBookEnd, bookId, getData().indexOf(item));
        }
    }

    /**
     * Rows already attached when this turns on are not reported until they attach again.
     */
    public void setNeedExposure(boolean needExposure) {
        mNeedExposure = needExposure;
    }
}
