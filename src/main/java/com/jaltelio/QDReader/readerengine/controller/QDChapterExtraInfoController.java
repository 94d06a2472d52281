package com.jaltelio.QDReader.readerengine.controller;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.bll.QDEssenceChapterCommentListEntryLoader;
import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a chapter's extra information, the count of its chapter comments shown at the chapter's
 * end, in step with the server. The loader stores the count, where the page views read it; the
 * callback tells the view to redraw on the main thread.
 */
public class QDChapterExtraInfoController {

    public interface IChapterExtraInfoCallBack {
        void onSaveOrUpdateChapterExtraInfo();

        void onChapterExtraInfoSwitchSyncFinished(boolean manualConsume);

        void onChapterExtraInfoSyncFinished(long chapterId);
    }

    private final long mQDBookId;
    private final IChapterExtraInfoCallBack mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Long> mLoadedChapters = new HashSet<>();

    public QDChapterExtraInfoController(long qdBookId, IChapterExtraInfoCallBack callBack) {
        mQDBookId = qdBookId;
        mCallBack = callBack;
    }

    public void syncChapterExtraInfoContent(final long chapterId) {
        if (chapterId <= 0) {
            return;
        }
        synchronized (mLoadedChapters) {
            if (!mLoadedChapters.add(chapterId)) {
                return;
            }
        }
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                EssenceChapterCommentListEntry entry =
                        new QDEssenceChapterCommentListEntryLoader(mQDBookId, chapterId).loadChapterCommentByApi();
                if (entry == null) {
                    clearChapterCommentLoad(chapterId);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onChapterExtraInfoSyncFinished(chapterId);
                        }
                    }
                });
            }
        });
    }

    /**
     * After the reader commented on the chapter (or a paragraph of it): with isRefresh the count is
     * fetched again, then the view saves its position and reloads the chapter.
     */
    public void saveOrUpdateChapterExtraInfo(long chapterId, int paragraphId, boolean isRefresh) {
        if (isRefresh) {
            clearChapterCommentLoad(chapterId);
            syncChapterExtraInfoContent(chapterId);
        }
        if (mCallBack != null) {
            mCallBack.onSaveOrUpdateChapterExtraInfo();
        }
    }

    public void clearChapterCommentLoad(long chapterId) {
        synchronized (mLoadedChapters) {
            mLoadedChapters.remove(chapterId);
        }
    }

    /** Forgets every chapter fetched, so each is fetched again when next shown. */
    public void clearChapterComment() {
        synchronized (mLoadedChapters) {
            mLoadedChapters.clear();
        }
    }
}
