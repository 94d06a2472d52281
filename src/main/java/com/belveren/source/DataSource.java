/*
 * Builds RxJava streams that load comic, chapter and page data for reading by mixing local
 * database reads (DbSource) with network reads (NetSource); code 0 in an ApiResponse means
 * success. Chapter lists try the network first and fall back to the database, while a single comic
 * or chapter is looked up in the database first and fetched from the network only on a miss. The
 * init and combined streams then pass their result to fillPageEntity, which loads pages and checks
 * authorization against subscription info cached in ComicManager's adapter source. Failures travel
 * as non-zero codes inside ApiResponse rather than as Rx errors. The Observable.create streams
 * subscribe on the net scheduler.
 */
package com.belveren.source;

import android.util.Log;

import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.manager.ComicManager;
import com.belveren.util.ComicUtil;
import com.belveren.util.RxJavaHelper;
import com.belveren.util.ThirdPartyUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.List;

public class DataSource {

    private static final String TAG = "DataSource";
    /**
     * These values go into CombinedHolder.type; TYPE_AUTHORITY marks a chapter whose pages were
     * withheld because it is not authorized.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AUTHORITY = 1;//没授权

    //获取章节列表，网上拿不到从数据库拿
    public static Observable<ApiResponse<List<ChapterEntity>>> getFullListObservable(final long bookId) {
        return NetSource.getFullChapterListObservable(bookId)
                .flatMap(new Function<ApiResponse<List<ChapterEntity>>, ObservableSource<ApiResponse<List<ChapterEntity>>>>() {
                    @Override
                    public ObservableSource<ApiResponse<List<ChapterEntity>>> apply(ApiResponse<List<ChapterEntity>> listApiResponse) throws Exception {
                        // Any non-zero network code drops that response and emits the database
                        // chapter list instead; the database response keeps its own code.
                        if (listApiResponse.code == 0) {
                            return Observable.just(listApiResponse);
                        } else {
                            return DbSource.getChapterListObservable(bookId);
                        }
                    }
                });
    }

    //获取章节列表并填充免费信息，网上拿不到从数据库拿
    public static Observable<ApiResponse<List<ChapterEntity>>> getFullListAndFillFreeInfoObservable(final ComicEntity comicEntity) {
        return NetSource.getFullChapterListAndFillFreeInfoObservable(comicEntity)
                .flatMap(new Function<ApiResponse<List<ChapterEntity>>, ObservableSource<ApiResponse<List<ChapterEntity>>>>() {
                    @Override
                    public ObservableSource<ApiResponse<List<ChapterEntity>>> apply(ApiResponse<List<ChapterEntity>> listApiResponse) throws Exception {
                        if (listApiResponse.code == 0) {
                            return Observable.just(listApiResponse);
                        } else {
                            // The fallback is the same database chapter-list read as in
                            // getFullListObservable, keyed by the comic's book id.
                            return DbSource.getChapterListObservable(comicEntity.getBookId());
                        }
                    }
                });
    }


    /**
     * 从网络上获取包月信息，获取之后会存起来
     */
    public static Observable<ApiResponse<SubscriptionInfo>> getSubscriptionInfoNetObservable(final long bookId) {
        // Every subscription sends a new request and skips the in-memory copy; a successful result
        // is stored through saveSubscriptionInfo.
        return Observable.create(new ObservableOnSubscribe<ApiResponse<SubscriptionInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<SubscriptionInfo>> e) throws Exception {
                ApiResponse<SubscriptionInfo> apiResp = getSubscriptionInfoNet(bookId);
                e.onNext(apiResp);
                e.onComplete();
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler()); //网络请求吧
    }

    /**
     * return 不存在内存中的要从网上请求
     */
    private static ApiResponse<SubscriptionInfo> getSubscriptionInfo(long bookId) {
        ApiResponse<SubscriptionInfo> apiResp = new ApiResponse<>();
        // On a memory hit only data is set, so the code keeps the ApiResponse default.
        SubscriptionInfo subscriptionInfo = ComicManager.getInstance().getAdapterSource().getSubscriptionInfo(bookId);
        //内存中有数据
        if (subscriptionInfo != null) {
            apiResp.data = subscriptionInfo;
        } else {
            // A failed network response is returned as it is and not cached, so the next call asks
            // the network again.
            apiResp = NetSource.getSubscriptionInfo(bookId);
            if (apiResp.code == 0) {
                saveSubscriptionInfo(bookId, apiResp.data);
            }
        }
        return apiResp;
    }

    private static ApiResponse<SubscriptionInfo> getSubscriptionInfoNet(long bookId) {
        ApiResponse<SubscriptionInfo> apiResp = NetSource.getSubscriptionInfo(bookId);
        if (apiResp.code == 0) {
            saveSubscriptionInfo(bookId, apiResp.data);
        }
        return apiResp;
    }

    public static void saveSubscriptionInfo(long bookId, SubscriptionInfo subscriptionInfo) {
        // Null data is skipped, so a null entry is never added to the cache.
        if (subscriptionInfo != null) {
            ComicManager.getInstance().getAdapterSource().addSubscriptionInfo(bookId, subscriptionInfo);
        }
    }

    /**
     * 先从DB里面拿，拿不到从网上拿
     */
    public static Observable<ApiResponse<CombinedHolder>> getInitObservable(final long bookId, final long chapterIdOrZero) {
        Log.d("444", "getInitObservable: ");
        // zip waits for one result from each source and pairs them. If either code is non-zero,
        // the combined code becomes INIT_COMIC_CHAPTER_ERROR, and whichever entity did load is
        // kept; for example, comic code 0 with chapter code 2031 gives a holder with the comic, a
        // null chapter and code 3013, with both codes in the message.
        return Observable.zip(
                getComicEntityObservable(bookId),
                getChapterEntityObservable(bookId, chapterIdOrZero),
                new BiFunction<ApiResponse<ComicEntity>, ApiResponse<ChapterEntity>, ApiResponse<CombinedHolder>>() {
                    @Override
                    public ApiResponse<CombinedHolder> apply(ApiResponse<ComicEntity> comicResp, ApiResponse<ChapterEntity> chapterResp) throws Exception {
                        ApiResponse<CombinedHolder> resp = new ApiResponse<>();
                        if (comicResp.code == 0 && chapterResp.code == 0) {
                            CombinedHolder combinedHolder = new CombinedHolder();
                            combinedHolder.comicEntity = comicResp.data;
                            combinedHolder.chapterEntity = chapterResp.data;
                            resp.data = combinedHolder;
                        } else {
                            CombinedHolder combinedHolder = new CombinedHolder();
                            combinedHolder.comicEntity = comicResp.code == 0 ? comicResp.data : null;
                            combinedHolder.chapterEntity = chapterResp.code == 0 ? chapterResp.data : null;
                            resp.data = combinedHolder;
                            resp.code = ApiCode.INIT_COMIC_CHAPTER_ERROR;
                            resp.message = "comic.code = " + comicResp.code + ",comic.msg = " + comicResp.message
                                    + ",chapter.code = " + chapterResp.code + ",chapter.msg = " + chapterResp.message;
                        }

                        Log.d("444", "apply: " + resp);
                        return resp;
                    }
                })
                .map(new Function<ApiResponse<CombinedHolder>, ApiResponse<CombinedHolder>>() {
                    @Override
                    public ApiResponse<CombinedHolder> apply(ApiResponse<CombinedHolder> resp) throws Exception {
                        // Pages are loaded only when both entities are present, because
                        // fillPageEntity reads the book id and chapter id from them.
                        if (resp.code == 0) {
                            fillPageEntity(resp);
                        }
                        return resp;
                    }
                });
    }

    /**
     * 先从DB里面拿，拿不到从网上拿
     */
    public static Observable<ApiResponse<ComicEntity>> getComicEntityObservable(final long bookId) {
        Log.d("444", "getComicEntityObservable: ");
        return DbSource.getComicEntityObservable(bookId)
                .flatMap(new Function<ApiResponse<ComicEntity>, ObservableSource<ApiResponse<ComicEntity>>>() {
                    @Override
                    public ObservableSource<ApiResponse<ComicEntity>> apply(ApiResponse<ComicEntity> resp) throws Exception {
                        // A database hit is emitted directly; any non-zero database code is
                        // replaced by the network lookup for the same book.
                        if (resp.code == 0) {
                            return Observable.just(resp);
                        } else {
                            return NetSource.getComicEntityObservable(bookId);
                        }
                    }
                });
    }

    /**
     * 先从DB里面拿，拿不到从网上拿
     */
    public static Observable<ApiResponse<ChapterEntity>> getChapterEntityObservable(final long bookId, final long chapterId) {
        Log.d(TAG, "getChapterEntityObservable: ");
        return DbSource.getChapterEntityObservable(bookId, chapterId)
                .flatMap(new Function<ApiResponse<ChapterEntity>, ObservableSource<ApiResponse<ChapterEntity>>>() {
                    @Override
                    public ObservableSource<ApiResponse<ChapterEntity>> apply(ApiResponse<ChapterEntity> resp) throws Exception {
                        // Same database-first rule as for the comic; the network lookup uses the
                        // same chapter id.
                        if (resp.code == 0) {
                            return Observable.just(resp);
                        } else {
                            return NetSource.getChapterEntityObservable(bookId, chapterId);
                        }
                    }
                });
    }

    public static Observable<ApiResponse<CombinedHolder>> getCombinedObservable(final ComicEntity comicEntity, final int chapterOrder, final long chapterIdSide) {
        // The chapter is looked up in the database by its order within the book; on a miss the
        // network is asked using chapterIdSide together with that order.
        return Observable.create(new ObservableOnSubscribe<ApiResponse<CombinedHolder>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<CombinedHolder>> e) throws Exception {//获取章节的内容
                ApiResponse<CombinedHolder> resp = new ApiResponse<>();
                CombinedHolder combinedHolder = new CombinedHolder();
                resp.data = combinedHolder;
                //先从本地DB拿章节
                ChapterEntity apiEntity = DbSource.getChapterEntity(comicEntity.getBookId(), chapterOrder);
                //如果本地没有，从网上拿
                if (apiEntity == null) {
                    ApiResponse<ChapterEntity> apiResp = NetSource.getChapterEntitySide(comicEntity.getBookId(), chapterIdSide, chapterOrder);
                    if (apiResp.code == 0) {
                        apiEntity = apiResp.data;
                    } else {
                        apiEntity = null;
                    }
                }
                // When neither source has the chapter, the code becomes GET_CHAPTER_NULL and the
                // holder keeps the comic with a null chapter, so the page step below is skipped.
                if (apiEntity == null) {
                    resp.code = ApiCode.GET_CHAPTER_NULL;
                    resp.message = "getcombinedHolder chapter entity null,booId = " + comicEntity.getBookId() + ",chapterOrder = " + chapterOrder;
                }
                resp.data.chapterEntity = apiEntity;
                resp.data.comicEntity = comicEntity;
                e.onNext(resp);
                e.onComplete();
            }
        })
                .map(new Function<ApiResponse<CombinedHolder>, ApiResponse<CombinedHolder>>() {
                    @Override
                    public ApiResponse<CombinedHolder> apply(ApiResponse<CombinedHolder> resp) throws Exception {
                        if (resp.code == 0) {
                            fillPageEntity(resp);
                        }
                        return resp;
                    }
                })
                .subscribeOn(RxJavaHelper.getNetScheduler()); //网络请求吧
    }

    public static Observable<ApiResponse<CombinedHolder>> getCombinedHolderAfterBuy(final ComicEntity comicEntity, final long chapterId) {
        // Used after a purchase: the chapter comes from the database by id or, on a miss, from the
        // network, whose code is copied into the response.
        return Observable.create(new ObservableOnSubscribe<ApiResponse<CombinedHolder>>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse<CombinedHolder>> e) throws Exception {//获取章节的内容
                ApiResponse<CombinedHolder> resp = new ApiResponse<>();
                CombinedHolder combinedHolder = new CombinedHolder();
                resp.data = combinedHolder;
                long bookId = comicEntity.getBookId();
                //同样的，获取的时候先从本地拿，没有再从网上拿
                ChapterEntity entity = DbSource.getChapterEntity(comicEntity.getBookId(), chapterId);
                if (entity == null) {
                    ApiResponse<ChapterEntity> apiResp = NetSource.getChapterEntity(bookId, chapterId);
                    resp.code = apiResp.code;
                    resp.data.chapterEntity = apiResp.data;
                } else {
                    resp.data.chapterEntity = entity;
                }
                e.onNext(resp);
                e.onComplete();
            }
        }).map(new Function<ApiResponse<CombinedHolder>, ApiResponse<CombinedHolder>>() {
            @Override
            public ApiResponse<CombinedHolder> apply(ApiResponse<CombinedHolder> holderApiResponse) throws Exception {
                // Here pages always come from the network, without the database page check or the
                // authorization check in fillPageEntity, and the page response's code replaces the
                // chapter code.
                if (holderApiResponse.code == 0) {
                    int width = ComicManager.getInstance().getPhoneState().getPhoneWidth();
                    // isShortPage depends only on the comic's cpid and is passed through to the
                    // page request together with the screen width.
                    boolean isShortPage = ThirdPartyUtil.isTencentComic(comicEntity.getCpid());
                    ApiResponse<List<PageEntity>> apiResponse = NetSource.getPageEntityList(comicEntity, holderApiResponse.data.chapterEntity, width, isShortPage);
                    holderApiResponse.code = apiResponse.code;
                    List<PageEntity> list = apiResponse.data;
                    holderApiResponse.data.pageEntityList = list;
                }
                return holderApiResponse;
            }
        }).subscribeOn(RxJavaHelper.getNetScheduler());
    }


    /**
     * page要数据库里面拿不到再从网络上拿
     */
    private static void fillPageEntity(ApiResponse<CombinedHolder> resp) {
        Log.d("444", "fillPageEntity: " + resp);
        // The caller must supply a response whose comic and chapter are both non-null; the method
        // overwrites code and pageEntityList and, when the chapter is unauthorized, also message
        // and type.
        long bookId = resp.data.comicEntity.getBookId();
        long chapterId = resp.data.chapterEntity.getChapterId();
        //从DB里面拿page
        List<PageEntity> list = null;
        ComicEntity comicEntity = resp.data.comicEntity;
        // Stored pages are used only while the free book has not expired; when it has, the list
        // stays null and the pages must come from the network after the authorization check.
        if (!ComicUtil.isFreeBookExpire(comicEntity)) {//图书没有过期
            list = DbSource.getPageEntityList(bookId, chapterId, null);
        }
        if (list != null && list.size() != 0) {//拿到page，设置code，fill
            // The code is reset to 0 so that a database page hit counts as success.
            resp.code = 0;
            resp.data.pageEntityList = list;
        } else {
            ChapterEntity chapterEntity = resp.data.chapterEntity;
            int width = ComicManager.getInstance().getPhoneState().getPhoneWidth();
            boolean isAuthorized;
            // A chapter that needs authorization is checked against subscription info, read from
            // memory first and from the network on a miss; if that info cannot be obtained, the
            // chapter counts as unauthorized.
            if (ComicUtil.needAuthorize(comicEntity, chapterEntity)) {
                ApiResponse<SubscriptionInfo> subscriptionInfoApiResponse = getSubscriptionInfo(bookId);
                if (subscriptionInfoApiResponse.code == 0) {
                    isAuthorized = ComicUtil.isAuthorize(comicEntity, chapterEntity, subscriptionInfoApiResponse.data);
                } else {
                    isAuthorized = false;
                }
            } else {
                isAuthorized = true; //购买或者不需要购买的都算授权了
            }
            boolean isShortPage = ThirdPartyUtil.isTencentComic(comicEntity.getCpid());
            if (isAuthorized) {
                ApiResponse<List<PageEntity>> apiResponse = NetSource.getPageEntityList(comicEntity, resp.data.chapterEntity, width, isShortPage);
                // The network page response's code and data replace those in the response, so a
                // failed page fetch shows up as that non-zero code.
                resp.code = apiResponse.code;
                resp.data.pageEntityList = apiResponse.data;
            } else {
                // An unauthorized chapter gets CHAPTER_UNAUTHORIZE, type TYPE_AUTHORITY and null
                // pages, so callers can tell a chapter that needs purchase apart from a load
                // failure by checking type.
                resp.code = ApiCode.CHAPTER_UNAUTHORIZE;
                resp.message = "章节未授权，bookId = " + bookId + ",chapterId = " + chapterId;
                resp.data.type = DataSource.TYPE_AUTHORITY;
                resp.data.pageEntityList = null;
            }
        }
    }

    /**
     * A mutable carrier that is passed along each stream and filled step by step; pageEntityList
     * stays null until pages are loaded, and type stays TYPE_DEFAULT unless authorization fails.
     */
    public static class CombinedHolder {
        public ComicEntity comicEntity;
        public ChapterEntity chapterEntity;
        public List<PageEntity> pageEntityList;
        public int type = TYPE_DEFAULT;
    }
}
