/*
 * Builds an RxJava stream that loads the free chapters and the VIP chapter of one book. Each
 * source is requested only when its id string is non-empty; otherwise it stays an empty
 * Observable. merge emits the chapter lists from both sources as they arrive, so their relative
 * order is not fixed. When both ids are empty, the stream completes without emitting.
 */
package cn.xs8.app.reader.interactor;

import android.content.Context;

import cn.xs8.app.data.DataStoreFactory;
import cn.xs8.app.data.interactor.UseCase;
import cn.xs8.app.data.model.Chapter;

import java.util.List;

import rx.Observable;
import rx.Scheduler;

public class PreloadChapterUseCase extends UseCase {

    private String bookId, freeIds, vipId, uid;
    private Context context;

    public PreloadChapterUseCase(Context context, String bookId, String freeIds, String vipId, String uid,
                                 Scheduler threadExecutor, Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.bookId = bookId;
        this.vipId = vipId;
        this.freeIds = freeIds;
        this.uid = uid;
        this.context = context;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        Observable<List<Chapter>> freeObservable = Observable.empty();
        Observable<List<Chapter>> vipObservable = Observable.empty();
        if (freeIds != null && freeIds.length() > 0) {
            freeObservable = DataStoreFactory.get(context).create()
                    .bookFreeChapter(bookId, freeIds);
        }
        if (vipId != null && vipId.length() > 0) {
            vipObservable = DataStoreFactory.get(context).create()
                    .bookVipChapter(uid, false, bookId, vipId);
        }

        // The merged stream completes only after both sources complete. An error from either
        // source ends it.
        return Observable.merge(freeObservable, vipObservable);
    }
}
