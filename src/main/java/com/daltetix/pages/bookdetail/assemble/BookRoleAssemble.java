/*
 * Builds the book page's character list from roleInfo.roleList and reports clicks and on-screen
 * exposure of each character chip. assembleData inflates one chip per role into a FlexboxLayout
 * and remembers the bean. collectionBi later walks the same list, finds each chip by its tag and
 * reports those whose visible area overlaps the given rectangle. The view must first be bound
 * through the two-argument assembleData.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.RoleInfo;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.Navigator;

import java.util.List;

public class BookRoleAssemble extends BaseViewAssemble {

    private LinearLayout mView;
    private BookDetailBean mBookDetailBean;

    BookRoleAssemble(Context context) {
        super(context);
    }

    public void assembleData(LinearLayout v, BookDetailBean bookDetailBean) {
        mView = v;
        assembleData(bookDetailBean);
    }

    /**
     * Needs mView already set; a null bean, null roleInfo or empty list hides the section with
     * GONE and leaves mBookDetailBean unchanged.
     */
    public void assembleData(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null || bookDetailBean.roleInfo == null || bookDetailBean.roleInfo.roleList.size() == 0) {
            mView.setVisibility(View.GONE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mBookDetailBean = bookDetailBean;

        FlexboxLayout roleContainer = mView.findViewById(R.id.fl_role_container);
        // Clearing first stops repeated binds from stacking duplicate chips and keeps each tag
        // pointing to a single chip.
        roleContainer.removeAllViews();
        for (int i = 0; i < bookDetailBean.roleInfo.roleList.size(); i++) {
            final RoleInfo.RoleItem role = bookDetailBean.roleInfo.roleList.get(i);
            FlexboxLayout item = (FlexboxLayout) LayoutInflater.from(mContext).inflate(R.layout.item_book_detail_role_sub_item, null);
            // item views are tagged 100 + index so exposure tracking can find them
            item.setTag(100 + i);
            setText(item, R.id.tv_rank_index, role.bookRankStr);
            setText(item, R.id.tv_role_name, role.roleName);
            setText(item, R.id.tv_popularity_values, role.popular.count + role.popular.unit + mContext.getString(R.string.popularity));
            roleContainer.addView(item);
            // Copied into an effectively final local so the click lambda captures this role's
            // index.
            int finalI = i;
            item.setOnClickListener(v -> {
                Navigator.to(mContext, String.format("/role/%1$s", role.roleId));
                // Click statistics are sent only when the host is BookDetailActivity, whose
                // QDBookId supplies the book id; navigation happens either way.
                if (mContext instanceof BookDetailActivity) {
                    TogetherStatistic.statisticBookDetailRoleItemClick(((BookDetailActivity) mContext).QDBookId, finalI, role.roleId);
                }
            });
        }
    }

    public void collectionBi(Rect exposeRectF) {
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null || mBookDetailBean.roleInfo == null || mBookDetailBean.roleInfo.roleList == null) {
            return;
        }

        if(!(mContext instanceof BookDetailActivity)){
            return;
        }
        BookDetailActivity bookDetailActivity = (BookDetailActivity) mContext;

        long book_id = mBookDetailBean.bookInfo.bookId;

        // One Rect is reused for every chip, and getGlobalVisibleRect overwrites it each time; a
        // chip counts as exposed only if part of it is visible and that area meets exposeRectF.
        Rect visibleRectF = new Rect();
        FlexboxLayout roleContainer = mView.findViewById(R.id.fl_role_container);

        List<RoleInfo.RoleItem> roleList = mBookDetailBean.roleInfo.roleList;
        for (int i = 0; i < roleList.size(); i++) {
                final RoleInfo.RoleItem role = mBookDetailBean.roleInfo.roleList.get(i);
                FlexboxLayout exposeView = roleContainer.findViewWithTag(i + 100);
            if (exposeView != null) {
                boolean exposeVis = exposeView.getGlobalVisibleRect(visibleRectF);
                boolean intersects = Rect.intersects(exposeRectF, visibleRectF);
                if (exposeVis && intersects) {
                    // The once-checker result is keyed by the chip view's hashCode and sent with
                    // the book id, the index and the role id.
                    TogetherStatistic.statisticBookDetailRoleItemShow(bookDetailActivity.mOnceChecker.check(exposeView.hashCode()),book_id,i,role.roleId);
                }
            }
        }
    }
}
