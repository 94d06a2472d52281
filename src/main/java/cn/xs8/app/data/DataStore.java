/*
 * Exposes free and VIP chapter fetches as streams of Chapter lists, selected by book and chapter
 * ids.
 */
package cn.xs8.app.data;

import cn.xs8.app.data.model.Chapter;

import java.util.List;

import rx.Observable;

public interface DataStore {
    Observable<List<Chapter>> bookFreeChapter(String bookId, String... chapterIds);
    Observable<List<Chapter>> bookVipChapter(String userId, boolean isCache, String bookId, String... chapterIds);
}
