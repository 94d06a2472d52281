/*
 * Loads comic data and buys chapters or books by subscribing to Observables from DataSource and
 * NetSource, turning each result into an EventBus Event with a numeric code and an Object payload.
 * Except in reset, every subscription observes on RxJavaHelper.getMainScheduler(), so callbacks
 * and posts run on that scheduler. Each Observer adds its Disposable to the shared
 * mCompositeDisposable on subscribe and removes it on completion or error, so onDestroy can cancel
 * whatever is still in flight. Creating an instance through newInstance immediately starts the
 * initial load, and a usable initial result chains into the full chapter list request.
 */
package com.belveren.manager;

import android.util.Log;

import com.belveren.bus.Event;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.exception.ExceptionHandler;
import com.belveren.source.ApiResponse;
import com.belveren.source.DataSource;
import com.belveren.source.NetSource;
import com.belveren.util.ComicUtil;
import com.belveren.util.RxJavaHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComicDataLoader {
    /**
     * Shared by every Observer here; once disposed, a CompositeDisposable disposes any Disposable
     * added afterwards at once, so requests started after onDestroy are cancelled as soon as they
     * subscribe.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Private so instances come only from newInstance, which starts loading at once.
     */
    private ComicDataLoader() {}

    /**
     * Starts asyncInit before returning; its results reach callers only as EventBus events, not
     * through the returned object.
     */
    protected static ComicDataLoader newInstance(long bookId, long chapterId) {
        ComicDataLoader monitor = new ComicDataLoader();
        monitor.asyncInit(bookId, chapterId);
        return monitor;
    }

    /**
     * Cancels every tracked request; the isDisposed check skips a second dispose.
     */
    public void onDestroy() {
        if (!mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
    }

    /**
     * Buys one chapter when chapterId is positive; for zero or negative ids chapterIds stays null,
     * which is the same request asyncBuyBook makes. The payload is {bookId, chapterId} in every
     * case, and auto only selects the success code.
     */
    public void asyncBuyChapter(long bookId, long chapterId, boolean auto) {
        List<Long> chapterIds = null;
        if (chapterId > 0) {
            // 构建购买章节 ID 列表
            chapterIds = new ArrayList<>(1);
            chapterIds.add(chapterId);
        }

        NetSource.getBuyComicObservable(bookId, chapterIds).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<Object>>() {
                    // Captured in onSubscribe so the terminal callbacks can untrack this
                    // subscription.
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<Object> result) {
                        Log.d("333", "onNext: " + result.data + ",code = " + result.code + ",msg = "
                                + result.message);
                        Object[] object = new Object[] {bookId, chapterId};
                        // Any non-zero code posts 1451; code 0 posts 1454 when auto is set and
                        // 1450 otherwise, so auto=false with code 0 posts 1450.
                        if (result.code != 0) {
                            EventBus.getDefault().post(new Event(1451, object));
                        } else {
                            if (auto)
                                EventBus.getDefault()
                                        .post(new Event(1454, object));
                            else
                                EventBus.getDefault()
                                        .post(new Event(1450, object));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // CompositeDisposable.remove also disposes d, so the finished subscription
                        // is not kept in the composite.
                        mCompositeDisposable.remove(d);
                        ExceptionHandler.handle(e);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Requests the purchase with a null chapter list; the payload carries only bookId, with a
     * non-zero code posting 1453 and code 0 posting 1452.
     */
    public void asyncBuyBook(long bookId, long chapterId, boolean auto) {
        NetSource.getBuyComicObservable(bookId, null).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<Object>>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<Object> result) {
                        Log.d("333", "onNext: " + result.data + ",code = " + result.code + ",msg = "
                                + result.message);
                        Object[] object = new Object[] {bookId};
                        if (result.code != 0) {
                            EventBus.getDefault
                                    ().post(new Event(1453, object));
                        } else {
                            EventBus.getDefault
                                    ().post(new Event(1452, object));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mCompositeDisposable.remove(d);
                        ExceptionHandler.handle(e);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Loads the initial CombinedHolder for bookId and chapterId. Only the first onNext is acted
     * on: each branch disposes the subscription and calls onComplete itself to untrack it.
     */
    private void asyncInit(long bookId, long chapterId) {
        DataSource.getInitObservable(bookId, chapterId).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<DataSource.CombinedHolder>>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any emission, so d is already set when onNext
                        // disposes it.
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<DataSource.CombinedHolder> result) {
                        // A non-zero code with data.type 1 is still usable: 1110 is posted with
                        // null in the page slot, and the chapter list load follows as on success.
                        if (result.code != 0) {
                            if (result.data.type == 1) {
                                // 只有漫画信息和章节信息，没有页面数据
                                Object[] object = new Object[] {result.data.comicEntity, result.data.chapterEntity,
                                        null};
                                EventBus.getDefault().post(new Event(1110, object));
                                asyncLoadChapterFullListAndFreeInfo(result.data.comicEntity);
                            } else {
                                // 漫画已下架与普通失败分别通知
                                if (result.data.comicEntity != null && ComicUtil.isOffline(result.data.comicEntity)) {
                                    EventBus.getDefault()
                                            .post(new Event(1008, result.code));
                                } else {
                                    EventBus.getDefault().post(new Event(1109, result.code));
                                }
                            }
                            // Once disposed, upstream sends no onComplete, so it is called
                            // directly to remove d from the composite.
                            d.dispose();
                            onComplete();
                        } else {
                            // Same three-slot payload as the type 1 branch, with the page list
                            // filled in.
                            Object[] object = new Object[] {result.data.comicEntity, result.data.chapterEntity,
                                    result.data.pageEntityList};
                            EventBus.getDefault().post(new Event(1110, object));
                            asyncLoadChapterFullListAndFreeInfo(result.data.comicEntity);
                            d.dispose();
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionHandler.handle(e);
                        // Errors post 1109 with the fixed value 3017 instead of a response code,
                        // so listeners receive the same event type as for a failed response.
                        EventBus.getDefault().post(new Event(1109, 3017));
                        mCompositeDisposable.remove(d);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Loads a chapter of an already known comic by order and id. Code 0 posts 1111 with
     * {chapterEntity, pageEntityList}; a non-zero code posts 1112 with that layout when data.type
     * is 1, and otherwise 1003 with the requested chapterOrder.
     */
    public void asyncLoadChapter(final ComicEntity comicEntity, int chapterOrder, long chapterId) {

        DataSource.getCombinedObservable(comicEntity, chapterOrder, chapterId)
                .observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<DataSource.CombinedHolder>>() {

                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<DataSource.CombinedHolder> result) {

                        if (result.code != 0) {

                            if (result.data.type == 1) {
                                Object[] object = new Object[] {result.data.chapterEntity, result.data.pageEntityList};
                                EventBus.getDefault().post(new Event(1112, object));
                            } else {
                                EventBus.getDefault().post(new Event(1003, chapterOrder));
                            }

                            d.dispose();
                            onComplete();
                        } else {
                            Object[] object = new Object[] {result.data.chapterEntity, result.data.pageEntityList};
                            EventBus.getDefault().post(new Event(1111, object));
                            d.dispose();
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No event is posted on error here, unlike asyncInit; only
                        // ExceptionHandler receives the failure.
                        ExceptionHandler.handle(e);
                        mCompositeDisposable.remove(d);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Fetches the full chapter list with free info filled in and, on code 0, posts 1532 with
     * {chapterCount, newestChapterOrder} followed by 1533 with the comic passed in; non-zero codes
     * post nothing.
     */
    public void asyncLoadChapterFullListAndFreeInfo(final ComicEntity comicEntity) {
        DataSource.getFullListAndFillFreeInfoObservable(comicEntity).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<List<ChapterEntity>>>() {

                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<List<ChapterEntity>> listApiResponse) {

                        if (listApiResponse.code == 0) {
                            int chapterCount = listApiResponse.data.size();
                            int newestChapterOrder = 0;
                            // For chapter orders 1, 2, 5 the payload is {3, 5}; an empty list
                            // skips the lookup and gives {0, 0}.
                            if (chapterCount > 0) {
                                // 取列表最后一章的 order 作为最新章节
                                newestChapterOrder = listApiResponse.data.get(chapterCount - 1).getChapterOrder();
                            }

                            Object[] object = new Object[] {chapterCount, newestChapterOrder};
                            EventBus.getDefault().post(new Event(1532, object));
                            EventBus.getDefault().post(new Event(1533, comicEntity));
                        }

                    }

                    // Failures are only untracked; no event is posted and ExceptionHandler is not
                    // called.
                    @Override
                    public void onError(Throwable e) {
                        mCompositeDisposable.remove(d);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Refreshes subscription info for bookId from the network and stores it before announcing it.
     */
    public void asyncRefreshSubscriptionInfo(final long bookId) {
        DataSource.getSubscriptionInfoNetObservable(bookId).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<SubscriptionInfo>>() {

                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<SubscriptionInfo> subscriptionInfoApiResponse) {

                        if (subscriptionInfoApiResponse.code == 0) {
                            // Saved before 1420 is posted, so listeners reacting to 1420 can read
                            // the stored info.
                            DataSource.saveSubscriptionInfo(bookId, subscriptionInfoApiResponse.data);
                            EventBus.getDefault().post(new Event(1420));
                        }
                        // 1432 follows every response and is also posted in onError, so it marks
                        // the end of a refresh whether it succeeded or not.
                        EventBus.getDefault().post(new Event(1432));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionHandler.handle(e);
                        mCompositeDisposable.remove(d);
                        EventBus.getDefault().post(new Event(1432));
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Reloads a chapter after a purchase. With code 0 the type picks the event, 1112 for type 1
     * and 1111 otherwise, both with {chapterEntity, pageEntityList}; a non-zero code posts 1112
     * only for type 1 and nothing otherwise.
     */
    public void asyncLoadChapterAfterBuy(final ComicEntity comicEntity, final long chapterId) {
        DataSource.getCombinedHolderAfterBuy(comicEntity, chapterId).observeOn(RxJavaHelper.getMainScheduler())
                .subscribe(new Observer<ApiResponse<DataSource.CombinedHolder>>() {

                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ApiResponse<DataSource.CombinedHolder> combinedHolderApiResponse) {
                        if (combinedHolderApiResponse.code != 0) {

                            if (combinedHolderApiResponse.data.type == 1) {
                                Object[] object = new Object[] {combinedHolderApiResponse.data.chapterEntity,
                                        combinedHolderApiResponse.data.pageEntityList};
                                EventBus.getDefault().post(new Event(1112, object));
                            }
                            // Same manual dispose and onComplete as the other single-result
                            // loaders, so the subscription leaves the composite.
                            d.dispose();
                            onComplete();
                        } else {
                            Object[] object = new Object[] {combinedHolderApiResponse.data.chapterEntity,
                                    combinedHolderApiResponse.data.pageEntityList};
                            if (combinedHolderApiResponse.data.type == 1) {
                                EventBus.getDefault().post(new Event(1112, object));
                            } else {
                                EventBus.getDefault().post(new Event(1111, object));
                            }
                            d.dispose();
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionHandler.handle(e);
                        mCompositeDisposable.remove(d);
                    }

                    @Override
                    public void onComplete() {
                        mCompositeDisposable.remove(d);
                    }
                });
    }

    /**
     * Runs DataBaseManger.reset() on subscribe; with no subscribeOn, subscribe() executes it on
     * the calling thread and returns afterwards. Nothing is emitted, and the Disposable is not
     * added to mCompositeDisposable.
     */
    public void reset() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DataBaseManger.reset();
            }
        }).subscribe();
    }
}
