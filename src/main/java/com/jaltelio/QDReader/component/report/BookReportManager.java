/*
 * Looks up a book's unlock strategy and reports chapter reads to the server. getStrategyFlowable
 * is the shared source for both: it returns a cached StrategyInfo from a 30-entry LRU cache when
 * that entry's unlockType is not -1, and otherwise asks LogReportService and caches a successful
 * answer. setReadTimeUnlockInfo hands the result, or an error status, to a callback. report turns
 * the result into a ChapterReportInfo and posts it. clear empties the cache, so the next lookups
 * go to the server again.
 */
package com.jaltelio.QDReader.component.report;

import android.util.Log;
import android.util.LruCache;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bi.ChapterReportInfo;
import com.daltetix.http.model.bi.LogReportService;
import com.daltetix.http.model.bi.UnlockStrategyInfo;
import com.daltetix.http.model.bi.UnlockStrategyInfo.StrategyInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.ResourceSubscriber;

import org.reactivestreams.Publisher;

/**
 * 阅读页书籍信息上报
 */
public class BookReportManager {

    public static final String TAG = "BookReportManager";

    private static final BookReportManager INSTANCE = new BookReportManager();

    /**
     * setReadTimeUnlockInfo passes UNLOCK_STATUS_ERROR together with UNLOCK_REASON_DEFAULT to its
     * callback when the strategy lookup fails.
     */
    public static int UNLOCK_STATUS_DEFAULT = -100;
    public static int UNLOCK_STATUS_FREE = -2;
    public static int UNLOCK_REASON_DEFAULT = 0;
    public static int UNLOCK_STATUS_ERROR = -99;

    /**
     * Jing-pai books are keyed by book id alone. Other books are keyed by "bookId_chapterId", so
     * book 12, chapter 7 gives "12_7". At most 30 entries are kept, and the least recently used
     * one is dropped.
     */
    private LruCache<String, StrategyInfo> mCacheInfo = new LruCache<String, StrategyInfo>(30);

    public static BookReportManager getInstance() {
        return INSTANCE;
    }

    private BookReportManager() {
    }

    /**
     * Calls callBack.success on both paths. On success it passes the strategy's unlockType and its
     * numeric strategy id. When the stream errors it passes UNLOCK_STATUS_ERROR and
     * UNLOCK_REASON_DEFAULT instead, so the caller receives the chapter and VIP flag either way.
     */
    public void setReadTimeUnlockInfo(final long bookId, final long chapterId, final int isVip, final boolean isJingPai, final ReadTimeReportCallBack callBack) {
        getInstance().getStrategyFlowable(bookId, chapterId, isJingPai).subscribe(new ResourceSubscriber<StrategyInfo>() {

            @Override
            public void onNext(StrategyInfo info) {
                Logger.d(TAG, "setReadTimeUnlockInfo onNext");
                callBack.success(chapterId, isVip, info.unlockType, parseStrategyId(info.strategyId));
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(TAG, "setReadTimeUnlockInfo onError");
                callBack.success(chapterId, isVip, UNLOCK_STATUS_ERROR, UNLOCK_REASON_DEFAULT);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public Flowable<StrategyInfo> getStrategyFlowable(final long bookId, final long chapterId, final boolean isJingPai) {
        Flowable<StrategyInfo> flowable = null;
        // This key must be built the same way as the one in the put below, or cached entries would
        // never be found.
        StrategyInfo strategyInfo = mCacheInfo.get(isJingPai ? String.valueOf(bookId) : bookId + "_" + chapterId);
        // 缓存命中且解锁类型有效时直接使用缓存
        if (strategyInfo != null) {
            // An entry whose unlockType is -1 is not reused, so the server is asked again and its
            // answer overwrites the entry.
            flowable = strategyInfo.unlockType != -1 ? Flowable.just(strategyInfo) : null;
        }
        if (flowable != null) {
            return flowable;
        }

        // For jing-pai books the chapter id is sent as null, which matches the book-only cache
        // key.
        return RetrofitManager.getInstance().getService(LogReportService.class).getBookUnlockInfo(
                bookId,
                isJingPai ? null : chapterId
        ).map(new Function<HttpResult<UnlockStrategyInfo>, StrategyInfo>() {
            @Override
            public StrategyInfo apply(HttpResult<UnlockStrategyInfo> unlockStrategyInfoHttpResult) throws Exception {
                // Only a response with code 0 and a non-null strategyInfo is cached and returned.
                if (unlockStrategyInfoHttpResult.code == 0
                        && unlockStrategyInfoHttpResult.data != null
                        && unlockStrategyInfoHttpResult.data.strategyInfo != null) {
                    mCacheInfo.put(isJingPai ? String.valueOf(bookId) : bookId + "_" + chapterId, unlockStrategyInfoHttpResult.data.strategyInfo);
                    return unlockStrategyInfoHttpResult.data.strategyInfo;
                }
                return null;
            }
        });
    }

    /**
     * Resolves the strategy from the cache or the server, then posts the chapter's unlock type and
     * strategy id stamped with the current time. The outcome of the post is only logged.
     */
    public void report(final long bookId, final long chapterId, boolean isJingPai) {
        getStrategyFlowable(bookId, chapterId, isJingPai).flatMap(new Function<StrategyInfo, Publisher<HttpResult<Object>>>() {
            @Override
            public Publisher<HttpResult<Object>> apply(StrategyInfo info) throws Exception {
                if (info != null) {
                    ChapterReportInfo chapterReportInfo = new ChapterReportInfo();
                    chapterReportInfo.cbid = bookId;
                    chapterReportInfo.ccid = chapterId;
                    chapterReportInfo.createTime = System.currentTimeMillis();
                    chapterReportInfo.unlockType = info.unlockType;
                    chapterReportInfo.strategyId = info.strategyId;
                    return RetrofitManager.getInstance().getService(LogReportService.class).reportChapterInfo(chapterReportInfo);
                }
                return null;
            }
        }).subscribe(new ReadxSubscriber<Object>() {

            @Override
            protected void onSuccess(Object data) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            protected void onBizError(HttpResult<Object> result) {
                super.onBizError(result);
                Log.d(TAG, "onBizError: ");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "onBizError: " + e.getMessage());
            }
        });
    }

    /**
     * After the cache is evicted, every book and chapter is looked up on the server again.
     */
    public void clear() {
        if (mCacheInfo != null) {
            mCacheInfo.evictAll();
        }
    }

    /**
     * The server sends the strategy id as text; one that is missing or not a number counts as 0.
     */
    private static long parseStrategyId(String strategyId) {
        // For example, " 42 " gives 42 after trimming, and "abc" gives 0.
        try {
            return strategyId == null ? 0 : Long.parseLong(strategyId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Receives the chapter id and VIP flag given to setReadTimeUnlockInfo, together with the
     * resolved unlock type and strategy id.
     */
    public interface ReadTimeReportCallBack {
        void success(long chapterId, int isVip, int unlockType, long strategyId);
    }
}
