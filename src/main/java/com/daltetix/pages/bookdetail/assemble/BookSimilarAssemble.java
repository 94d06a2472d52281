/*
 * Fills the book page's similar-books strip with one cover-and-name card per entry in
 * similarRecommendInfo, and each card opens its book when tapped. assembleData also stores each
 * entry's non-empty intelliRecomInfoStr in IntelligenceProvider under that book id. collectionBi
 * tests the visibility of the whole strip container once. If the strip overlaps the given
 * rectangle, it reports every card it can find by tag, without checking each card's own
 * visibility.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.SimilarRecommendInfo;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.Navigator;

import java.util.List;

public class BookSimilarAssemble extends BaseViewAssemble {

    private LinearLayout mView;
    private BookDetailBean mBookDetailBean;

    BookSimilarAssemble(Context context) {
        super(context);
    }

    public void assembleData(LinearLayout v, BookDetailBean bookDetailBean) {
        mView = v;
        assembleData(bookDetailBean);
    }

    /**
     * Requires mView set; a null bean, missing bookInfo, or null or empty list makes the section
     * INVISIBLE, so it keeps its space in the layout, and the previously stored bean stays.
     */
    public void assembleData(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null || bookDetailBean.bookInfo == null || bookDetailBean.similarRecommendInfo == null || bookDetailBean.similarRecommendInfo.size() == 0) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mBookDetailBean = bookDetailBean;

        FlexboxLayout recommendContainer = mView.findViewById(R.id.fl_books_container);
        // Removing the old cards before inflating keeps the tags 100 + i unique, so
        // findViewWithTag in collectionBi resolves to the current card.
        recommendContainer.removeAllViews();
        int size = bookDetailBean.similarRecommendInfo.size();
        // Captured by every click lambda so each click reports the book being viewed alongside the
        // clicked one.
        long bookId = bookDetailBean.bookInfo.bookId;
        for (int i = 0; i < size; i++) {
            final SimilarRecommendInfo similarRecommendInfo = bookDetailBean.similarRecommendInfo.get(i);
            FlexboxLayout item = (FlexboxLayout) LayoutInflater.from(mContext).inflate(R.layout.item_book_cover_and_name_vertical, null);
            // item views are tagged 100 + index so exposure tracking can find them
            item.setTag(100 + i);
            setText(item, R.id.tv_book_name, similarRecommendInfo.bookName);
            setText(item, R.id.tv_book_author_name, similarRecommendInfo.authorName);
            GlideLoaderUtil.load((ImageView) item.findViewById(R.id.img_book_cover), BookApi.getCoverImageUrl(similarRecommendInfo.bookId));
            recommendContainer.addView(item);
            // Null or empty strings are not passed to the cache.
            if (!TextUtils.isEmpty(similarRecommendInfo.intelliRecomInfoStr)) {
                IntelligenceProvider.getInstance().putCache(similarRecommendInfo.bookId, similarRecommendInfo.intelliRecomInfoStr);
            }
            int finalI = i;
            item.setOnClickListener(v -> {
                // For example, bookId 123 gives the route /book/123.
                Navigator.to(mContext, String.format("/book/%1$s", "" + similarRecommendInfo.bookId));
                TogetherStatistic.statisticBookDetailSimilarClick(similarRecommendInfo.bookId, finalI, bookId);
            });
        }
    }

    public void collectionBi(Rect exposeRectF) {
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null || mBookDetailBean.similarRecommendInfo == null) {
            return;
        }

        if(!(mContext instanceof BookDetailActivity)){
            return;
        }
        BookDetailActivity bookDetailActivity = (BookDetailActivity) mContext;

        long book_id = mBookDetailBean.bookInfo.bookId;

        Rect visibleRectF = new Rect();
        // findViewWithTag searches this container's whole subtree, so the cards inside
        // fl_books_container are still found from here.
        LinearLayout recommendContainer = mView.findViewById(R.id.ll_book_similar_container);

        boolean exposeVis = recommendContainer.getGlobalVisibleRect(visibleRectF);
        boolean intersects = Rect.intersects(exposeRectF, visibleRectF);
        if (exposeVis && intersects) {
            List<SimilarRecommendInfo> similarRecommendInfoList = mBookDetailBean.similarRecommendInfo;
            for (int i = 0; i < similarRecommendInfoList.size(); i++) {
                final SimilarRecommendInfo similarRecommendInfo = similarRecommendInfoList.get(i);
                FlexboxLayout exposeView = recommendContainer.findViewWithTag(i + 100);
                if (exposeView != null) {
                    // Each card's once-checker result is keyed by the card view's hashCode, and i
                    // matches the card's position in the list.
                    TogetherStatistic.statisticBookDetailSimilarExposure(bookDetailActivity.mOnceChecker.check(exposeView.hashCode()),similarRecommendInfo.bookId,i,book_id);
                }
            }
        }
    }
}
