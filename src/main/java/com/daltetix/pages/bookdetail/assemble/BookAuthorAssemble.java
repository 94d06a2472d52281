/*
 * Fills the author section of a book detail page and reports which of the author's book tiles have
 * been shown. The section shows the author's name, a line with fan and total counts, and an
 * avatar, plus up to four of the author's other books as clickable tiles. The two-argument
 * assembleData must run first because it stores the container that every other step uses.
 * collectionBi then reads the bean and tile list kept by the last successful assembleData call. It
 * reports each tile while the section's visible area overlaps the given screen rectangle.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.AuthorInfo;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.InteractionUtil;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDAppCompatImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookAuthorAssemble extends BaseViewAssemble {
    private BookDetailBean mBookDetailBean;
    private LinearLayout mView;
    private List<FlexboxLayout> mBookViews;

    BookAuthorAssemble(Context context) {
        super(context);
    }

    @Override
    public void assembleData(BookDetailBean data) {
        // Missing data hides the section and returns before mBookDetailBean is replaced, so
        // collectionBi keeps using the bean from any earlier successful call.
        if (data == null || data.authorInfo == null || data.bookInfo == null) {
            mView.setVisibility(View.GONE);
            return;
        }
        mBookDetailBean = data;
        final long bookId = mBookDetailBean.bookInfo.bookId;
        final long authorId = mBookDetailBean.bookInfo.authorId;
        // Form 1 is treated as audio, which shows the publish block instead of the author info
        // block and attaches no click listener to the whole section.
        final boolean isAudio = mBookDetailBean.bookInfo.form == 1;

        mView.findViewById(R.id.fl_author_info_publish).setVisibility(isAudio ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.fl_author_info).setVisibility(isAudio ? View.GONE : View.VISIBLE);
        setText(mView, R.id.tv_author_name, mBookDetailBean.authorInfo.authorName);
        String fansNumber = InteractionUtil.numberString(mContext, mBookDetailBean.authorInfo.fans, "0");
        String totalNumber = InteractionUtil.numberString(mContext, mBookDetailBean.authorInfo.total, "0");
        // The formatted fan count fills the first placeholder of author_desc and the total count
        // fills the second.
        String descString = String.format(mContext.getString(R.string.author_desc), fansNumber, totalNumber);
        setText(mView, R.id.tv_author_desc, descString);

        GlideLoaderUtil.loadCropCircle((QDAppCompatImageView) mView.findViewById(R.id.img_author_avatar), mBookDetailBean.authorInfo.avatar, R.drawable.default_avatar, R.drawable.default_avatar);

        // Rebuilt on every call, in a fixed order, so book i of the author's list is always drawn
        // into tile i.
        mBookViews = new ArrayList<FlexboxLayout>() {
            {
                add(mView.findViewById(R.id.item_book_1));
                add(mView.findViewById(R.id.item_book_2));
                add(mView.findViewById(R.id.item_book_3));
                add(mView.findViewById(R.id.item_book_4));
            }
        };

        List<AuthorInfo.AuthorBookItem> books = mBookDetailBean.authorInfo.items;

        // The cap matches the four tiles, and a null list counts as zero. With 6 books, tiles 1 to
        // 4 are filled; with 2 books, tiles 3 and 4 are left as they were.
        int count = books == null ? 0 : Math.min(4, books.size());
        for (int i = 0; i < count; i++) {
            final AuthorInfo.AuthorBookItem book = books.get(i);
            FlexboxLayout bookView = mBookViews.get(i);
            setText(bookView, R.id.tv_book_name, book.bookName);
            bookView.findViewById(R.id.tv_book_author_name).setVisibility(View.GONE);
            GlideLoaderUtil.load((ImageView) bookView.findViewById(R.id.img_book_cover), BookApi.getCoverImageUrl(book.bookId));
            // Copied into an effectively final local so the lambda can report the tile index.
            final int position = i;
            bookView.setOnClickListener((View view) -> {
                Navigator.to(mContext, String.format("/book/%1$s", "" + book.bookId));
                TogetherStatistic.statisticBookDetailAuthorSubBookClick(bookId, position, book.bookId);
            });
        }
        // Hides the whole section, author info included, when the author has no books to show.
        mView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        if (!isAudio) {
            mView.setOnClickListener(view -> {
                String url = String.format(Locale.getDefault(), "/author/%1$s", data.authorInfo.authorId);
                Navigator.to(mContext, url);
                TogetherStatistic.statisticBookDetailAuthorClick(bookId, authorId);
            });
        }
    }

    @Override
    public void assembleData(LinearLayout parent, BookDetailBean data) {
        // Must be set before delegating, because the one-argument overload dereferences mView
        // without a null check.
        mView = parent;
        assembleData(data);
    }

    /*
     * 模块展示埋点上报
     * 如果进入了当前模块曝光区域，调用该方法回调，处理模块的展示上报事件
     * @param innerRect 给外面添加的参数，代表屏幕的合法区域
     */
    @Override
    public void collectionBi(Rect innerRect) {
        // Returns until assembleData has stored complete data and the tile list, and only runs
        // when the context is a BookDetailActivity that owns mOnceChecker.
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null || mBookDetailBean.authorInfo == null || mBookDetailBean.authorInfo.items == null || mBookViews == null
                || !(mContext instanceof BookDetailActivity)) {
            return;
        }

        BookDetailActivity activity = (BookDetailActivity) mContext;
        long bookId = mBookDetailBean.bookInfo.bookId;

        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the section is on screen, so nothing
        // is reported.
        boolean isVisibility = mView.findViewById(R.id.root_book_detail_author).getGlobalVisibleRect(rect);
        if (!isVisibility) {
            return;
        }
        boolean intersects = Rect.intersects(innerRect, rect);
        if (!intersects) {
            return;
        } else {
            List<AuthorInfo.AuthorBookItem> books = mBookDetailBean.authorInfo.items;
            //当滑过的时候判断一次，这里只判断出现过了一次就不首先上报
            // 遍历循环判断每一本书是否都被上报过，已经上报过就不在上报
            int count = Math.min(books.size(), mBookViews.size());
            // count is bounded by both lists, so at most four tiles are reported even when the
            // author has more books.
            for (int i = 0; i < count; i++) {
                AuthorInfo.AuthorBookItem item = books.get(i);
                // The tile view's hashCode is the key passed to the activity's mOnceChecker, so
                // the same tile produces the same key on each scroll pass, and the check result is
                // sent along as isShow.
                FlexboxLayout flexboxLayout = mBookViews.get(i);
                /* 判断哪些应该都上报 */
                boolean isShow = activity.mOnceChecker.check(flexboxLayout.hashCode());
                /* 模块展示上报 */
                TogetherStatistic.statisticBookDetailAuthorSubBookShow(isShow, item.bookId, i, bookId);
            }
        }
    }

}
