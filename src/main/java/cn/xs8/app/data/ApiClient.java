/*
 * Declares the chapter and session calls that each backend client offers, all returning Wrapper
 * streams; createObservable adapts a synchronous fetch into one, and the varargs chapter ids are
 * joined into a single request.
 */
package cn.xs8.app.data;

import cn.xs8.app.content.Session;
import cn.xs8.app.data.model.Chapter;
import cn.xs8.app.data.model.Wrapper;

import java.util.Map;

import rx.Observable;
import rx.functions.Func0;

interface ApiClient {
    Observable<Wrapper<Map<String, Chapter>>> bookFreeChapters(String bookId, String... chapterIds);
    Observable<Wrapper<Map<String, Chapter>>> bookVipChapters(String userId, String deviceType, String ssid,
                                                              String sskey, String bookId, String isCache,
                                                              String... chapterIds);
    <T> Observable<Wrapper<T>> createObservable(Func0<Wrapper<T>> func);
    Observable<Wrapper<Session>> session();
}
