/*
 * Keeps the flat list of reader items behind a RecyclerView adapter, and uses scroll events to
 * drive preloading and to track the current page. initData seeds the list with one chapter's
 * pages, or a single placeholder when it has none, framed by a leading and a trailing marker item.
 * addData later swaps a chapter's placeholder for its pages, notifying the adapter step by step so
 * that positions stay in line with the list. Once bindRecyclerView registers this listener, the
 * scroll callbacks update the visible range, preload nearby page images through Glide and nearby
 * chapters through the read-state manager, and work out the current page. updateCurrent records
 * each change of current page and posts it on the default EventBus; initData and addData must run
 * on the main thread.
 */
package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.LongSparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belveren.activity.delegate.BookShelfDelegate;
import com.belveren.bus.Event;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.manager.ComicManager;
import com.belveren.util.ComicUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the data source the adapter reads by position and as the scroll listener of the
 * bound RecyclerView, so the list contents and the scroll state live in the same fields below.
 */
public class AdapterSource extends RecyclerView.OnScrollListener {
    private static final String TAG = "337";
    /**
     * 默认情况下结尾预加载章节
     */
    private static final int PRELOAD_CHAPTER_COUNT_END = 3;
    /**
     * 默认情况下开头预加载章节
     */
    private static final int PRELOAD_CHAPTER_COUNT_HEAD = 1;

    /**
     * 结尾预加载页
     */
    private static final int PRELOAD_PAGE_COUNT_END = 3;
    /**
     * 开头预加载页
     */
    private static final int PRELOAD_PAGE_COUNT_HEAD = 1;

    /**
     * One entry per adapter position, ordered by chapterOrder; a chapter occupies either a run of
     * page items or a single placeholder item. addData, checkLoadAtEnd and the trailing-marker
     * logic read the first and last entries directly, so the list must be non-empty, which
     * initData guarantees.
     */
    private List<Item> mDataList;

    /**
     * Only stored and returned; -1 until setTotalChapter is called.
     */
    private int totalChapter = -1;
    /**
     * Highest chapter order of the comic, -1 while unknown. While unknown, preloadChapter refuses
     * orders past the current chapter and checkNext skips chapter preloading; once known,
     * checkLoadAtEnd can place the end marker.
     */
    private int maxOrder = -1;
    private long endChapterId = -1;
    /**
     * Set by the first scroll state change and never cleared; until then checkPageScroll returns
     * early when the end holder is fully visible, so the first layout alone posts nothing for it.
     */
    private boolean isUserScrolled = false;

    /**
     * May be null; every notify helper checks it, so list changes made before setAdapter reach no
     * adapter.
     */
    private RecyclerView.Adapter mAdapter;

    private ComicEntity mComicEntity;
    // 当前第一个和最后一个可见项的索引
    private int mFirstVisiblePosition = Integer.MAX_VALUE;
    /**
     * Visible range starts at MAX_VALUE and -1 so that the first onScrolled always sees a change
     * and stores real positions.
     */
    private int mLastVisiblePosition = -1;
    //当前页索引
    private int mCurrentPagePosition = -1;

    /**
     * Current reading position, rewritten as a set by updateCurrent; a page order of 0 is what
     * toPage and getItem treat as the chapter's first item.
     */
    private long mCurrentChapterId;
    private long mCurrentPageId = 0;
    private int mCurrentChapterOrder = 0;
    private int mCurrentPageOrder = 0;

    private ChapterEntity mCurrentChapter;
    /**
     * Snapshot of the previous position, copied by updateCurrent just before it overwrites the
     * current fields; only mOldChapter is exposed, through getOldChapter.
     */
    private long mOldChapterId;
    private long mOldPageId = 0;
    private int mOldChapterOrder = 0;
    private int mOldPageOrder = 0;
    private ChapterEntity mOldChapter;

    /**
     * Set by bindRecyclerView; initData and every to* navigation method scroll through it without
     * a null check, so binding must come first.
     */
    private RecyclerView mRecyclerView;
    /**
     * Used for Glide preloads and for the auto-buy setting lookup.
     */
    private Context mContext;

    /**
     * Subscription data per book id, filled by addSubscriptionInfo; checkAutoBuy does nothing for
     * a book with no entry.
     */
    private LongSparseArray<SubscriptionInfo> mSubscriptInfoMap = new LongSparseArray<>();
    /**
     * Reused output rectangle for getGlobalVisibleRect in checkPageScroll, so scroll callbacks
     * allocate no new Rect.
     */
    private Rect mGlobalRect = new Rect();

    public AdapterSource(Context context) {
        mDataList = new ArrayList<>();
        mContext = context;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Positional getters for the adapter; position must lie in 0..getCount()-1, or List.get
     * throws.
     */
    public int getItemType(int position) {
        return mDataList.get(position).type;
    }

    @Nullable
    public PageEntity getPageEntity(int position) {
        // Null for every item that is not a page, including markers and placeholders.
        return mDataList.get(position).pageEntity;
    }

    @Nullable
    public ChapterEntity getChapterEntity(int position) {
        // Null on marker items, which carry only a chapterOrder and the comic.
        return mDataList.get(position).chapterEntity;
    }

    public int getChapterOrder(int position) {
        return mDataList.get(position).chapterOrder;
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Leaves the list empty; initData must run again before anything reads its first or last item.
     */
    public void reset() {
        if (mDataList != null) {
            mDataList.clear();
        }

        mDataList = new ArrayList<>();
    }

    /**
     * Builds the list for one chapter and scrolls to displayPageOrder within it. The main-thread
     * check guards the list the adapter reads and the notifyDataSetChanged call below. Items are
     * appended to whatever the list already holds.
     */
    public void initData(ComicEntity comicEntity, ChapterEntity chapterEntity, List<PageEntity> pageEntityList, int displayPageOrder) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("not in main thread");
        }
        mComicEntity = comicEntity;
        // Records the chapter as current before any items exist, so the toPage call below searches
        // mCurrentChapterOrder. The page id falls back to 0 when there is no first page, and the
        // page count falls back to 0 for a null list.
        updateCurrent(chapterEntity,
                chapterEntity.getChapterId(),
                pageEntityList == null || pageEntityList.isEmpty() ? 0 : pageEntityList.get(0) == null ? 0 : pageEntityList.get(0).getPageId(),
                chapterEntity.getChapterOrder(),
                0,
                pageEntityList == null ? 0 : pageEntityList.size());

        int chapterOrder = chapterEntity.getChapterOrder();
        // A chapter without pages becomes one placeholder: type 4 when ComicUtil.isVip reports
        // true for it, type 5 otherwise.
        if (pageEntityList == null || pageEntityList.isEmpty()) {
            Item item = new Item();
            boolean isVip = ComicUtil.isVip(chapterEntity);
            item.type = isVip ? 4 : 5;
            item.chapterOrder = chapterEntity.getChapterOrder();
            item.comicEntity = comicEntity;
            item.chapterEntity = chapterEntity;
            mDataList.add(item);
        } else {
            // Each page becomes a type 2 item that carries the chapter's page count; for example,
            // 20 pages give 20 items, each with pageSize 20.
            int size = pageEntityList.size();
            for (PageEntity pageEntity : pageEntityList) {
                Item item = new Item();
                item.type = 2;
                item.comicEntity = comicEntity;
                item.chapterEntity = chapterEntity;
                item.chapterOrder = chapterEntity.getChapterOrder();
                item.pageEntity = pageEntity;
                item.pageSize = size;
                mDataList.add(item);
            }
        }

        // Adds a leading marker one order below the first chapter unless the first item is already
        // type 0 or 1. Opening chapter 5 gives a type 0 marker with order 4; opening chapter 0
        // gives a type 1 marker with order -1.
        Item first = mDataList.get(0);
        if (first.type != 1 && first.type != 0) {
            Item item = new Item();
            item.type = first.chapterOrder == 0 ? 1 : 0;
            item.chapterOrder = first.chapterOrder - 1;
            item.comicEntity = comicEntity;
            mDataList.add(0, item);
        }

        Item last = mDataList.get(mDataList.size() - 1);
        // && binds tighter than ||, so no trailing marker is added when the last item is type 3 or
        // 0, or when it is type 5 while maxOrder is unknown. Otherwise a marker with order last+1
        // is appended: type 3 if last equals a known maxOrder, else type 0.
        if (last.type == 3
                || last.type == 0 || last.type == 5
                && maxOrder < 0)
        {

        } else {
            Item item = new Item();
            item.type = maxOrder != -1 && last.chapterOrder == maxOrder ? 3 : 0;
            item.chapterOrder = last.chapterOrder + 1;
            item.comicEntity = comicEntity;
            mDataList.add(item);
        }
        // Negative page orders are clamped to 0, which toChapterPage reads as the first item of
        // the chapter; with the leading marker one order lower, that is the first page.
        displayPageOrder = displayPageOrder > 0 ? displayPageOrder : 0;
        // Scrolls before notifyDataSetChanged, so bindRecyclerView must already have run.
        toPage(displayPageOrder);
        notifyDataSetChanged();

        //自动购买
        checkAutoBuy();

        // mCurrentPageOrder is 0 at this point, so getItem returns the first item of the current
        // chapter for the event payload.
        triggerBarrage(getItem(mCurrentChapterOrder, mCurrentPageOrder));
        // Requests the previous chapter; preloadChapter drops the request when the result is
        // negative, as it is when opening chapter 0.
        preloadChapter(chapterOrder - 1);
    }

    /**
     * Marks the first item found with the given chapter order as type 5 and redraws it. It does
     * nothing when checkLoadAtEnd reports an end marker, and that check may itself append or
     * convert the last item first.
     */
    public void addErrorChapter(int chapter) {
        if (chapter < 0) {
            Log.w(TAG, "addErrorChapter: illegal request:" + chapter);
        }

        if (checkLoadAtEnd()) {
            Log.d(TAG, "addErrorChapter: load At End");
            return;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            Item item = mDataList.get(i);
            if (item.chapterOrder == chapter) {
                item.type = 5;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Fills in a chapter that so far has only a placeholder, on the main thread. Requests outside
     * the order range of the list, orders with no item, and chapters whose first item is already a
     * page are ignored.
     */
    public void addData(ChapterEntity chapterEntity, List<PageEntity> pageEntityList) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("not in main thread");
        }

        int chapterOrder = chapterEntity.getChapterOrder();
        //异常情况
        {
            // The first and last items are the markers, so their orders bound the request: with
            // markers at 3 and 7, a call for chapter 8 is logged and dropped.
            int currentMinOrder = mDataList.get(0).chapterOrder;
            int currentMaxOrder = mDataList.get(mDataList.size() - 1).chapterOrder;

            if (chapterOrder < currentMinOrder || chapterOrder > currentMaxOrder) {
                Log.e(TAG, "addData: error invalidate chapter min = " + currentMinOrder + ",max = " + currentMaxOrder + ",input = " + chapterOrder);
                return;
            }
        }

        int oldChapterCount = mDataList.size();

        // Finds the first item of the requested chapter; an order inside the range that has no
        // item returns quietly at the next check.
        int index = 0;
        for (; index < oldChapterCount; index++) {
            Item item = mDataList.get(index);
            if (item.chapterOrder == chapterEntity.getChapterOrder()) {
                break;
            }
        }
        if (index == oldChapterCount) {
            return;
        }

        Item chapterFirstItem = mDataList.get(index);
        if (chapterFirstItem.type == 2) {
            return;
        }

        // An empty page list changes the placeholder in place to type 4 or 5, exactly as initData
        // would, and redraws only that position.
        if (pageEntityList == null || pageEntityList.size() == 0) {
            boolean isVip = ComicUtil.isVip(chapterEntity);
            chapterFirstItem.type = isVip ? 4 : 5;
            chapterFirstItem.chapterOrder = chapterEntity.getChapterOrder();
            chapterFirstItem.comicEntity = mComicEntity;
            chapterFirstItem.chapterEntity = chapterEntity;
            notifyItemChanged(index);
        } else {
            int size = pageEntityList.size();

            List<Item> insertList = new ArrayList<>(size);

            for (PageEntity pageEntity : pageEntityList) {
                Item item = new Item();
                item.type = 2;
                item.comicEntity = mComicEntity;
                item.chapterEntity = chapterEntity;
                item.chapterOrder = chapterEntity.getChapterOrder();
                item.pageEntity = pageEntity;
                item.pageSize = size;
                insertList.add(item);
            }

            // Pages are inserted after the placeholder before the placeholder is removed, each
            // step notified, so the adapter's positions match the list at every call. For a
            // placeholder at 4 and 10 pages, 5..14 are inserted, then 4 is removed, and the pages
            // end up at 4..13.
            mDataList.addAll(index + 1, insertList);
            notifyItemRangeInserted(index + 1, insertList.size());

            mDataList.remove(index);
            notifyItemRemove(index);

            // When the filled chapter is the one being read, the position is published again with
            // its first page and page order 0, keeping mCurrentChapterId.
            if (chapterOrder == mCurrentChapterOrder && pageEntityList.size() != 0) {
                long pageId = pageEntityList.get(0).getPageId();
                updateCurrent(chapterEntity, mCurrentChapterId, pageId, chapterEntity.getChapterOrder(), 0, pageEntityList.size());
            }
        }

        // If the filled chapter was the leading marker, the first item is now a page, so a new
        // marker one order lower is added. The list therefore grows backwards one chapter per
        // fill: filling order 4 adds a marker at 3.
        Item first = mDataList.get(0);
        if (first.type != 1 && first.type != 0) {
            Item item = new Item();
            item.type = first.chapterOrder == 0 ? 1 : 0;
            item.chapterOrder = first.chapterOrder - 1;
            item.comicEntity = mComicEntity;
            mDataList.add(0, item);

            notifyItemInsert(0);
        }

        // Same rule as in initData, written as a negation. Filling chapter 7 when it was the
        // trailing marker appends an order 8 marker: type 3 if maxOrder is 7, type 0 otherwise.
        Item last = mDataList.get(mDataList.size() - 1);
        if (last.type != 3 && last.type != 0
                && ((last.type != 5) || maxOrder >= 0))
        {
            Item item = new Item();
            item.type = maxOrder != -1 && last.chapterOrder == maxOrder ? 3 : 0;
            item.chapterOrder = last.chapterOrder + 1;
            item.comicEntity = mComicEntity;
            mDataList.add(item);

            notifyItemInsert(mDataList.size() - 1);
        }

        // Lets a known maxOrder extend or convert the tail; the result is not used here.
        checkLoadAtEnd();
    }

    /**
     * Turns every type 4 item back into type 0, so once such an item is visible at scroll idle,
     * onScrollStateChanged asks preloadChapter for its chapter again.
     */
    public void clearBuyItem() {
        for (int i = 0; i < mDataList.size(); i++) {
            Item item = mDataList.get(i);
            if (item.type == 4) {
                item.type = 0;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Scans from the start and hands checkAutoBuy(Item) the first item of the current chapter,
     * then the first item of the next one. targetOrder advances only on a match, and the loop
     * stops once it is two past current. With current order 5, the first items of 5 and 6 are
     * checked.
     */
    private void checkAutoBuy() {
        int currentOrder = mCurrentChapterOrder;
        int targetOrder = mCurrentChapterOrder;
        for (int i = 0; i < mDataList.size(); i++) {
            if (targetOrder - currentOrder > 1) {
                break;
            }
            Item item = mDataList.get(i);
            if (item.chapterOrder == targetOrder) {
                checkAutoBuy(item);
                targetOrder++;
            }

        }
    }

    /**
     * Buys automatically only when the item is type 4, lies at most one chapter past the current
     * one, BookShelfDelegate.isAutoBuy is on for the book, subscription info is cached, the
     * balance covers the cost, and ComicUtil.isWholeBookBuy is false. The whole-book price is
     * still compared with the balance before that last case returns.
     */
    private void checkAutoBuy(Item item) {
        if (item == null) {
            return;
        }

        if (item.type != 4) {
            return;
        } else {
            if (item.chapterOrder - mCurrentChapterOrder > 1) {
                return;
            }
            if (!BookShelfDelegate.isAutoBuy(mComicEntity.getBookId(), mContext)) {
                return;
            }
        }

        //业务
        {
            SubscriptionInfo info = getSubscriptionInfo(mComicEntity.getBookId());
            if (info == null) {
                return;
            }
            boolean isWholeBuy = ComicUtil.isWholeBookBuy(mComicEntity);
            // With a balance of 30 and a chapter price of 50, the method returns without buying; a
            // chapter missing from the price list costs 0 by getChapterPrice, so the balance check
            // passes.
            int costMoney = isWholeBuy ? getBookPrice(info) : getChapterPrice(item.chapterEntity.getChapterId(), info);
            int remainingMoney = info.getBalance();

            //书币不够
            if (remainingMoney < costMoney) {
                return;
            }

            //包本不支持自动购买
            if (isWholeBuy) {
                return;
            }

            ComicManager.getInstance().getReadStateManager().asyncBuyChapter(
                    mComicEntity.getBookId(),
                    item.chapterEntity.getChapterId(),
                    true
            );
        }
    }

    /**
     * 满足条件：
     * 1. maxOrder 大于等于 0 ，说明结尾已经得到响应
     * 2. 最后一个item的chapter == maxOrder ，填入 end item ，否则修改最后一个item
     */
    public boolean checkLoadAtEnd() {
        // Needs a non-empty list and returns true when the list now ends in an end marker. With
        // maxOrder 9, a last item of order 9 gets a type 3 item of order 10 appended. A last item
        // of order 12 is turned into that marker in place, with order 10. With maxOrder -1,
        // nothing changes, and the result is true only if the last item is already type 3.
        boolean result = false;
        Item item = mDataList.get(mDataList.size() - 1);
        if (item != null) {
            if (item.type == 3) {
                result = true;
            } else if (maxOrder >= 0 && item.chapterOrder >= maxOrder) {
                //如果相等，添加end item
                if (item.chapterOrder == maxOrder) {
                    Item endItem = new Item();
                    endItem.comicEntity = mComicEntity;
                    endItem.type = 3;
                    endItem.chapterOrder = maxOrder + 1;
                    mDataList.add(endItem);

                    notifyItemInsert(mDataList.size() - 1);
                    result = true;
                } else {
                    //大于的情况，修改最后一个item的类型
                    item.type = 3;
                    item.chapterOrder = maxOrder + 1;
                    item.comicEntity = mComicEntity;
                    notifyItemChanged(mDataList.size() - 1);
                    result = true;
                }
            }
        }
        return result;
    }

    private void trim() {
    }

    /**
     * Must precede initData and the to* methods, which scroll the stored view.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
        mRecyclerView = recyclerView;
    }

    /**
     * Only LinearLayoutManager is handled; with any other layout manager, scroll events change
     * nothing here.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            // Uses dx for a horizontal layout and dy for a vertical one, so the direction logic
            // below works in both orientations.
            int offset = linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL ? dx : dy;

            int last = linearLayoutManager.findLastVisibleItemPosition();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            Log.d("3333", "onScrolled: first = " + first + "，last = " + last);
            if (mLastVisiblePosition != last || mFirstVisiblePosition != first) {
                // RecyclerView reports a zero offset when the visible range changes through layout
                // alone, such as after scrollToPosition, so both directions are checked and the
                // range is replaced outright.
                if (offset == 0) {
                    mLastVisiblePosition = last;
                    mFirstVisiblePosition = first;

                    checkNext(mLastVisiblePosition);
                    checkPre(mFirstVisiblePosition);
                } else {
                    if (offset > 0) {
                        // When moving forward, the range is stored only if last grew: scrolling
                        // down from last 4 to 6 runs checkNext(6). When moving back, only a drop
                        // in first runs checkPre, so small reversals that keep the range inside
                        // the stored bounds preload nothing.
                        if (last > mLastVisiblePosition) {
                            mLastVisiblePosition = last;
                            mFirstVisiblePosition = first;

                            checkNext(mLastVisiblePosition);
                        }
                    } else {
                        //兼容一次性滑动多页的情况
                        if (first < mFirstVisiblePosition) {
                            mLastVisiblePosition = last;
                            mFirstVisiblePosition = first;

                            checkPre(mFirstVisiblePosition);
                        }
                    }
                }
            }

            //横向和纵向
            checkPageScroll(recyclerView, linearLayoutManager, orientation, last, first);
        }
    }

    /**
     * Any state change marks the user as having scrolled. At idle, the method resolves the current
     * page again and calls triggerBarrage for it. It then asks preloadChapter for every visible
     * type 0 item, so a screen filled with placeholders still starts loading even when onScrolled
     * saw no range change.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //SCROLL_STATE_IDLE：空闲状态类型的
        //SCROLL_STATE_SETTLING：滚动类型的
        //SCROLL_STATE_DRAGGING：拖动类型的
        Log.d("3333", "onScrollStateChanged: " + newState);
        if (!isUserScrolled) {
            isUserScrolled = true;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.getOrientation();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                int first = linearLayoutManager.findFirstVisibleItemPosition();

                checkPageScroll(recyclerView, linearLayoutManager, orientation, last, first);

                //触发弹幕
                triggerBarrage(null);

                //处理卡死，全是加载布局的情况
                for (int i = first; i <= last; i++) {
                    Item item = mDataList.get(i);
                    if (item.type == 0) {
                        preloadChapter(item.chapterOrder);
                    }
                }
            }
        }
    }

    /**
     * Posts event 1054 with chapter order, page order, page count, chapter and mCurrentPageId when
     * the item has both a chapter and a page. Any other item posts bare event 1053. A null item
     * means the item at mCurrentPagePosition.
     */
    private void triggerBarrage(Item item) {
        if (item == null) {
            item = mDataList.get(mCurrentPagePosition);
        }

        //触发弹幕出现
        if (item.chapterEntity != null && item.pageEntity != null) {
            Object[] objects = new Object[]{
                    item.chapterEntity.getChapterOrder(),
                    item.pageEntity.getPageOrder(),
                    item.pageSize,
                    item.chapterEntity,
                    mCurrentPageId,
            };
            EventBus.getDefault().post(new Event(
                    1054,
                    objects
            ));
        } else {
            EventBus.getDefault().post(new Event(
                    1053
            ));
        }
    }

    /**
     * footer holds the first and head the last completely visible position. The current page is
     * the last fully visible counted holder; failing that, it is the last partly visible one that
     * covers more than two thirds of the screen width (horizontal) or height (vertical).
     */
    private void checkPageScroll(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int orientation, int last, int first) {
        int footer = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int head = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        //触发评论相关
        {
            // When the last fully visible holder is the end holder, this posts event 1060 on every
            // call once the user has scrolled. Before any scroll state change it returns here,
            // skipping the page update.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(head);
            if (holder instanceof ComicEndViewHolder) {
                //最后一页。
                //进行下拉进入评论的逻辑
                if (!isUserScrolled) {
                    return;
                }
                EventBus.getDefault().post(new Event(
                        1060
                ));
            }
        }

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            for (int i = head; i >= footer; i--) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (isCountPage(holder)) {
                    checkUpdateCurrentPage(i);
                    return;
                }
            }

            for (int i = last; i >= first; i--) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (isCountPage(holder)) {
                    // On a 1080-pixel-wide screen, a partly visible page counts only when more
                    // than 720 pixels of it are shown.
                    boolean visible = holder.itemView.getGlobalVisibleRect(mGlobalRect);
                    if (visible && ComicManager.getInstance() != null
                            && mGlobalRect.width() / (float) ComicManager.getInstance().getPhoneState().getPhoneWidth() > 2f / 3) {
                        checkUpdateCurrentPage(i);
                        return;
                    }
                }
            }
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            for (int i = head; i >= footer; i--) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (isCountPage(holder)) {
                    checkUpdateCurrentPage(i);
                    return;
                }
            }

            for (int i = last; i >= first; i--) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (isCountPage(holder)) {
                    // On a 1920-pixel-high screen, a partly visible page counts only when more
                    // than 1280 pixels of it are shown.
                    boolean visible = holder.itemView.getGlobalVisibleRect(mGlobalRect);
                    if (visible && ComicManager.getInstance() != null
                            && mGlobalRect.height() / (float) ComicManager.getInstance().getPhoneState().getPhoneHeight() > 2f / 3) {
                        checkUpdateCurrentPage(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 向前预加载页和章节
     */
    private void checkPre(int lastVisisbleItem) {
        // onScrolled passes the first visible position p here. The page range starts and ends at
        // p-1, so only that item's image is preloaded, and nothing when p is 0. The chapter walk
        // counts the first lower chapter found before p and requests it only if that item is type
        // 0. For example, if p-1 is the leading marker with order 4, chapter 4 is requested.
        Log.d(TAG, "checkPre: last visible position = " + lastVisisbleItem);
        int maxIndex = mDataList.size();

        //开始预加载页
        int start_position_page = Math.max(lastVisisbleItem - 1, 0);
        int end_position_page = Math.min(lastVisisbleItem - 1, maxIndex - 1);
        for (int i = end_position_page; i >= start_position_page; i--) {
            Item item = mDataList.get(i);
            preloadPage(
                    item.type == 2 ? item.pageEntity.getImageUrl() : null
            );
        }

        //开始预加载章节
        {
            int chapterOrder = mDataList.get(lastVisisbleItem).chapterOrder;
            int start_position_chapter = Math.max(lastVisisbleItem - 1, 0);
            int preloadCount = 0;
            for (int i = start_position_chapter; i >= 0; i--) {
                if (preloadCount >= PRELOAD_CHAPTER_COUNT_HEAD) {
                    break;
                }
                Item item = mDataList.get(i);
                if (item.chapterOrder < chapterOrder) {
                    preloadCount++;
                    chapterOrder--;
                    //跳过buy
                    if (item.type == 2
                            || item.type == 5
                            || item.type == 4
                            || item.type == 3
                            || item.type == 1) {
                        continue;
                    }

                    preloadChapter(item.chapterOrder);
                }
            }
        }
    }

    /**
     * Preloads images for up to PRELOAD_PAGE_COUNT_END items after p, clamped to the list: p=10 in
     * a 12-item list covers item 11 only.
     */
    private void checkNext(int lastVisisbleItem) {
        Log.d(TAG, "checkNext: last visible position = " + lastVisisbleItem);
        int maxIndex = mDataList.size();

        //开始预加载页
        int end_position_page = Math.min(lastVisisbleItem + PRELOAD_PAGE_COUNT_END, maxIndex - 1);
        int start_position_page = Math.min(lastVisisbleItem + 1, maxIndex - 1);
        for (int i = start_position_page; i <= end_position_page; i++) {
            Item item = mDataList.get(i);
            preloadPage(
                    item.type == 2 ? item.pageEntity.getImageUrl() : null
            );
        }

        //开始预加载章节
        {
            int chapterOrder = mDataList.get(lastVisisbleItem).chapterOrder;

            //maxOrder未知或已到最后一章时，不自动预加载
            if (maxOrder < 0 || maxOrder == chapterOrder) {
                return;
            }

            // Starts one past p, or at p itself when p is type 0. Each rise in chapter order uses
            // one of the PRELOAD_CHAPTER_COUNT_END counts, but only type 0 items are requested.
            // For example, with pages of chapter 6 and then a placeholder for 7 after p, chapter 6
            // takes one count and only 7 is requested.
            int start_position_chapter = Math.min(
                    mDataList.get(lastVisisbleItem).type != 0 ?
                            lastVisisbleItem + 1 : lastVisisbleItem
                    , maxIndex - 1
            );
            int preloadCount = 0;
            for (int i = start_position_chapter; i < maxIndex; i++) {
                if (preloadCount >= PRELOAD_CHAPTER_COUNT_END) {
                    break;
                }
                Item item = mDataList.get(i);
                if (item.chapterOrder > chapterOrder) {
                    preloadCount++;
                    chapterOrder++;
                    //跳过buy
                    if (item.type == 2
                            || item.type == 5
                            || item.type == 4
                            || item.type == 3
                            || item.type == 1) {
                        continue;
                    }

                    preloadChapter(item.chapterOrder);
                }
            }
        }
    }

    /**
     * 检查页变化
     */
    private void checkUpdateCurrentPage(int position) {
        // Acts only when the position changes, so repeated callbacks on the same page publish
        // nothing. Marker items lack entities, so they publish chapter id, page id and page order
        // as 0, with their own chapterOrder and a pageSize of 0. The first item of a later chapter
        // is then offered to auto-buy when it is type 4.
        Log.d("660", "checkUpdateCurrentPage: ");
        if (mCurrentPagePosition != position) {
            mCurrentPagePosition = position;
            Item item = mDataList.get(position);
            if (item == null) {
                Log.e(TAG, "why not found item??!!: ");
            } else {
                updateCurrent(item.chapterEntity,
                        item.chapterEntity == null ? 0 : item.chapterEntity.getChapterId(),
                        item.pageEntity == null ? 0 : item.pageEntity.getPageId(),
                        item.chapterOrder,
                        item.pageEntity == null ? 0 : item.pageEntity.getPageOrder(),
                        item.pageSize);

                Item itemNext = getNextChapterItem();
                if (itemNext != null && itemNext.type == 4) {
                    checkAutoBuy(itemNext);
                }
            }
        }
    }

    /**
     * Drops negative orders, orders past the current chapter while maxOrder is unknown, and orders
     * past a known maxOrder. With maxOrder -1 and current chapter 5, a request for 6 is dropped;
     * with maxOrder 9, a request for 10 is dropped. Otherwise the read-state manager loads the
     * chapter asynchronously, also given the current chapter id.
     */
    private void preloadChapter(int chapterOrder) {
        Log.d(TAG, "preloadChapter: " + chapterOrder + ",current order = " + mCurrentChapterOrder + ", chapter Id = " + mCurrentChapterId);

        if (chapterOrder < 0
                || (maxOrder < 0 ? chapterOrder > mCurrentChapterOrder : false)
                || (maxOrder >= 0 ? chapterOrder > maxOrder : false)) {
            return;
        }

        //开始预加载
        ComicManager.getInstance().getReadStateManager().asyncLoadChapter(
                mComicEntity, chapterOrder, mCurrentChapterId);
    }

    /**
     * Null urls, passed for non-page items, are skipped. DATA caches the fetched source data on
     * disk for the later display load. A Glide IllegalArgumentException is only logged, so a
     * failed preload does not interrupt scrolling.
     */
    private void preloadPage(String url) {
        if (url == null) {
            return;
        }

        try {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .preload();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "preloadPage: ", e);
        }
    }

    /**
     * Uses event code 1050 for ordinary position changes.
     */
    private void updateCurrent(ChapterEntity chapterEntity, long targetChapterId, long targetPageId,
                               int targetChapterOrder, int targetPageOrder, int size) {
        updateCurrent(chapterEntity, targetChapterId, targetPageId, targetChapterOrder, targetPageOrder, size, 1050);
    }

    /**
     * Copies the current fields into the mOld* set before overwriting them, so getOldChapter
     * returns the chapter that was current before this call. The posted payload keeps the same
     * order and layout as the one triggerBarrage builds: chapter order, page order, page count,
     * chapter entity, page id.
     */
    private void updateCurrent(ChapterEntity chapterEntity, long targetChapterId, long targetPageId,
                               int targetChapterOrder, int targetPageOrder, int size, int code) {
        Log.d(TAG, "updateCurrent: chapterId = " + targetChapterId + "," +
                "pageId = " + targetPageId + "," +
                "chapterOrder = " + targetChapterOrder + "," +
                "pageOrder = " + targetPageOrder + "," +
                "pageSize = " + size + "," +
                "chapterEntity = " + chapterEntity
        );
        mOldChapterId = mCurrentChapterId;
        mOldPageId = mCurrentPageId;
        mOldChapterOrder = mCurrentChapterOrder;
        mOldPageOrder = mCurrentPageOrder;
        mOldChapter = mCurrentChapter;

        mCurrentChapterId = targetChapterId;
        mCurrentPageId = targetPageId;
        mCurrentChapterOrder = targetChapterOrder;
        mCurrentPageOrder = targetPageOrder;
        mCurrentChapter = chapterEntity;

        Object[] objects = new Object[]{
                targetChapterOrder,
                targetPageOrder,
                size,
                chapterEntity,
                mCurrentPageId,
        };
        EventBus.getDefault().post(new Event(
                code,
                objects
        ));
    }

    /**
     * Head and end holders never count as the current page; of the rest, only page, loading, buy
     * and error holders do.
     */
    private boolean isCountPage(RecyclerView.ViewHolder holder) {
        return holder != null && !(holder instanceof ComicEndViewHolder) && !(holder instanceof ComicHeadHolder)
                &&
                (holder instanceof ComicPageHolder
                        || holder instanceof ComicLoadingHolder
                        || holder instanceof ComicBuyHolder
                        || holder instanceof ComicErrorHolder);
    }

    /**
     * Each notify helper forwards to the adapter only when one has been set.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void notifyItemInsert(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(index);
        }
    }

    private void notifyItemChanged(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }

    private void notifyItemRangeInserted(int start, int count) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(start, count);
        }
    }

    private void notifyItemRangeChanged(int start, int count) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(start, count);
        }
    }

    private void notifyItemRemove(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(index);
        }
    }

    @Nullable
    public Item getPreChapterItem() {
        return getChapterItemNear(true);
    }

    @Nullable
    public Item getNextChapterItem() {
        return getChapterItemNear(false);
    }

    /**
     * For the previous case, returns the first item of exactly current-1. For the next case,
     * returns the first item with any greater order, so a gap leads to the next chapter present.
     * Returns null when nothing matches.
     */
    @Nullable
    public Item getChapterItemNear(boolean isPre) {
        int i = 0;
        int chapterOrder = mCurrentChapterOrder;
        Item item = null;
        for (; i < mDataList.size(); i++) {
            Item candidate = mDataList.get(i);
            if (isPre ? candidate.chapterOrder == chapterOrder - 1 : candidate.chapterOrder > chapterOrder) {
                item = candidate;
                break;
            }
        }

        return item;
    }

    /**
     * Unlike getNextChapterItem, the next case here matches only exactly current+1. Either way the
     * view jumps to the chapter's first item without animation.
     */
    public void toChapterNear(boolean isPre) {
        int i = 0;
        int chapterOrder = mCurrentChapterOrder;
        for (; i < mDataList.size(); i++) {
            Item item = mDataList.get(i);
            if (isPre ? item.chapterOrder - chapterOrder == -1 : item.chapterOrder - chapterOrder == 1) {
                break;
            }
        }

        mRecyclerView.scrollToPosition(i);
    }

    public void toPreChapter() {
        toChapterNear(true);
    }

    public void toNextChapter() {
        toChapterNear(false);
    }

    /**
     * Searches only the current chapter. An id not found there, or an empty list, scrolls to
     * position 0.
     */
    public void toPageId(long pageId) {
        int i = 0;
        int chapterOrder = mCurrentChapterOrder;
        Item item = null;
        for (; i < mDataList.size(); i++) {
            item = mDataList.get(i);
            if (item.chapterOrder == chapterOrder && item.pageEntity != null && item.pageEntity.getPageId() == pageId) {
                break;
            }
        }

        if (item != null) {
            if (item.pageEntity == null || item.pageEntity.getPageId() != pageId) {
                //无效的pageId
                i = 0;
            }
        }
        Log.d(TAG, "toPageId: i = " + i);
        mRecyclerView.scrollToPosition(i);
    }

    public void toPrePage() {
        // Steps one adapter position from mCurrentPagePosition, clamped to 0; markers and
        // placeholders count as positions too.
        int prePage = Math.max(0, mCurrentPagePosition - 1);
        mRecyclerView.smoothScrollToPosition(prePage);
    }

    public void toNextPage() {
        int maxIndex = mDataList.size() - 1;
        // Clamped to the last index, so on the final item it smooth-scrolls to where it already
        // is.
        int nextPage = Math.min(mCurrentPagePosition + 1, maxIndex);
        mRecyclerView.smoothScrollToPosition(nextPage);
    }

    public void toHalfPre() {
        // Scrolls vertically only, by half the phone height: on a 1920-pixel-high screen, 960
        // pixels up.
        int defaultDy = ComicManager.getInstance().getPhoneState().getPhoneHeight() / 2;
        int dx = 0;
        int dy = -defaultDy;
        mRecyclerView.smoothScrollBy(dx, dy);
    }

    public void toHalfNext() {
        // Mirror of toHalfPre: on a 1920-pixel-high screen, 960 pixels down.
        int defaultDy = ComicManager.getInstance().getPhoneState().getPhoneHeight() / 2;
        int dx = 0;
        int dy = defaultDy;
        mRecyclerView.smoothScrollBy(dx, dy);
    }

    /**
     * Targets a page within the current chapter only.
     */
    public void toPage(int targetPageOrder) {
        toChapterPage(mCurrentChapterOrder, targetPageOrder);
    }

    /**
     * Page order 0 selects the chapter's first item whatever its type; any other value selects the
     * item with that page order. When nothing matches, no scroll happens and only the log line
     * runs.
     */
    public void toChapterPage(final int targetChapterOrder, int targetPageOrder) {
        int i = 0;
        for (; i < mDataList.size(); i++) {
            Item item = mDataList.get(i);
            if (item.chapterOrder == targetChapterOrder) {

                if (targetPageOrder == 0) {
                    Log.d(TAG, "toChapterPage: i = " + i);
                    mRecyclerView.scrollToPosition(i);
                    break;
                }

                if (item.pageEntity != null && item.pageEntity.getPageOrder() == targetPageOrder) {
                    Log.d(TAG, "toChapterPage: i = " + i);
                    mRecyclerView.scrollToPosition(i);
                    break;
                }
            }
        }

        Log.d(TAG, "toChapterPage: chapterOrder = " + targetChapterOrder + ",pageOrder = " + targetPageOrder);
    }

    /**
     * Same matching rule as toChapterPage, returning the item instead of scrolling, or null when
     * none matches.
     */
    public Item getItem(int chapterOrder, int targetPageOrder) {
        for (int i = 0; i < mDataList.size(); i++) {
            Item item = mDataList.get(i);
            if (item.chapterOrder == chapterOrder) {
                if (targetPageOrder == 0) {
                    return item;
                }

                if (item.pageEntity != null && item.pageEntity.getPageOrder() == targetPageOrder) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * When ComicUtil.isFreeBook reports the new comic as free, each type 4 item in the stored
     * visible range is requested again and event 1534 is posted. Before any scroll, the range is
     * MAX_VALUE..-1, so the loop runs zero times.
     */
    public void setComicEntity(ComicEntity comicEntity) {
        this.mComicEntity = comicEntity;

        if (ComicUtil.isFreeBook(comicEntity)) {
            //重新加载可见范围内的购买项
            int first = mFirstVisiblePosition;
            int last = mLastVisiblePosition;
            for (int i = first; i <= last && i < mDataList.size(); i++) {
                Item item = mDataList.get(i);
                if (item.type == 4) {
                    preloadChapter(item.chapterEntity.getChapterOrder());
                }
            }
            EventBus.getDefault().post(new Event(
                    1534
            ));
        }
    }

    public ComicEntity getComicEntity() {
        return mComicEntity;
    }

    public ChapterEntity getCurrentChapter() {
        return mCurrentChapter;
    }

    public int getCurrentPagePosition() {
        return mCurrentPagePosition;
    }

    public long getCurrentChapterId() {
        return mCurrentChapterId;
    }

    public long getCurrentPageId() {
        return mCurrentPageId;
    }

    public int getCurrentChapterOrder() {
        return mCurrentChapterOrder;
    }

    public int getCurrentPageOrder() {
        return mCurrentPageOrder;
    }

    public int getTotalChapter() {
        return totalChapter;
    }

    public long getCurrentBookId() {
        return mComicEntity == null ? 0 : mComicEntity.getBookId();
    }

    public void setTotalChapter(int chapter) {
        if (totalChapter != chapter) {
            totalChapter = chapter;
        }
    }

    /**
     * On a real change, lets checkLoadAtEnd place or convert the end marker, then runs both
     * preload passes around the current page. The passes are skipped while no page is current,
     * when the position is -1. Finally everything is redrawn.
     */
    public void setMaxOrder(int order) {
        if (maxOrder != order) {
            maxOrder = order;

            //检查是否已到末尾，并立即检查预加载
            checkLoadAtEnd();
            if (mCurrentPagePosition >= 0) {
                checkPre(mCurrentPagePosition);
                checkNext(mCurrentPagePosition);
            }
            notifyDataSetChanged();
        }
    }

    public ChapterEntity getOldChapter() {
        return mOldChapter;
    }

    /**
     * A later call for the same book id replaces the earlier entry.
     */
    public void addSubscriptionInfo(long bookId, SubscriptionInfo subscriptionInfo) {
        mSubscriptInfoMap.put(bookId, subscriptionInfo);
    }

    public SubscriptionInfo getSubscriptionInfo(long bookId) {
        return mSubscriptInfoMap.get(bookId);
    }

    /**
     * Updates the cached info for the current comic in place; needs mComicEntity set, and has no
     * effect when no info is cached.
     */
    public void setBookAuthorize(boolean isBuyBook) {
        SubscriptionInfo subscriptionInfo = mSubscriptInfoMap.get(mComicEntity.getBookId());
        if (subscriptionInfo != null) {
            subscriptionInfo.setIsAuthorize(isBuyBook ? 1 : 0);
        }
    }

    /**
     * Linear search of the price list, which must not be null. Returns 0 when the info is null or
     * the chapter is not listed, so a missing id 42 costs 0.
     */
    public static int getChapterPrice(long chapterId, SubscriptionInfo subscriptionInfo) {
        int price = 0;
        if (subscriptionInfo != null) {
            List<SubscriptionInfo.ChapterPriceListBean> chapterPriceList = subscriptionInfo.getChapterPriceList();
            for (SubscriptionInfo.ChapterPriceListBean chapterPriceListBean : chapterPriceList) {
                if (chapterPriceListBean.getChapterId() == chapterId) {
                    price = chapterPriceListBean.getPrice();
                    break;
                }
            }
        }

        return price;
    }

    /**
     * 0 when no info is given.
     */
    public static int getBookPrice(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo == null ? 0 : subscriptionInfo.getPrice();
    }

    /**
     * One adapter position. type chooses how it is shown: 2 for pages, other values for markers
     * and placeholders as set above. chapterOrder places even markers without a chapterEntity in
     * the ordered list. pageSize is the chapter's page count on page items and stays 0 elsewhere.
     */
    public static class Item {
        int type;
        int chapterOrder;
        PageEntity pageEntity;
        ChapterEntity chapterEntity;
        int pageSize;
        ComicEntity comicEntity;

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
