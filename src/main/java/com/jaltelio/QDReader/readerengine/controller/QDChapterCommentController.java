package com.jaltelio.QDReader.readerengine.controller;

import android.os.Handler;
import android.os.Looper;

import com.ixlefen.library.http.QDHttpResp;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the paragraph comment counts of a book's chapters in step with the server. Counts are
 * fetched once per chapter on a pool thread and stored through QDParagraphCommentManager, where
 * the content provider reads them when it lays a chapter out; the callback then tells the view,
 * on the main thread, to reload the chapter.
 */
public class QDChapterCommentController {

    public interface IChapterCommentCallBack {
        void onChapterCommentSyncFinished(long chapterId);

        void onChapterCommentSwitchSyncFinished(boolean enable);

        void onSaveOrUpdateParagraphComment();
    }

    private final long mQDBookId;
    private final IChapterCommentCallBack mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Chapters whose counts were fetched (or are being fetched) since their last clear. */
    private final Set<Long> mLoadedChapters = new HashSet<>();

    public QDChapterCommentController(long qdBookId, IChapterCommentCallBack callBack) {
        mQDBookId = qdBookId;
        mCallBack = callBack;
    }

    /** Reads whether paragraph comments are shown (the reader setting) and reports it. */
    public void checkChapterCommentSwitch() {
        boolean enable = QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 1;
        if (mCallBack != null) {
            mCallBack.onChapterCommentSwitchSyncFinished(enable);
        }
    }

    public void syncChapterCommentContent(final long chapterId, boolean enable) {
        if (!enable || chapterId <= 0) {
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
                boolean saved = false;
                try {
                    QDHttpResp resp = ParagraphCommentApi.getParagraphsCommentCounts(mQDBookId, chapterId);
                    JSONObject json = resp != null && resp.isSuccess() ? resp.getJson() : null;
                    if (json != null && json.optInt("code") == 0) {
                        ParagraphCommentCountListEntry entry = new ParagraphCommentCountListEntry();
                        entry.parseFromJSON(json.optJSONObject("data"));
                        entry.setQDBookId(mQDBookId);
                        entry.setChapterId(chapterId);
                        saved = QDParagraphCommentManager.getInstance().saveParagraphCommentCountListEntry(entry);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
                if (!saved) {
                    // Lets a later turn to this chapter try again.
                    clearChapterCommentLoad(chapterId);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onChapterCommentSyncFinished(chapterId);
                        }
                    }
                });
            }
        });
    }

    /** Stores a count that the reader changed (a comment or emotion added) for one paragraph. */
    public void saveOrUpdateParagraphCommentCount(long chapterId, ParagraphCommentCountItem item) {
        if (item == null) {
            return;
        }
        QDParagraphCommentManager.getInstance().saveOrUpdateParagraphCommentCountItem(mQDBookId, chapterId, item);
        if (mCallBack != null) {
            mCallBack.onSaveOrUpdateParagraphComment();
        }
    }

    public void clearChapterCommentLoad(long chapterId) {
        synchronized (mLoadedChapters) {
            mLoadedChapters.remove(chapterId);
        }
    }
}
