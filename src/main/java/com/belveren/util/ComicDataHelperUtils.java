/*
 * Moves comic chapter lists between network models and the local database. Saving converts a
 * ChapterList to ChapterEntity rows with Converter and hands them to NetSource.saveChapterList.
 * The three readers run the same query through the DataBaseManger DAO session: all chapters whose
 * BookId equals the given id, in ascending ChapterOrder. They return the result as raw entities,
 * as ComicChapter models, or lazily inside an Observable.
 */
package com.belveren.util;

import androidx.annotation.NonNull;

import com.belveren.entity.db.ChapterEntityDao;
import com.belveren.entity.convert.Converter;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.ComicChapter;
import com.belveren.manager.DataBaseManger;
import com.belveren.source.NetSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ComicDataHelperUtils {

    /**
     * 添加到本地APP内部存储
     */
    public static void addOrUpdateComicChaptetList(@NonNull final ChapterList chapterList) {
        final List<ChapterEntity> chapterEntityList = Converter.ChapterList2ChapterEntityList(chapterList);
        NetSource.saveChapterList(chapterEntityList);
    }

    public static Observable<List<ComicChapter>> getComicChaptetListObserver(@NonNull final long bookId) {
        // Observable.create defers the query until subscription and runs it on the subscribing
        // thread or scheduler; it emits the whole list once and then completes, and an exception
        // thrown by the query reaches the subscriber through onError.
        return Observable.create(new ObservableOnSubscribe<List<ComicChapter>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ComicChapter>> e) throws Exception {
                final List<ChapterEntity> chapterEntityList = DataBaseManger.getDaoSession().getChapterEntityDao().queryBuilder().where(ChapterEntityDao.Properties.BookId.eq(bookId)).orderAsc(ChapterEntityDao.Properties.ChapterOrder).list();
                e.onNext(Converter.ChapterEntityList2ChapterList(chapterEntityList));
                e.onComplete();
            }
        });
    }

    /**
     * 获取某漫画下的所有章节
     */
    public static List<ChapterEntity> getChapterEntityList(@NonNull final long bookId) {
        final List<ChapterEntity> chapterEntityList = DataBaseManger.getDaoSession().getChapterEntityDao().queryBuilder()
                .where(ChapterEntityDao.Properties.BookId.eq(bookId)).orderAsc(ChapterEntityDao.Properties.ChapterOrder).list();
        return chapterEntityList;
    }

    /**
     * 获取某漫画下的所有章节
     */
    public static List<ComicChapter> getComicChapterList(@NonNull final long bookId) {
        final List<ChapterEntity> chapterEntityList = DataBaseManger.getDaoSession().getChapterEntityDao()
                .queryBuilder().where(ChapterEntityDao.Properties.BookId.eq(bookId)).orderAsc(ChapterEntityDao.Properties.ChapterOrder).list();
        // Runs the same query as getChapterEntityList and converts the result to network models,
        // so the ChapterOrder ordering carries through to the returned list.
        return Converter.ChapterEntityList2ChapterList(chapterEntityList);
    }

    /**
     * 是否是限免漫画
     *
     * @param comicId
     */
    public static boolean isLimitedFree(long comicId) {
        // Returns false for every comicId; the entity-based limited-free checks are
        // ComicUtil.isFreeBook and its related methods.
        return false;
    }
}
