/*
 * Base adapter that lays a RecyclerView's list out as three consecutive sections (headers, then
 * content, then footers) and lets subclasses fill each section using section-local positions and
 * view types. getItemCount caches the three section counts. Position routing in onBindViewHolder,
 * getItemViewType, isHeader and isFooter, and most of the notify helpers, read those cached
 * counts, so RecyclerView must have asked for the count since the last data change. View types are
 * packed into separate blocks of 1000 per section, so onCreateViewHolder can recover both the
 * section and the subclass's own type. By default the footer section is a single load-more row,
 * shown only when loading more is switched on and the content is large enough.
 */
package com.daltetix.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.R;

public abstract class QDRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each section owns a block of 1000 adapter view types: headers 0 to 999, footers 1000 to
     * 1999, content 2000 to 2999. For example, a subclass's content type 3 becomes 2003 here and
     * is mapped back to 3 in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_MAX_COUNT = 1000;
    private static final int HEADER_VIEW_TYPE_OFFSET = 0;
    private static final int FOOTER_VIEW_TYPE_OFFSET = HEADER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;
    private static final int CONTENT_VIEW_TYPE_OFFSET = FOOTER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;

    /**
     * These are cached copies of the subclass counts. getItemCount refreshes all three, and
     * setloadMoreComplete and setLoadMoreIng refresh the footer count. Routing and most bounds
     * checks use these copies rather than calling the subclass again.
     */
    private int headerItemCount;
    private int contentItemCount;
    private int footerItemCount;

    protected LayoutInflater mInflater;
    protected Context ctx;
    private boolean mLoadMoreEnable = false;//是否开启了滚动加载数据
    private boolean mLoadMoring = false;//是否正在加载更多
    private boolean mloadMoreComplete = false;//加载更多是否全部加载完成
    /**
     * The inflater built from ctx is the one used to inflate the default load-more footer row.
     */
    protected QDRecyclerViewAdapter(Context ctx) {
        this.ctx = ctx;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Ranges are tested in the same order as the offsets. A type outside the three blocks
        // cannot come from getItemViewType, which validates every type, so it is rejected.
        if (viewType >= HEADER_VIEW_TYPE_OFFSET && viewType < FOOTER_VIEW_TYPE_OFFSET) {
            holder = onCreateHeaderItemViewHolder(parent, viewType - HEADER_VIEW_TYPE_OFFSET);
        } else if (viewType >= FOOTER_VIEW_TYPE_OFFSET && viewType < CONTENT_VIEW_TYPE_OFFSET) {
            holder = onCreateFooterItemViewHolder(parent, viewType - FOOTER_VIEW_TYPE_OFFSET);
        } else if (viewType >= CONTENT_VIEW_TYPE_OFFSET && viewType < CONTENT_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT) {
            holder = onCreateContentItemViewHolder(parent, viewType - CONTENT_VIEW_TYPE_OFFSET);
        } else {
            throw new IllegalStateException("no method to create viewholder!!!");
        }
        // A null holder is turned into an exception here rather than handed to RecyclerView. The
        // default header hook returns null, and so does the footer hook when loading more is off.
        if (holder != null) {
            return holder;
        } else {
            throw new IllegalStateException("you created viewholder is null ,recyclerview can't draw item!");
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sections are matched in list order. With 2 headers and 5 content rows: position 1 binds
        // header 1; position 4 binds content 2; position 7 fails 7 - 2 < 5 and binds footer 0.
        // With no content rows, every non-header position goes to the footer branch.
        if (headerItemCount > 0 && position < headerItemCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (contentItemCount > 0 && position - headerItemCount < contentItemCount) {
            onBindContentItemViewHolder(holder, position - headerItemCount);
        } else {
            onBindFooterItemViewHolder(holder, position - headerItemCount - contentItemCount);
        }
    }

    public boolean isHeader(int position) {
        return headerItemCount > 0 && position < headerItemCount;
    }

    public boolean isFooter(int position) {
        // Subtracting the header and content counts gives the footer-local index, which must lie
        // in [0, footerItemCount).
        return footerItemCount > 0 && position - headerItemCount - contentItemCount >= 0 && position - headerItemCount - contentItemCount < footerItemCount;
    }

    @Override
    final public int getItemCount() {
        // RecyclerView calls this before laying out and binding, so it is the main place the
        // cached counts are refreshed. The subclass count methods run on every call and should
        // stay cheap.
        headerItemCount = getHeaderItemCount();
        contentItemCount = getContentItemCount();
        footerItemCount = getFooterItemCount();
        return headerItemCount + contentItemCount + footerItemCount;
    }

    @Override
    final public int getItemViewType(int position) {
        // Uses the same section test as onBindViewHolder. The subclass receives a section-local
        // position, and its answer is range-checked before the section offset is added.
        if (headerItemCount > 0 && position < headerItemCount) {
            return HEADER_VIEW_TYPE_OFFSET + validateViewType(getHeaderItemViewType(position));
        } else if (contentItemCount > 0 && position - headerItemCount < contentItemCount) {
            return CONTENT_VIEW_TYPE_OFFSET + validateViewType(getContentItemViewType(position - headerItemCount));
        } else {
            return FOOTER_VIEW_TYPE_OFFSET + validateViewType(getFooterItemViewType(position - headerItemCount - contentItemCount));
        }
    }

    private int validateViewType(int viewType) {
        // Keeps each section's types inside its own block; otherwise a header type of 1000 would
        // read as footer type 0 in onCreateViewHolder.
        if (viewType >= 0 && viewType < VIEW_TYPE_MAX_COUNT) {
            return viewType;
        } else {
            throw new IllegalStateException("viewType must be between 0 and " + VIEW_TYPE_MAX_COUNT);
        }
    }


    final public void notifyHeaderItemInserted(int headerPosition) {
        // Insert checks read a fresh count from the subclass instead of the cache, because the new
        // item must already be counted when it is announced.
        int headerItemCount = getHeaderItemCount();
        if (headerPosition < 0 || headerPosition >= headerItemCount) {
            // The pre-decrement only lowers the local copy, so the message shows the last valid
            // index.
            throw new IndexOutOfBoundsException("The given position " + headerPosition + " is not within the position bounds for header items [0 - " + (--headerItemCount) + "].");
        }
        notifyItemInserted(headerPosition);
    }

    final public void notifyHeaderItemRangeInserted(int headerPositionStart, int itemCount) {
        int headerItemCount = getHeaderItemCount();
        // The range end is exclusive: start 2 with 3 items needs at least 5 headers. A zero item
        // count passes as long as start does not exceed the section size.
        if (headerPositionStart < 0 || itemCount < 0 || headerPositionStart + itemCount > headerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + headerPositionStart + " - " + (headerPositionStart + itemCount - 1) + "] is not within the position bounds for header items [0 - " + (--headerItemCount) + "].");
        }
        notifyItemRangeInserted(headerPositionStart, itemCount);
    }

    final public void notifyHeaderItemChanged(int headerPosition) {
        // Changed, moved and removed checks use the cached count from the last getItemCount, which
        // is the size before the change. So a removal still validates after the subclass has
        // already dropped the item.
        if (headerPosition < 0 || headerPosition >= headerItemCount) {
            throw new IndexOutOfBoundsException("The given position " + headerPosition + " is not within the position bounds for header items [0 - " + (headerItemCount - 1) + "].");
        }
        // Header positions need no shift, because headers start at adapter position 0.
        notifyItemChanged(headerPosition);
    }

    final public void notifyHeaderItemRangeChanged(int headerPositionStart, int itemCount) {
        if (headerPositionStart < 0 || itemCount < 0 || headerPositionStart + itemCount > headerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + headerPositionStart + " - " + (headerPositionStart + itemCount - 1) + "] is not within the position bounds for header items [0 - " + (headerItemCount - 1) + "].");
        }
        notifyItemRangeChanged(headerPositionStart, itemCount);
    }

    public void notifyHeaderItemMoved(int fromHeaderPosition, int toHeaderPosition) {
        if (fromHeaderPosition < 0 || fromHeaderPosition >= headerItemCount || toHeaderPosition < 0 || toHeaderPosition >= headerItemCount) {
            throw new IndexOutOfBoundsException("The given fromPosition " + fromHeaderPosition + " or toPosition " + toHeaderPosition + " is not within the position bounds for header items [0 - " + (headerItemCount - 1) + "].");
        }
        notifyItemMoved(fromHeaderPosition, toHeaderPosition);
    }

    public void notifyHeaderItemRemoved(int headerPosition) {
        if (headerPosition < 0 || headerPosition >= headerItemCount) {
            throw new IndexOutOfBoundsException("The given position " + headerPosition + " is not within the position bounds for header items [0 - " + (headerItemCount - 1) + "].");
        }
        notifyItemRemoved(headerPosition);
    }

    public void notifyHeaderItemRangeRemoved(int headerPositionStart, int itemCount) {
        if (headerPositionStart < 0 || itemCount < 0 || headerPositionStart + itemCount > headerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + headerPositionStart + " - " + (headerPositionStart + itemCount - 1) + "] is not within the position bounds for header items [0 - " + (headerItemCount - 1) + "].");
        }
        notifyItemRangeRemoved(headerPositionStart, itemCount);
    }

    /***
     * Content item notify
     **/

    final public void notifyContentItemInserted(int contentPosition) {
        int headerItemCount = getHeaderItemCount();
        int contentItemCount = getContentItemCount();
        if (contentPosition < 0 || contentPosition >= contentItemCount) {
            throw new IndexOutOfBoundsException("The given position " + contentPosition + " is not within the position bounds for content items [0 - " + (--contentItemCount) + "].");
        }
        // Content positions are shifted past the headers: with 2 headers, content index 3 is
        // adapter position 5.
        notifyItemInserted(contentPosition + headerItemCount);
    }

    final public void notifyContentItemRangeInserted(int contentPositionStart, int itemCount) {
        int headerItemCount = getHeaderItemCount();
        int contentItemCount = getContentItemCount();
        if (contentPositionStart < 0 || itemCount < 0 || contentPositionStart + itemCount > contentItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + contentPositionStart + " - " + (contentPositionStart + itemCount - 1) + "] is not within the position bounds for content items [0 - " + (--contentItemCount) + "].");
        }
        notifyItemRangeInserted(contentPositionStart + headerItemCount, itemCount);
    }

    final public void notifyContentItemChanged(int contentPosition) {
        if (contentPosition < 0 || contentPosition >= contentItemCount) {
            throw new IndexOutOfBoundsException("The given position " + contentPosition + " is not within the position bounds for content items [0 - " + (contentItemCount - 1) + "].");
        }
        notifyItemChanged(contentPosition + headerItemCount);
    }

    final public void notifyContentItemRangeChanged(int contentPositionStart, int itemCount) {
        if (contentPositionStart < 0 || itemCount < 0 || contentPositionStart + itemCount > contentItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + contentPositionStart + " - " + (contentPositionStart + itemCount - 1) + "] is not within the position bounds for content items [0 - " + (contentItemCount - 1) + "].");
        }
        notifyItemRangeChanged(contentPositionStart + headerItemCount, itemCount);
    }

    final public void notifyContentItemMoved(int fromContentPosition, int toContentPosition) {
        if (fromContentPosition < 0 || fromContentPosition >= contentItemCount || toContentPosition < 0 || toContentPosition >= contentItemCount) {
            throw new IndexOutOfBoundsException("The given fromPosition " + fromContentPosition + " or toPosition " + toContentPosition + " is not within the position bounds for content items [0 - " + (contentItemCount - 1) + "].");
        }
        notifyItemMoved(fromContentPosition + headerItemCount, toContentPosition + headerItemCount);
    }

    final public void notifyContentItemRemoved(int contentPosition) {
        if (contentPosition < 0 || contentPosition >= contentItemCount) {
            throw new IndexOutOfBoundsException("The given position " + contentPosition + " is not within the position bounds for content items [0 - " + (contentItemCount - 1) + "].");
        }
        notifyItemRemoved(contentPosition + headerItemCount);
    }

    final public void notifyContentItemRangeRemoved(int contentPositionStart, int itemCount) {
        if (contentPositionStart < 0 || itemCount < 0 || contentPositionStart + itemCount > contentItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + contentPositionStart + " - " + (contentPositionStart + itemCount - 1) + "] is not within the position bounds for content items [0 - " + (contentItemCount - 1) + "].");
        }
        notifyItemRangeRemoved(contentPositionStart + headerItemCount, itemCount);
    }


    /**
     * Footer item notify
     **/

    final public void notifyFooterItemInserted(int footerPosition) {
        int headerItemCount = getHeaderItemCount();
        int contentItemCount = getContentItemCount();
        int footerItemCount = getFooterItemCount();
        if (footerPosition < 0 || footerPosition >= footerItemCount) {
            throw new IndexOutOfBoundsException("The given position " + footerPosition + " is not within the position bounds for footer items [0 - " + (--footerItemCount) + "].");
        }
        // Footer positions are shifted past both headers and content: with 2 headers and 5 content
        // rows, footer 0 is adapter position 7.
        notifyItemInserted(footerPosition + headerItemCount + contentItemCount);
    }

    final public void notifyFooterItemRangeInserted(int footerPositionStart, int itemCount) {
        int headerItemCount = getHeaderItemCount();
        int contentItemCount = getContentItemCount();
        int footerItemCount = getFooterItemCount();
        if (footerPositionStart < 0 || itemCount < 0 || footerPositionStart + itemCount > footerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + footerPositionStart + " - " + (footerPositionStart + itemCount - 1) + "] is not within the position bounds for footer items [0 - " + (--footerItemCount) + "].");
        }
        notifyItemRangeInserted(footerPositionStart + headerItemCount + contentItemCount, itemCount);
    }

    final public void notifyFooterItemChanged(int footerPosition) {
        if (footerPosition < 0 || footerPosition >= footerItemCount) {
            throw new IndexOutOfBoundsException("The given position " + footerPosition + " is not within the position bounds for footer items [0 - " + (footerItemCount - 1) + "].");
        }
        notifyItemChanged(footerPosition + headerItemCount + contentItemCount);
    }

    final public void notifyFooterItemRangeChanged(int footerPositionStart, int itemCount) {
        if (footerPositionStart < 0 || itemCount < 0 || footerPositionStart + itemCount > footerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + footerPositionStart + " - " + (footerPositionStart + itemCount - 1) + "] is not within the position bounds for footer items [0 - " + (footerItemCount - 1) + "].");
        }
        notifyItemRangeChanged(footerPositionStart + headerItemCount + contentItemCount, itemCount);
    }

    final public void notifyFooterItemMoved(int fromFooterPosition, int toFooterPosition) {
        if (fromFooterPosition < 0 || fromFooterPosition >= footerItemCount || toFooterPosition < 0 || toFooterPosition >= footerItemCount) {
            throw new IndexOutOfBoundsException("The given fromPosition " + fromFooterPosition + " or toPosition " + toFooterPosition + " is not within the position bounds for footer items [0 - " + (footerItemCount - 1) + "].");
        }
        notifyItemMoved(fromFooterPosition + headerItemCount + contentItemCount, toFooterPosition + headerItemCount + contentItemCount);
    }

    final public void notifyFooterItemRemoved(int footerPosition) {
        if (footerPosition < 0 || footerPosition >= footerItemCount) {
            throw new IndexOutOfBoundsException("The given position " + footerPosition + " is not within the position bounds for footer items [0 - " + (footerItemCount - 1) + "].");
        }
        notifyItemRemoved(footerPosition + headerItemCount + contentItemCount);
    }

    final public void notifyFooterItemRangeRemoved(int footerPositionStart, int itemCount) {
        if (footerPositionStart < 0 || itemCount < 0 || footerPositionStart + itemCount > footerItemCount) {
            throw new IndexOutOfBoundsException("The given range [" + footerPositionStart + " - " + (footerPositionStart + itemCount - 1) + "] is not within the position bounds for footer items [0 - " + (footerItemCount - 1) + "].");
        }
        notifyItemRangeRemoved(footerPositionStart + headerItemCount + contentItemCount, itemCount);
    }

    /**
     * Only the three content methods are required. The header hooks below default to an empty
     * header section, and the footer hooks default to the load-more row.
     */
    protected abstract int getContentItemCount();//抽象方法，子类方法

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    protected int getContentItemViewType(int position) {
        return 0;
    }

    /**
     * A subclass that returns headers here must also override onCreateHeaderItemViewHolder,
     * because its default null holder makes onCreateViewHolder throw.
     */
    protected int getHeaderItemCount() {
        return 0;
    }

    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    protected int getFooterItemCount() {
        // Gives one footer row exactly when isLoadMoreEnable is true. Overriding this replaces the
        // load-more row with the subclass's own footers, which then need their own create and bind
        // overrides.
        return (isLoadMoreEnable() ? 1 : 0);
    }

    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // Checks only the raw switch, not the minimum content size. When that size is not reached,
        // the footer count is 0 and this method is not reached.
        if (!mLoadMoreEnable) {
            return null;
        }
        QDLoadingMoreView view = (QDLoadingMoreView) mInflater.inflate(com.daltetix.R.layout.qd_list_loading_more_view, parent, false);
        return new ListLoadingMoreViewHolder(view);
    }

    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!mLoadMoreEnable) {
            return;
        }
        // The row is hidden while idle and shown while a load is running or after all data has
        // loaded. The complete flag is also handed to the view through setLoadComplete.
        if (holder instanceof ListLoadingMoreViewHolder) {
            ((ListLoadingMoreViewHolder) holder).loadingViewLayout.setVisibility(mloadMoreComplete || mLoadMoring ? View.VISIBLE : View.GONE);
            ((ListLoadingMoreViewHolder) holder).loadingViewLayout.setLoadComplete(mloadMoreComplete);
        }
    }

    protected int getFooterItemViewType(int position) {
        return 0;
    }

    /**
     * 开启加载更多所需的最少内容条数
     */
    private static final int VISIBLE_MAX_COUNT = 10;

    public boolean isLoadMoreEnable() {
        try {
            // Both conditions must hold: the switch is on, and content has at least
            // VISIBLE_MAX_COUNT rows, so a list of 9 rows never gets the footer. An exception from
            // the subclass count is logged and treated as disabled.
            return mLoadMoreEnable && getContentItemCount() >= VISIBLE_MAX_COUNT;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    public void openLoadMoreFeature(boolean isLoadMoreEnable) {
        // Sets only the flag. The cached footer count and the list are not refreshed, so the
        // change shows after the next getItemCount and notify.
        mLoadMoreEnable = isLoadMoreEnable;
    }

    /**
     * 设置全部加载完成
     */
    public void setloadMoreComplete(boolean isloadMoreComplete) {
        mloadMoreComplete = isloadMoreComplete;
        // Refreshes the cached footer count before notifyDataSetChanged, so routing stays
        // consistent until RecyclerView asks for the count again.
        footerItemCount = getFooterItemCount();
        notifyDataSetChanged();
    }

    /**
     * 设置是否正在加载更多
     */
    public void setLoadMoreIng(boolean loadMoreIng) {
        // Unlike setloadMoreComplete, this does not notify, so the footer's visibility changes
        // only when the row is next bound.
        mLoadMoring = loadMoreIng;
        footerItemCount = getFooterItemCount();
    }

    /**
     * These public accessors ask the subclass directly rather than returning the cached counts.
     */
    public int getContentViewCount() {
        return getContentItemCount();
    }

    public int getHeaderViewCount() {
        return getHeaderItemCount();
    }
}
