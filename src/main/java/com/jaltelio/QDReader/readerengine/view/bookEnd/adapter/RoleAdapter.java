/*
 * Binds a book's role list, a header row plus role rows, into a RecyclerView; the header shows its
 * layout unchanged, and each role row gets a shortened name, rank, popularity text and a click
 * listener that routes to the role page and sends a click report. Exposure reports are sent when a
 * role row attaches, only after setNeedExposure(true), and rows that mOnceChecker flags by
 * hashCode are skipped. setBookId and setBookEnd supply values that reports read when they fire,
 * so they belong before rows bind or attach.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltelio.QDReader.component.entity.bookend.Popular;
import com.jaltelio.QDReader.component.entity.bookend.RoleInfo;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;

import java.util.List;

public class RoleAdapter extends BaseMultiItemQuickAdapter<RoleItem, BaseViewHolder> {
    private OnceChecker mOnceChecker = new OnceChecker();
    /**
     * Stays false, like mQDBookId stays 0, in every report if the setters are never called.
     */
    private boolean mIsBookEnd;
    private long mQDBookId;
    private boolean mNeedExposure;

    public RoleAdapter(List<RoleItem> roleItems) {
        super(roleItems);
        addItemType(RoleItem.TYPE_ROLE_HEADER, R.layout.book_end_item_role_head);
        addItemType(RoleItem.TYPE_ROLE, R.layout.book_end_item_role);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final RoleItem item) {

        final RoleInfo roleInfo = item.getRoleInfo();

        // Switches on the holder's view type, derived from the item's type; the header branch
        // reads nothing, so a header item's roleInfo may be null.
        switch (baseViewHolder.getItemViewType()) {
            case RoleItem.TYPE_ROLE_HEADER:
                break;
            case RoleItem.TYPE_ROLE:

                String roleName = roleInfo.getRoleName();
                // Names longer than six characters are cut to the first four plus "...": a
                // seven-character name becomes four characters and an ellipsis, while a
                // six-character name is shown whole; a null name throws here.
                if (roleName.length() > 6) {
                    roleName = roleName.substring(0, 4) + "...";
                }
                baseViewHolder.setText(R.id.tv_book_end_role_rank, String.valueOf(roleInfo.getBookRankStr()));
                Popular p = roleInfo.getPopular();
                // Count and unit are joined with no separator before the fixed suffix; a null
                // Popular throws here.
                baseViewHolder.setText(R.id.tv_book_end_role_popular, p.getCount() + p.getUnit() + "人气");

                baseViewHolder.setText(R.id.tv_book_end_role_name, roleName);
                baseViewHolder.setText(R.id.tv_book_end_role_rank, String.valueOf(roleInfo.getBookRankStr()));
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        QdReaderPluginManager.getInstance().getPlugin().navigatorTo(mContext,
                                String.format("/role/%1$s", roleInfo.getRoleId()));
                        // indexOf runs at click time and gives the item's current index, which can
                        // differ from the position it was bound at after data changes.
                        TogetherStatistic.statisticBookEndPageRecommendRoleClick(mIsBookEnd, mQDBookId, getData().indexOf(item), roleInfo.getRoleId());
                    }
                });
                break;
        }


    }

    public void setBookId(long bookId) {
        mQDBookId = bookId;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!mNeedExposure)
            return;


        // A negative position means the holder is not bound to a position, and an index past the
        // end means the list has shrunk; either way nothing is reported.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getData().size())
            return;
        if (holder.getItemViewType() == RoleItem.TYPE_ROLE) {
            RoleItem item = getData().get(position);

            if (mOnceChecker.check(item.hashCode()))
                return;
            // Sends the adapter position directly, unlike the click report, which uses
            // indexOf(item).
            TogetherStatistic.statisticBookEndPageRecommendRoleExposure(mIsBookEnd, mQDBookId, position, item.getRoleInfo().getRoleId());
        }

    }

    public void setBookEnd(boolean bookEnd) {
        mIsBookEnd = bookEnd;
    }

    /**
     * Rows already attached when this turns on are not reported until they attach again.
     */
    public void setNeedExposure(boolean needExposure) {
        mNeedExposure = needExposure;
    }
}
