/*
 * Reads comics, chapters and pages from the local database and returns them either directly or
 * wrapped in an ApiResponse. The three Observable methods run their query only when subscribed, on
 * the disk scheduler, emit exactly one response and then complete. A missing row becomes a
 * response carrying an error code instead of an onError signal. The other public methods query on
 * the calling thread, so callers must move off the main thread themselves.
 */
package com.belveren.source;

import androidx.annotation.Nullable;
import android.util.Log;

import com.belveren.entity.db.ChapterEntityDao;
import com.belveren.entity.db.ComicEntityDao;
import com.belveren.entity.db.PageEntityDao;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.manager.DataBaseManger;
import com.belveren.util.RxJavaHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 从本地数据库层获取数据，处理后返回
 */
public class DbSource {

    private static final String TAG = "DbSource";

    /**
     * Emits the comic for bookId, or a response built with code -1 when getComicEntity returns
     * null; either way onComplete follows the single onNext.
     */
    public static Observable<ApiResponse<ComicEntity>> getComicEntityObservable(final long bookId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<ComicEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<ComicEntity>> e) throws Exception {
                ComicEntity entity = getComicEntity(bookId);
                if (entity != null) {
                    Log.d(TAG, "getComicEntityObservable from db: succ");
                    e.onNext(new ApiResponse<>(entity));
                } else {
                    Log.d(TAG, "getComicEntityObservable from db: error");
                    e.onNext(new ApiResponse<>(-1));
                }
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler());
    }

    /**
     * Delegates to getChapterEntity(long, long), so a chapterId of 0 yields the book's chapter
     * with order 0; a null result becomes a response whose code is set to -1.
     */
    public static Observable<ApiResponse<ChapterEntity>> getChapterEntityObservable(final long bookId, final long chapterId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<ChapterEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<ChapterEntity>> e) throws Exception {
                ChapterEntity entity = getChapterEntity(bookId, chapterId);
                if (entity != null) {
                    Log.d(TAG, "getChapterEntityObservable from db: succ");
                    e.onNext(new ApiResponse<>(entity));
                } else {
                    Log.d(TAG, "getChapterEntityObservable from db: null");
                    e.onNext(new ApiResponse<ChapterEntity>().setCode(-1));
                }
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler());
    }

    /**
     * Only a null list counts as failure and gets code 3016; an empty list is emitted with the
     * response's default code. The data field is assigned in both cases, so on failure it is null.
     */
    public static Observable<ApiResponse<List<ChapterEntity>>> getChapterListObservable(final long bookId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<List<ChapterEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<List<ChapterEntity>>> e) throws Exception {
                ApiResponse<List<ChapterEntity>> apiResp = new ApiResponse<>();
                List<ChapterEntity> list = queryChapterList(bookId);
                if (list == null) {
                    apiResp.code = 3016;
                    apiResp.message = "get chapter from list error";
                }
                apiResp.data = list;
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler());
    }

    /**
     * 同步方法，异步调用要切换调用线程
     * @param bookId
     * @return
     */
    public static ComicEntity getComicEntity(long bookId) {
        // Callers treat a null result as "not in the database".
        ComicEntityDao comicEntityDao = DataBaseManger.getDaoSession().getComicEntityDao();
        @SuppressWarnings("unchecked")
        ComicEntity entity = (ComicEntity) comicEntityDao
                .queryBuilder()
                .where(ComicEntityDao.Properties.BookId.eq(bookId))
                .unique();
        return entity;
    }

    /**
     * Returns pages ordered by PageOrder ascending, but only rows whose RecordUpdateTime falls
     * within the last 180000 ms. For example, at a current time of 1,000,000 ms the cutoff is
     * 820,000, so a page stamped 800,000 is left out as stale.
     */
    public static List<PageEntity> getPageEntityList(long bookId, long chapterId, @Nullable List<Long> pageIdList) {
        PageEntityDao pageEntityDao = DataBaseManger.getDaoSession().getPageEntityDao();

        Log.d(TAG, "getPageEntityList: from db");
        // A null or empty id list means no page filter, so every fresh page of the chapter is
        // returned; otherwise the result is limited to the listed page ids.
        if (pageIdList == null || pageIdList.size() == 0) {
            return pageEntityDao.queryBuilder().where(
                    PageEntityDao.Properties.BookId.eq(bookId),
                    PageEntityDao.Properties.ChapterId.eq(chapterId),
                    PageEntityDao.Properties.RecordUpdateTime.gt(System.currentTimeMillis() - 180000L)) // 三分钟有效期
                    .orderAsc(PageEntityDao.Properties.PageOrder)
                    .list();
        }
        return pageEntityDao.queryBuilder().where(
                PageEntityDao.Properties.BookId.eq(bookId),
                PageEntityDao.Properties.ChapterId.eq(chapterId),
                PageEntityDao.Properties.PageId.in(pageIdList),
                PageEntityDao.Properties.RecordUpdateTime.gt(System.currentTimeMillis() - 180000L)) // 三分钟有效期
                .orderAsc(PageEntityDao.Properties.PageOrder)
                .list();
    }

    /**
     *
     * @param bookId        bookId参数
     * @param chapterId     chapterId参数
     * @return              chapterId为0时返回第一章，否则返回对应的章节
     */
    public static ChapterEntity getChapterEntity (long bookId, long chapterId){
        // A chapterId of 0 is treated as "no chapter chosen", so the lookup goes by order 0
        // instead of by id.
        ChapterEntityDao chapterEntityDao = DataBaseManger.getDaoSession().getChapterEntityDao();
        // 当前chapterId为空则默认阅读第一章
        if (chapterId == 0) {
            return queryChapterByOrder(bookId, chapterEntityDao, 0);
        } else {
            return queryChapterById(bookId, chapterId, chapterEntityDao);
        }
    }

    /**
     * Java overload resolution matters here: an int argument picks this order-based version, while
     * a long argument picks the id-based one above. Passing 3 looks up order 3, while passing 3L
     * looks up chapter id 3.
     */
    public static ChapterEntity getChapterEntity(long bookId, int order) {
        ChapterEntityDao chapterEntityDao = DataBaseManger.getDaoSession().getChapterEntityDao();
        ChapterEntity chapterEntity = queryChapterByOrder(bookId, chapterEntityDao, order);
        Log.d(TAG, "getChapterEntity: " + order + ", entity = " + chapterEntity);
        return chapterEntity;
    }

    /**
     * Matches on both bookId and chapterId, so a chapter id from another book does not match.
     */
    private static ChapterEntity queryChapterById(long bookId, long chapterId, ChapterEntityDao chapterEntityDao) {
        @SuppressWarnings("unchecked")
        ChapterEntity chapterEntity = (ChapterEntity) chapterEntityDao
                .queryBuilder()
                .where(ChapterEntityDao.Properties.BookId.eq(bookId), ChapterEntityDao.Properties.ChapterId.eq(chapterId)).unique();
        return chapterEntity;
    }

    /**
     * Order 0 is the value used for the first chapter by getChapterEntity(long, long).
     */
    private static ChapterEntity queryChapterByOrder(long bookId, ChapterEntityDao chapterEntityDao, int order) {
        @SuppressWarnings("unchecked")
        ChapterEntity chapterEntity = (ChapterEntity) chapterEntityDao
                .queryBuilder()
                .where(ChapterEntityDao.Properties.BookId.eq(bookId),
                        ChapterEntityDao.Properties.ChapterOrder.eq(order)).unique();
        return chapterEntity;
    }

    /**
     * The query sets no sort order, so the list comes back in whatever order the database returns.
     * The call is synchronous, so it runs on the disk scheduler only when reached through
     * getChapterListObservable.
     */
    private static List<ChapterEntity> queryChapterList(long bookId) {
        ChapterEntityDao chapterEntityDao = DataBaseManger.getDaoSession().getChapterEntityDao();
        return chapterEntityDao
                .queryBuilder()
                .where(ChapterEntityDao.Properties.BookId.eq(bookId))
                .distinct()
                .list();
    }
}
