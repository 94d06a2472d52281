/*
 * Wraps network calls for comic details, chapter lists, page content, barrages, purchases and
 * subscription info, and turns each server reply into an ApiResponse carrying a code, data and
 * message. The plain static methods do the request on the caller's thread and return the result.
 * The Observable variants do the same work on the net scheduler at subscription time, emit one
 * response and then complete. Fetched comics, chapters and pages are also written to the local
 * database through Observables on the disk scheduler that nobody waits on, so callers get their
 * result before the write is done. Some chapter fetches also copy limited-free fields onto the
 * ComicEntity passed in and save it.
 */
package com.belveren.source;

import androidx.annotation.Nullable;
import android.util.Log;

import com.belveren.entity.db.ComicEntityDao;
import com.qq.ac.sdk.bean.AcPicture;
import com.belveren.api.BarrageApi;
import com.belveren.api.ComicBookApi;
import com.belveren.api.SubscriptionApi;
import com.belveren.api.ThirdPartyApi;
import com.belveren.entity.convert.Converter;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.entity.net.BarrageList;
import com.belveren.entity.net.ChapterContent;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.Comic;
import com.belveren.entity.net.PageList;
import com.belveren.entity.net.PartList;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.manager.DataBaseManger;
import com.belveren.util.ComicUtil;
import com.belveren.util.RxJavaHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class NetSource {
    private static final String TAG = "NetSource";

    /**
     * Nothing is requested until subscription, and the request then runs on the net scheduler. A
     * null server reply becomes code 2081 with null data. A non-zero server code is passed through
     * along with whatever data came back. No message is set on either failure path.
     */
    public static Observable<ApiResponse<BarrageList>> getBarrageListObservable(final long bookId, final long chapterId, final long pageId, final int pageIndex, final int size) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<BarrageList>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<BarrageList>> e) throws Exception {
                ApiResponse<BarrageList> apiResp = new ApiResponse<>();
                ServerResponse<BarrageList> serverResp = BarrageApi.getComicBarrageList(bookId, chapterId, pageId, pageIndex, size);
                if (serverResp != null && serverResp.code == 0) {
                    apiResp.code = 0;
                    apiResp.data = serverResp.data;
                } else {
                    apiResp.code = serverResp == null ? 2081 : serverResp.code;
                    apiResp.data = serverResp == null ? null : serverResp.data;
                }
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }

    /**
     * Sends the barrage text for one page of a chapter. A null reply gives code 2091 with message
     * "SEND_BARRAGE_NULL". A non-zero server code copies the server's code, data and message. On
     * success only the code and data are set.
     */
    public static Observable<ApiResponse<Object>> addComicBarrageObservable(final long bookId, final long chapterId, final long pageId, final String content) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<Object>> e) throws Exception {
                ApiResponse<Object> apiResp = new ApiResponse<>();
                ServerResponse<Object> serverResp = BarrageApi.addComicBarrage(bookId, chapterId, pageId, content);
                if (serverResp != null && serverResp.code == 0) {
                    apiResp.code = 0;
                    apiResp.data = serverResp.data;
                } else {
                    apiResp.code = serverResp == null ? 2091 : serverResp.code;
                    apiResp.data = serverResp == null ? null : serverResp.data;
                    apiResp.message = serverResp == null ? "SEND_BARRAGE_NULL" : serverResp.message;
                }
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }

    /**
     * Buys the listed chapters of one book in a single request, passing chapterIdList through
     * unchanged. A null reply gives code 2101 with message "BUY_COMIC_NULL". Otherwise it has the
     * same mapping as the barrage post: code 0 copies the data, and any other code copies the
     * code, data and message.
     */
    public static Observable<ApiResponse<Object>> getBuyComicObservable(final long bookId, final List<Long> chapterIdList) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<Object>> e) throws Exception {
                ApiResponse<Object> apiResp = new ApiResponse<>();
                ServerResponse<Object> serverResp = SubscriptionApi.buyComic(bookId, chapterIdList);
                if (serverResp != null && serverResp.code == 0) {
                    apiResp.code = 0;
                    apiResp.data = serverResp.data;
                } else {
                    apiResp.code = serverResp == null ? 2101 : serverResp.code;
                    apiResp.data = serverResp == null ? null : serverResp.data;
                    apiResp.message = serverResp == null ? "BUY_COMIC_NULL" : serverResp.message;
                }
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }

    /**
     * Defers getComicEntity to subscription time on the net scheduler. On success that call has
     * already queued the converted entity for saving before it is emitted.
     */
    public static Observable<ApiResponse<ComicEntity>> getComicEntityObservable(final long bookId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<ComicEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<ComicEntity>> e) throws Exception {
                ApiResponse<ComicEntity> apiResp = getComicEntity(bookId);
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }

    /**
     * Defers getFullChapterList to subscription time on the net scheduler. The emitted list is the
     * same list that was queued for the database write.
     */
    public static Observable<ApiResponse<List<ChapterEntity>>> getFullChapterListObservable(final long bookId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<List<ChapterEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<List<ChapterEntity>>> e) throws Exception {
                ApiResponse<List<ChapterEntity>> resp = getFullChapterList(bookId);
                e.onNext(resp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }


    /**
     * 获取全量章节列表，并填充限免信息
     */
    public static Observable<ApiResponse<List<ChapterEntity>>> getFullChapterListAndFillFreeInfoObservable(final ComicEntity comicEntity) {
        // The ComicEntity passed in is changed during subscription, on the net-scheduler thread,
        // when fillFreeInfo copies the limited-free fields. A caller reading those fields should
        // do so after this emits.
        return Observable.create(new ObservableOnSubscribe<ApiResponse<List<ChapterEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<List<ChapterEntity>>> e) throws Exception {
                ApiResponse<List<ChapterEntity>> response = getFullChapterListAndFillFreeInfo(comicEntity);
                e.onNext(response);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }


    /**
     * Picks the page source. When isTencent is true, the third-party picture list is used.
     * Otherwise the two-request path is used, which fetches the page list and then the page
     * content. Both paths save the pages on success.
     */
    public static ApiResponse<List<PageEntity>> getPageEntityList(ComicEntity comicEntity, ChapterEntity chapterEntity, int width, boolean isTencent) {
        if (isTencent) {
            return getPageEntityListTencent(comicEntity, chapterEntity, width);
        } else {
            return getPageEntityList(comicEntity, chapterEntity, width);
        }
    }

    /**
     * 分两次请求title，和page里的text content
     */
    public static ApiResponse<List<PageEntity>> getPageEntityList(ComicEntity comicEntity, ChapterEntity chapterEntity, int width) {
        // The failure codes go as follows. A null page-list reply gives 2041 with no message. A
        // non-zero code is copied with a prefixed message. A null content reply gives 2051. A
        // non-zero content code is copied along with the server message.
        long bookId = comicEntity.getBookId();
        long chapterId = chapterEntity.getChapterId();
        ApiResponse<List<PageEntity>> apiResp = new ApiResponse<>();
        ServerResponse<PageList> resp = ComicBookApi.getPageList(comicEntity.getBookId(), chapterEntity.getChapterId(), width);
        if (resp == null) {
            apiResp.code = 2041;
        } else if (resp.code != 0) {
            apiResp.code = resp.code;
            apiResp.message = "getPageEntity resp code!=0 " + resp.message;
        } else {
            // A mismatch here is only logged and the method carries on. For example, if 20 pages
            // are declared but 18 are returned, 18 entities are built and later filled.
            if (resp.data.getChapterPages() != resp.data.getPages().size()) {
                Log.w(TAG, "getPageEntityList: chapter broken bookId = " + bookId + ",chapterId = " + chapterId);
            }
            List<PageEntity> pageEntityList = Converter.PageList2PageEntityList(bookId, resp.data);
            // The ids are collected in the order the converter produced the entities, so the
            // content request asks for exactly the pages that were converted.
            List<Long> ids = new ArrayList<>();
            for (PageEntity pageEntity : pageEntityList) {
                ids.add(pageEntity.getPageId());
            }
            ServerResponse<ChapterContent> resp2;
            // ComicUtil.isVip decides which endpoint serves the content. Both endpoints take the
            // same book, chapter, width and id list.
            boolean isVip = ComicUtil.isVip(chapterEntity);
            if (!isVip) {    //非付费章节
                resp2 = ComicBookApi.getChapterContent(bookId, chapterId, width, ids);
            } else {         //付费漫画
                resp2 = ComicBookApi.getVipChapterContent(bookId, chapterId, width, ids);
            }
            if (resp2 == null) {
                apiResp.code = 2051;
                apiResp.message = "page content null: " + bookId + ",chapterId = " + chapterId;
            } else if (resp2.code != 0) {
                apiResp.code = resp2.code;
                apiResp.message = "page content code!=0 : " + bookId + ",chapterId = " + chapterId + ",message = " + resp2.message;
            } else {
                // fillPageEntity merges the content list into the page entities. The save is then
                // queued on the disk scheduler, so the list can reach the caller before its rows
                // are written.
                pageEntityList = Converter.fillPageEntity(pageEntityList, resp2.data.getContentList());
                savePageEntityList(pageEntityList);
                Log.d(TAG, "getPageEntityList: succ");
                // The code is not assigned on the success path, so it keeps whatever value
                // ApiResponse starts with.
                apiResp.data = pageEntityList;
            }

        }
        return apiResp;
    }

    public static ApiResponse<List<PageEntity>> getPageEntityListTencent(ComicEntity comicEntity, ChapterEntity chapterEntity, int width) {
        ApiResponse<List<PageEntity>> apiResp = new ApiResponse<>();
        long bookId = comicEntity.getBookId();
        long chapterId = chapterEntity.getChapterId();

        // The pictures are looked up by the comic's cpbid and the chapter's cphid. bookId and
        // chapterId only tag the converted entities and appear in the message. A null list gives
        // code 2061. An empty list is not treated as an error here.
        List<AcPicture> acPictureList = ThirdPartyApi.getChapterList(comicEntity.getCpbid(), chapterEntity.getCphid());
        if (acPictureList == null) {
            apiResp.code = 2061;
            apiResp.message = "get page entity from tencent null : bookId = " + bookId + ",chapterId = " + chapterId;
        } else {
            List<PageEntity> pageEntityList = Converter.AcPictureList2PageEntityList(bookId, chapterId, acPictureList);
            savePageEntityList(pageEntityList);
            Log.d(TAG, "getPageEntityListTencent: succ");
            apiResp.data = pageEntityList;
        }
        return apiResp;
    }


    /**
     * Requests the chapter part list around chapterId, passing 3. A reply counts as good only with
     * code 0, non-null data and a non-empty chapter id list. Before the chapters are converted,
     * the limited-free flag and expiry time from that reply are copied onto comicEntity and the
     * entity is saved.
     */
    public static ApiResponse<ChapterEntity> getChapterEntityWithFreeInfo(ComicEntity comicEntity, long chapterId) {
        long bookId = comicEntity.getBookId();
        ApiResponse<ChapterEntity> apiResp = new ApiResponse<>();
        ServerResponse<PartList> serverResp = ComicBookApi.getChapterPartListBothSide(bookId, chapterId, 3);
        Log.d(TAG, "getChapterEntity: bookId = " + bookId + ",chapterId = " + chapterId);
        if (serverResp == null) {
            apiResp.code = 2031;
            apiResp.message = "getChapterEntity null: bookId = " + bookId + ",chapterId = " + chapterId;
        } else if (serverResp.code != 0 || serverResp.data == null || serverResp.data.getChapterIdList() == null || serverResp.data.getChapterIdList().size() == 0) {
            // For example, a reply with code 0 but an empty chapter list gives 3012, and a reply
            // with code 5 gives 5. The server message is appended in both cases.
            apiResp.code = serverResp.code != 0 ? serverResp.code : 3012;
            apiResp.message = "getChapterEntity server error: bookId = " + bookId + ",chapterId = "
                    + chapterId + "," + serverResp.message;
        } else {
            // 保存 限免信息
            comicEntity.setLimitFreeBook(serverResp.data.getLimitFreeBook());
            comicEntity.setLimitExpiredTime(serverResp.data.getLimitExpiredTime());
            saveComicEntity2Db(comicEntity);


            List<ChapterEntity> chapterEntityList = Converter.ChapterList2ChapterEntityList(serverResp.data);
            // The whole returned part is saved even when the requested chapter turns out to be
            // missing from it.
            saveChapterList(chapterEntityList);
            ChapterEntity result = findChapterFromList(chapterId, chapterEntityList);
            // Even a good reply gives 3012 with null data when the requested chapter is not among
            // those returned.
            apiResp.code = result == null ? 3012 : 0;
            apiResp.data = result;
            Log.d(TAG, "getChapterEntity:  entity = " + result);
        }
        return apiResp;
    }

    /**
     * Does the same request, checks and save as getChapterEntityWithFreeInfo, but does not read or
     * store the limited-free fields, so no ComicEntity is needed.
     */
    public static ApiResponse<ChapterEntity> getChapterEntity(long bookId, long chapterId) {
        ApiResponse<ChapterEntity> apiResp = new ApiResponse<>();
        ServerResponse<PartList> serverResp = ComicBookApi.getChapterPartListBothSide(bookId, chapterId, 3);
        Log.d(TAG, "getChapterEntity: bookId = " + bookId + ",chapterId = " + chapterId);
        if (serverResp == null) {
            apiResp.code = 2031;
            apiResp.message = "getChapterEntity null: bookId = " + bookId + ",chapterId = " + chapterId;
        } else if (serverResp.code != 0 || serverResp.data == null || serverResp.data.getChapterIdList() == null || serverResp.data.getChapterIdList().size() == 0) {
            apiResp.code = serverResp.code != 0 ? serverResp.code : 3012;
            apiResp.message = "getChapterEntity server error: bookId = " + bookId + ",chapterId = "
                    + chapterId + "," + serverResp.message;
        } else {
            List<ChapterEntity> chapterEntityList = Converter.ChapterList2ChapterEntityList(serverResp.data);
            saveChapterList(chapterEntityList);
            ChapterEntity result = findChapterFromList(chapterId, chapterEntityList);
            apiResp.code = result == null ? 3012 : 0;
            apiResp.data = result;
            Log.d(TAG, "getChapterEntity:  entity = " + result);
        }
        return apiResp;
    }


    /**
     * Wraps getChapterEntity so that the request and the saves start on the net scheduler at
     * subscription time.
     */
    public static Observable<ApiResponse<ChapterEntity>> getChapterEntityObservable(final long bookId, final long chapterId) {
        return Observable.create(new ObservableOnSubscribe<ApiResponse<ChapterEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<ChapterEntity>> e) throws Exception {
                e.onNext(getChapterEntity(bookId, chapterId));
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }


    /**
     * Passes null as the second argument to the subscription API. A null reply gives 2071. When
     * the code is non-zero or the data is null, the server code is copied. In that case a reply
     * with code 0 but no data yields code 0 and null data.
     */
    public static ApiResponse<SubscriptionInfo> getSubscriptionInfo(long bookId) {
        ApiResponse<SubscriptionInfo> apiResp = new ApiResponse<>();
        ServerResponse<SubscriptionInfo> resp = SubscriptionApi.getSubscriptionInfo(bookId, null);
        if (resp == null) {
            apiResp.code = 2071;
            apiResp.message = "subscription server null: bookId = " + bookId;
        } else if (resp.code != 0 || resp.data == null) {
            apiResp.code = resp.code;
            apiResp.message = "subscription server null: bookId = " + bookId + "message = " + resp.message;
        } else {
            apiResp.data = resp.data;
        }
        return apiResp;
    }


    /**
     * Fetches the same part list around chapterId, but picks the chapter by its order rather than
     * its id. Any bad reply, including null, a non-zero code or an empty chapter list, collapses
     * to code 2011 and drops the server's own code. A missing order gives 2031.
     */
    public static ApiResponse<ChapterEntity> getChapterEntitySide(long bookId, long chapterId, int order) {
        ServerResponse<PartList> resp = ComicBookApi.getChapterPartListBothSide(bookId, chapterId, 3);
        Log.d(TAG, "getChapterEntitySide: bookId = " + bookId + ",chapterId = " + chapterId + ",order = " + order);
        ApiResponse<ChapterEntity> apiResp;
        if (resp == null || resp.code != 0 || resp.data == null || resp.data.getChapterIdList() == null || resp.data.getChapterIdList().size() == 0) {
            apiResp = new ApiResponse<ChapterEntity>().setCode(2011)
                    .setMessage("getChapter entity: bookId = " + bookId + ",chapterId = " + chapterId);
        } else {
            List<ChapterEntity> chapterEntityList = Converter.ChapterList2ChapterEntityList(resp.data);
            saveChapterList(chapterEntityList);
            // The order must match getChapterOrder exactly. The returned chapters are saved before
            // the lookup, whatever it finds.
            ChapterEntity result = findChapterByOrderOrException(chapterEntityList, order);
            Log.d(TAG, "getChapterEntitySide: order = " + order + ", entity = " + result);
            if (result == null) {
                apiResp = new ApiResponse<ChapterEntity>().setCode(2031)
                        .setMessage("getChapter entity: bookId = " + bookId + ",chapterId = " + chapterId);
            } else {
                // On success only the data is set, so the code keeps its initial value.
                apiResp = new ApiResponse<>();
                apiResp.setData(result);
            }
        }
        return apiResp;
    }

    /**
     * 获取漫画基本信息
     */
    private static ApiResponse<ComicEntity> getComicEntity(long bookId) {
        // A null reply and a non-zero code both become 2001, with a message holding only the book
        // id, and the server message is dropped. On success the converted entity is queued for
        // saving and then returned.
        ApiResponse<ComicEntity> response;
        ServerResponse<Comic> resp = ComicBookApi.getComic(bookId);
        if (resp == null || resp.code != 0) {
            response = new ApiResponse<ComicEntity>(2001).setMessage("bookId" + bookId);
        } else {
            ComicEntity entity = Converter.Comic2ComicEntity(resp.data);
            saveComicEntity2Db(entity);
            response = new ApiResponse<ComicEntity>(entity);
        }
        return response;
    }

    /**
     * 获取漫画全量
     */
    private static ApiResponse<List<ChapterEntity>> getFullChapterList(long bookId) {
        // A null reply gives 2011. A non-zero code is copied together with the server message. On
        // success the converted list is returned and also queued for the chapter table.
        ApiResponse<List<ChapterEntity>> apiResp = new ApiResponse<>();
        ServerResponse<ChapterList> serverResp = ComicBookApi.getChapterFullList(bookId);
        if (serverResp == null) {
            apiResp.code = 2011;
            apiResp.message = "getFullList : bookId = " + bookId;
        } else if (serverResp.code != 0) {
            apiResp.code = serverResp.code;
            apiResp.message = "getFullList : bookId = " + bookId + "," + serverResp.message;
        } else {
            List<ChapterEntity> list = Converter.ChapterList2ChapterEntityList(serverResp.data);
            apiResp.data = list;
            saveChapterList(list);
        }
        return apiResp;
    }

    /**
     * 获取 漫画的全量目录，并填充 限免信息
     */
    private static ApiResponse<List<ChapterEntity>> getFullChapterListAndFillFreeInfo(ComicEntity comicEntity) {
        ApiResponse<List<ChapterEntity>> apiResp = new ApiResponse<>();
        // Same flow as getFullChapterList, except that on code 0 the limited-free fields are
        // copied onto the comic first, before the chapter list is converted.
        ServerResponse<ChapterList> serverResp = ComicBookApi.getChapterFullList(comicEntity.getBookId());
        if (serverResp == null) {
            apiResp.code = 2011;
            apiResp.message = "getFullList : bookId = " + comicEntity.getBookId();
        } else if (serverResp.code != 0) {
            apiResp.code = serverResp.code;
            apiResp.message = "getFullList : bookId = " + comicEntity.getBookId() + "," + serverResp.message;
        } else {
            fillFreeInfo(comicEntity, serverResp);
            List<ChapterEntity> list = Converter.ChapterList2ChapterEntityList(serverResp.data);
            apiResp.data = list;
            saveChapterList(list);
        }
        return apiResp;
    }

    /**
     * 填充comic的 限免信息
     */
    private static void fillFreeInfo(ComicEntity comicEntity, ServerResponse<ChapterList> serverResp) {
        // Copies the fields only when the code is 0 and the data is present, and then saves the
        // comic. Every call that passes this check writes the comic row again.
        if (!(serverResp.code != 0 || serverResp.data == null)) {
            comicEntity.setLimitExpiredTime(serverResp.data.getLimitExpiredTime());
            comicEntity.setLimitFreeBook(serverResp.data.getLimitFreeBook());
            saveComicEntity2Db(comicEntity);
        }
    }

    /**
     * insertOrReplace means saving the same key again overwrites the earlier row. subscribe() is
     * called with no handlers, so this returns at once and the caller learns nothing of completion
     * or failure.
     */
    private static void saveComicEntity2Db(final ComicEntity entity) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                ComicEntityDao dao = DataBaseManger.getDaoSession().getComicEntityDao();
                dao.insertOrReplace(entity);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler()).subscribe();
    }

    /**
     * insertOrReplaceInTx writes the whole list in one transaction and replaces rows whose keys
     * already exist. The call returns before the write runs on the disk scheduler.
     */
    public static void saveChapterList(final List<ChapterEntity> list) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DataBaseManger.getDaoSession().getChapterEntityDao().insertOrReplaceInTx(list);
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler()).subscribe();
    }

    /**
     * Saves pages the same way chapters are saved: in one transaction, replacing rows that share a
     * key, and run on the disk scheduler while the caller continues.
     */
    public static void savePageEntityList(final List<PageEntity> list) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DataBaseManger.getDaoSession().getPageEntityDao().insertOrReplaceInTx(list);
            }
        }).subscribeOn(RxJavaHelper.getDiskScheduler()).subscribe();
    }


    @Nullable
    private static ChapterEntity findChapterFromList(long chapterId, List<ChapterEntity> chapterEntityList) {
        // A chapterId of 0 means no particular chapter, so the chapter with order 0 is chosen
        // instead. For example, with chapterId 0 and orders 0 to 5, the order-0 entry is returned.
        // Otherwise the first entry with a matching id wins, and null is returned if none matches.
        ChapterEntity result = null;
        if (chapterId != 0) {
            for (ChapterEntity chapterEntity : chapterEntityList) {
                if (chapterEntity.getChapterId() == chapterId) {
                    result = chapterEntity;
                    break;
                }
            }
        } else {
            result = findChapterByOrder(chapterEntityList, 0);
        }
        return result;
    }

    @Nullable
    public static ChapterEntity findChapterByOrder(List<ChapterEntity> chapterEntityList, int order) {
        // A linear scan that returns the first entry whose order equals the argument. It returns
        // null for an empty list or when no entry matches.
        ChapterEntity result = null;
        for (ChapterEntity chapterEntity : chapterEntityList) {
            if (chapterEntity.getChapterOrder() == order) {
                result = chapterEntity;
                break;
            }
        }
        return result;
    }

    @Nullable
    public static ChapterEntity findChapterByOrderOrException(List<ChapterEntity> chapterEntityList, int order) {
        // Returns the first chapter whose order equals the argument, or null when there is none,
        // which getChapterEntitySide turns into code 2031.
        ChapterEntity result = null;

        int maxOrder = 0;
        for (ChapterEntity chapterEntity : chapterEntityList) {
            int chapterOrder = chapterEntity.getChapterOrder();
            if (chapterOrder == order) {
                result = chapterEntity;
                break;
            }
            if (maxOrder < chapterOrder) {
                maxOrder = chapterOrder;
            }
        }
        if (chapterEntityList.size() != 0) {
            if (result == null) {
                if (order > maxOrder) {
                    result = null;
                }
            }
        }
        return result;
    }

}
