/*
 * Fills up to three fixed book-list slots from bookList2Info, shows a "more" entry when the total
 * exceeds three, and reports slot exposure to statistics. Each slot is bound by one shared
 * BookListSubItemAssemble with the item, its index and the book id. The bean stored in
 * assembleData is what collectionBi reads later, so exposure reflects the last bind that got past
 * the hide checks.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.BookList2Info;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class BookListAssemble extends BaseViewAssemble {

    private BookListSubItemAssemble mSubItemAssemble;

    BookListAssemble(Context context) {
        super(context);
        mSubItemAssemble = new BookListSubItemAssemble(context);
    }

    private LinearLayout mView;
    private BookDetailBean mBookDetailBean;

    @Override
    public void assembleData(LinearLayout view, BookDetailBean bookDetailBean) {
        mView = view;
        assembleData(bookDetailBean);
    }

    @Override
    public void assembleData(BookDetailBean bookDetailBean) {
        // Teenager mode or a missing or empty list hides the whole section and keeps the
        // previously stored bean.
        boolean isYoungMode = TeenagerManager.getInstance().isOpenTeenagerMode();
        if (isYoungMode) {
            mView.setVisibility(View.GONE);
            return;
        }
        if (bookDetailBean == null || bookDetailBean.bookInfo == null || bookDetailBean.bookList2Info == null || bookDetailBean.bookList2Info.items.size() == 0) {
            mView.setVisibility(View.GONE);
            return;
        }
        mBookDetailBean = bookDetailBean;

        // An anonymous ArrayList subclass whose initializer adds the three slot views in order, so
        // slot i shows item i.
        List<LinearLayout> items = new ArrayList<LinearLayout>() {
            {
                add(mView.findViewById(R.id.book_list_1));
                add(mView.findViewById(R.id.book_list_2));
                add(mView.findViewById(R.id.book_list_3));
            }
        };

        // All slots are hidden first, clearing slots left from an earlier bind that had more
        // items.
        for (LinearLayout itemView : items) {
            itemView.setVisibility(View.GONE);
        }
        final long bookId = mBookDetailBean.bookInfo.bookId;
        int itemCount = Math.min(3, bookDetailBean.bookList2Info.items.size());
        for (int i = 0; i < itemCount; i++) {
            BookList2Info.BookList2Item info = bookDetailBean.bookList2Info.items.get(i);
            LinearLayout itemView = items.get(i);
            mSubItemAssemble.assembleData(itemView, info, i, bookId);
        }

        LinearLayout more = mView.findViewById(R.id.book_list_more);
        // Shown only when total exceeds three, for example total 7 with three items listed; the
        // total is passed on to the list screen.
        more.setVisibility(bookDetailBean.bookList2Info.total > 3 ? View.VISIBLE : View.GONE);
        more.setOnClickListener((view) -> {
            Navigator.openBookListActivity(mContext, bookId, bookDetailBean.bookList2Info.total);
            TogetherStatistic.statisticBookDetailAllBookListClick(bookId);
        });

        // Items are non-empty past the checks above, so itemCount is at least 1 here and the
        // section ends VISIBLE, undoing a GONE from an earlier bind.
        mView.setVisibility(itemCount != 0 ? View.VISIBLE : View.GONE);

    }


    /**
     * 曝光统计
     *
     * @param rect rect
     */
    public void collectionBi(Rect rect) {
        // Reports only the items shown (at most three), keyed by the item's hashCode.
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null || mBookDetailBean.bookList2Info == null || mBookDetailBean.bookList2Info.items == null) {
            return;
        } else if (!(mContext instanceof BookDetailActivity)) {
            return;
        }

        BookDetailActivity activity = (BookDetailActivity) this.mContext;

        final long bookId = mBookDetailBean.bookInfo.bookId;
        Rect rvIntroductionRectTemp = new Rect();

        // As bound by BookDetailAssemble, mView is itself the fl_book_list_container, and
        // View.findViewById returns the view itself when its id matches, so this tests the whole
        // section. The loop index is reported as the item position.
        if (mView.findViewById(R.id.fl_book_list_container).getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            List<BookList2Info.BookList2Item> items = mBookDetailBean.bookList2Info.items;
            for (int i = 0; i < Math.min(3, items.size()); i++) {
                BookList2Info.BookList2Item info = items.get(i);
                TogetherStatistic.statisticBookDetailBookListExposure(activity.mOnceChecker.check(items.get(i).hashCode()), bookId, info.id, i);
            }
        }
    }
}
