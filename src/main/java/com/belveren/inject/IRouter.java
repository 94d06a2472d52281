/*
 * Hands the comic reader's navigation and reporting to the host: read-time hooks for page loading,
 * pause, flips and resume, lifecycle notices, and methods that open pay, directory, download,
 * comment, detail, share, report, mobile-verify and end screens. Only showAddToBookShelfDialog
 * takes a callback.
 */
package com.belveren.inject;

import android.app.Activity;
import android.content.Context;

import com.belveren.entity.db.ComicEntity;

/**
 * The host's screens that the comic reader opens, and its read-time reports.
 */
public interface IRouter {
    /**
     * Called once a dialog that the reader waits for is closed.
     */
    interface Done {
        void done();
    }

    /**
     * All four readTime hooks take a chapter id. Only the start and resume forms also take the
     * book id and name.
     */
    void readTimeOnPageLoadingFinishReadStart(long bookId, String bookName, long chapterId);

    void readTimeOnPause(long chapterId);

    void readTimeOnFlipPage(long chapterId);

    void readTimeOnResume(long bookId, String bookName, long chapterId);

    void newMsgGlobalClient(Activity context);

    void onResumeComicActivity();

    void onPauseComicActivity();

    void toPay(Context context);

    void toDirectory(long bid, int chargeType, long cpbid, long cpid, Context directoryContext);

    void gotoDownloadManageActivity(Context context);

    /**
     * The reader gets control back through done once the dialog is closed.
     */
    void showAddToBookShelfDialog(ComicEntity entity, Context context, Done done);

    void toDownload(long bookId, long chapterId, Context downloadContext, boolean isLimitFree, String eventPageid);

    void onResume();

    void toAllComicBookDownload(long bookId, long chapterId, long cpbid, long cpid, Context downloadContext,
                                boolean isLimitFree, String eventPageid);

    void toBookComments(long bookId, Context context);

    void toBookDetail(long bookId, Context context);

    void toBookShare(long bookId, Activity context);

    void toBookReport(long bookId, long chapterId, Context context);

    void toVerifyMobile(Context context);

    void toComicEnd(Context context, long bookId);
}
