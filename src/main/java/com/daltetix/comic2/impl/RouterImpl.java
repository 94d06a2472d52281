/*
 * Routes the comic reader's outward requests to the host app. These cover read-time recording and
 * upload, the global message listener, recharge, navigation to the directory, download manager,
 * comments, detail, share, report and end pages, and the add-to-shelf, limit-free and batch-order
 * dialogs. The latest dialogs and the message client are kept in fields, so later lifecycle calls
 * such as onResume, onResumeComicActivity and onPauseComicActivity can reach them.
 * newMsgGlobalClient has to run before the resume and pause hooks do anything. Each dialog shown
 * here is followed by the same GrowingIO probe chain, which reports the window at most once.
 */
package com.daltetix.comic2.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.jaltelio.QDReader.component.api.ReadingTimeReportUrl;
import com.jaltelio.QDReader.component.push.MsgGlobalManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.ReadTimeDataReportUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.ComicDirectoryActivity;
import com.daltetix.DownLoadManagerActivity;
import com.daltetix.R;
import com.daltetix.share.ShareTo;
import com.daltetix.ui.dialog.ComicAllSectionBatchOrderDialog;
import com.daltetix.ui.dialog.ComicBatchOrderDialog;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.ui.dialog.LimitFreeAlertDialog;
import com.daltetix.util.BookTypeUtil;
import com.daltetix.util.Navigator;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.view.MsgGlobalClient;
import com.daltetix.view.dialog.AddToBookShelfDialog;
import com.belveren.entity.db.ComicEntity;
import com.belveren.inject.IRouter;
import com.belveren.manager.PluginManager;
import com.ixlefen.readtimestatisticssdk.ReadTimeStatisticsSDK;

/**
 * 路由接口实现
 */

public class RouterImpl implements IRouter {
    private ComicBatchOrderDialog comicBatchOrderDialog;
    /**
     * The whole-book batch-order dialog last built by toAllComicBookDownload. onResume forwards to
     * it while it is still showing.
     */
    private ComicAllSectionBatchOrderDialog comicAllSectionBatchOrderDialog;
    /**
     * Rebuilt on every showAddToBookShelfDialog call, so each call gets a fresh dialog with that
     * call's entity, context and callback.
     */
    private AddToBookShelfDialog mAddToBookShelfDialog;
    /**
     * Stays null until newMsgGlobalClient runs. Until then both onResumeComicActivity and
     * onPauseComicActivity are no-ops.
     */
    private MsgGlobalClient mMsgGlobalClient;
    private LimitFreeAlertDialog mLimitFreeAlertDialog;

    /**
     * Starts a read-time record for the chapter under the current user id, with the book typed as
     * "comic". It then uploads whatever report data the SDK holds for that user to the
     * reading-time report URL.
     */
    @Override
    public void readTimeOnPageLoadingFinishReadStart(long bookId, String bookName, long chapterId) {
        Logger.d("ReadTime_report_data", "readTimeOnPageLoadingFinishReadStart");
        ReadTimeStatisticsSDK.startRecord(QDUserManager.getInstance().getQDUserId(), bookId, bookName, BookTypeUtil.getQDBookType("comic"), chapterId);
        ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeStatisticsSDK.getReportData(QDUserManager.getInstance().getQDUserId()), ReadingTimeReportUrl.getReadingTimeReportUrl());
    }

    /**
     * Stops the chapter's record first and then uploads the user's report data. Read time is
     * therefore both closed and sent when the reader pauses.
     */
    @Override
    public void readTimeOnPause(long chapterId) {
        ReadTimeStatisticsSDK.stopRecord(chapterId);
        ReadTimeDataReportUtil.reportReadTimeToService(ReadTimeStatisticsSDK.getReportData(QDUserManager.getInstance().getQDUserId()), ReadingTimeReportUrl.getReadingTimeReportUrl());
    }

    /**
     * Runs on page turns. It only asks the SDK to compute the chapter's read time and uploads
     * nothing; upload happens on the next pause or page-load finish.
     */
    @Override
    public void readTimeOnFlipPage(long chapterId) {
        ReadTimeStatisticsSDK.calculateReadTime(chapterId);
    }

    /**
     * Restarts recording with the same arguments as readTimeOnPageLoadingFinishReadStart but skips
     * the upload step, so nothing is sent on resume itself.
     */
    @Override
    public void readTimeOnResume(long bookId, String bookName, long chapterId) {
        ReadTimeStatisticsSDK.startRecord(QDUserManager.getInstance().getQDUserId(), bookId, bookName, BookTypeUtil.getQDBookType("comic"), chapterId);
    }

    /**
     * Binds a new client to the given activity and replaces any earlier one. onResumeComicActivity
     * registers whichever client is current.
     */
    @Override
    public void newMsgGlobalClient(Activity context) {
        mMsgGlobalClient = new MsgGlobalClient(context);
    }

    /**
     * Registers the client on resume and onPauseComicActivity removes it on pause, so it listens
     * only between the two calls.
     */
    @Override
    public void onResumeComicActivity() {
        if (mMsgGlobalClient != null) {
            MsgGlobalManager.getInstance().registerListener(mMsgGlobalClient);
        }
    }

    @Override
    public void onPauseComicActivity() {
        if (mMsgGlobalClient != null) {
            MsgGlobalManager.getInstance().unregisterListener(mMsgGlobalClient);
        }
    }

    /**
     * Starts the recharge flow through QDReChargeUtil.startYWPay; the context argument does not
     * reach it.
     */
    @Override
    public void toPay(Context context) {
        QDReChargeUtil.startYWPay();
    }

    /**
     * Opens ComicDirectoryActivity from the given context. The book id goes under "QDBookId", and
     * the charge type, Cpbid and Cpid go under keys of their own names; the receiving screen looks
     * them up by these exact strings.
     */
    @Override
    public void toDirectory(long bid, int ChargeType, long Cpbid, long Cpid, Context directorycontext) {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bid);
        intent.putExtra("ChargeType", ChargeType);
        intent.putExtra("Cpbid", Cpbid);
        intent.putExtra("Cpid", Cpid);
        intent.setClass(directorycontext, ComicDirectoryActivity.class);
        directorycontext.startActivity(intent);
    }

    /**
     * CommonUtil.isFastClick filters rapid repeat taps, so a quick double tap starts the download
     * manager once rather than twice.
     */
    @Override
    public void gotoDownloadManageActivity(Context context) {
        if (!CommonUtil.isFastClick()) {
            Intent intent = new Intent();
            intent.setClass(context, DownLoadManagerActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a fresh dialog whose button callback adds the entity to the shelf only for index 1,
     * through the plugin manager's bookshelf implementation. It then calls done.done() for any
     * button when a callback was given, so the caller is notified whether or not the book was
     * added.
     */
    @Override
    public void showAddToBookShelfDialog(final ComicEntity entity, final Context context, final Done done) {
        mAddToBookShelfDialog = new AddToBookShelfDialog(context, new EcyBaseDialog.ClickBtnCallBack() {

            @Override
            public void onRefreshUI() {

            }

            @Override
            public void onClickBtn(int index) {
                if (index == 1) {
                    PluginManager.getInstance().getBookShelfImpl().addToShelf(entity, context);
                }
                if (done != null) {
                    done.done();
                }
            }
        });
        if (!mAddToBookShelfDialog.isShowing()) {
            AddToBookShelfDialog shelfDialog = mAddToBookShelfDialog;
            shelfDialog.show();
            // GrowingIO tracking of the shown window
            boolean tracked = false;
            // Each VdsAgent.isRightClass probe checks whether the dialog's show()V call matches
            // the named platform class. The tracked flag skips the remaining probes once one
            // matches, so at most one show event is reported. Casting through Object lets the same
            // instance be passed to each overload; only the branch whose probe matched runs.
            if (VdsAgent.isRightClass("com/daltetix/view/dialog/AddToBookShelfDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) shelfDialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/view/dialog/AddToBookShelfDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) shelfDialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/view/dialog/AddToBookShelfDialog", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) shelfDialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/daltetix/view/dialog/AddToBookShelfDialog", "show", "()V", "android/widget/PopupMenu")) {
                // As the last probe, it needs no flag update.
                VdsAgent.showPopupMenu((PopupMenu) (Object) shelfDialog);
            }
        }
    }

    /**
     * On the limit-free path it first shows a prompt with limitfree_remind_text and two buttons,
     * and only the first button (index 0) opens the chapter batch-order dialog. Without limit-free
     * it opens that dialog at once with the same ids. If a limit-free prompt is already open from
     * either download method, the call does nothing.
     */
    @Override
    public void toDownload(long BookId, long ChapterId, final Context downloadContext, boolean isLimitFree, final String eventPageid) {

        if (isLimitFree) {

            if (mLimitFreeAlertDialog == null) {
                // Final copies of the ids let the anonymous callback capture them.
                final long bookId = BookId;
                final long chapterId = ChapterId;
                mLimitFreeAlertDialog = new LimitFreeAlertDialog(downloadContext, new EcyBaseDialog.ClickBtnCallBack() {
                    @Override
                    public void onClickBtn(int index) {
                        // Index 0 is the first button, labelled with R.string.xiazai below. Any
                        // other index leaves without opening anything.
                        if (index == 0) {

                            if (comicBatchOrderDialog != null) {
                                comicBatchOrderDialog = null;
                            }

                            // The new dialog is stored in the field, so onResume reaches this
                            // instance later.
                            comicBatchOrderDialog = new ComicBatchOrderDialog(downloadContext, bookId, chapterId, eventPageid);
                            if (!comicBatchOrderDialog.isShowing()) {
                                ComicBatchOrderDialog orderDialog = comicBatchOrderDialog;
                                orderDialog.show();
                                // GrowingIO tracking of the shown window
                                boolean tracked = false;
                                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                                    VdsAgent.showDialog((Dialog) (Object) orderDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                                    VdsAgent.showToast((Toast) (Object) orderDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                                    VdsAgent.showDialog((TimePickerDialog) (Object) orderDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                                    VdsAgent.showPopupMenu((PopupMenu) (Object) orderDialog);
                                }
                            }

                        }
                    }

                    @Override
                    public void onRefreshUI() {

                    }

                });
                // Clearing the field on dismiss re-arms the null check above. Without it, every
                // later limit-free call from either download method would be ignored.
                mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        mLimitFreeAlertDialog = null;
                    }
                });
                // Content and button texts are set before show so the prompt appears with them
                // already filled in.
                mLimitFreeAlertDialog.setContentTxv(downloadContext.getString(R.string.limitfree_remind_text));
                mLimitFreeAlertDialog.setFirstBtnTxv(downloadContext.getString(R.string.xiazai));
                mLimitFreeAlertDialog.setSecondBtnTxv(downloadContext.getString(R.string.quxiao));
                LimitFreeAlertDialog limitFreeDialog = mLimitFreeAlertDialog;
                limitFreeDialog.show();
                // GrowingIO tracking of the shown window
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) limitFreeDialog);
                }
            }
        } else {
            if (comicBatchOrderDialog != null) {
                comicBatchOrderDialog = null;
            }

            // Non-limit-free path: the chapter batch-order dialog is built and shown directly with
            // the caller's ids.
            comicBatchOrderDialog = new ComicBatchOrderDialog(downloadContext, BookId, ChapterId, eventPageid);
            if (!comicBatchOrderDialog.isShowing()) {
                ComicBatchOrderDialog orderDialog = comicBatchOrderDialog;
                orderDialog.show();
                // GrowingIO tracking of the shown window
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) orderDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) orderDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) orderDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) orderDialog);
                }
            }
        }
    }

    /**
     * Works only while a user is logged in. It forwards onResume to whichever of the two
     * batch-order dialogs exists and is still showing, and leaves closed or never-built ones
     * alone.
     */
    @Override
    public void onResume() {
        if (QDUserManager.getInstance().isLogin()) {
            if (comicBatchOrderDialog != null && comicBatchOrderDialog.isShowing()) {
                comicBatchOrderDialog.onResume();
            }
            if (comicAllSectionBatchOrderDialog != null && comicAllSectionBatchOrderDialog.isShowing()) {
                comicAllSectionBatchOrderDialog.onResume();
            }
        }
    }

    @Override
    public void toAllComicBookDownload(final long bookId, long chapterId, final long cpbid, final long cpid, final Context downloadContext, boolean isLimitFree, final String eventPageid) {

        if (isLimitFree) {

            if (mLimitFreeAlertDialog == null) {
                // The string forms are computed once, outside the callback, and captured by it.
                final String bookIdStr = Long.toString(bookId);
                final String chapterIdStr = Long.toString(chapterId);
                mLimitFreeAlertDialog = new LimitFreeAlertDialog(downloadContext, new EcyBaseDialog.ClickBtnCallBack() {
                    @Override
                    public void onClickBtn(int index) {
                        // Only the first button (index 0) leads on to the whole-book dialog.
                        if (index == 0) {

                            if (comicBatchOrderDialog != null) {
                                comicAllSectionBatchOrderDialog = null;
                            }

                            // Stored in the field so onResume can forward to it while it is
                            // showing.
                            comicAllSectionBatchOrderDialog = new ComicAllSectionBatchOrderDialog(downloadContext, bookIdStr, cpbid, cpid, chapterIdStr, eventPageid);
                            if (!comicAllSectionBatchOrderDialog.isShowing()) {
                                ComicAllSectionBatchOrderDialog allSectionDialog = comicAllSectionBatchOrderDialog;
                                allSectionDialog.show();
                                // GrowingIO tracking of the shown window
                                boolean tracked = false;
                                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                                    VdsAgent.showDialog((Dialog) (Object) allSectionDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                                    VdsAgent.showToast((Toast) (Object) allSectionDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                                    VdsAgent.showDialog((TimePickerDialog) (Object) allSectionDialog);
                                    tracked = true;
                                }
                                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                                    VdsAgent.showPopupMenu((PopupMenu) (Object) allSectionDialog);
                                }
                            }

                        }
                    }

                    @Override
                    public void onRefreshUI() {

                    }

                });
                mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        mLimitFreeAlertDialog = null;
                    }
                });
                // Uses the same prompt texts as the chapter download path.
                mLimitFreeAlertDialog.setContentTxv(downloadContext.getString(R.string.limitfree_remind_text));
                mLimitFreeAlertDialog.setFirstBtnTxv(downloadContext.getString(R.string.xiazai));
                mLimitFreeAlertDialog.setSecondBtnTxv(downloadContext.getString(R.string.quxiao));
                LimitFreeAlertDialog limitFreeDialog = mLimitFreeAlertDialog;
                limitFreeDialog.show();
                // GrowingIO tracking of the shown window
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) limitFreeDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/LimitFreeAlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) limitFreeDialog);
                }
            }
        } else {
            if (comicBatchOrderDialog != null) {
                comicAllSectionBatchOrderDialog = null;
            }

            // Non-limit-free path: ids are converted to strings inline and the whole-book dialog
            // opens at once.
            comicAllSectionBatchOrderDialog = new ComicAllSectionBatchOrderDialog(downloadContext, Long.toString(bookId), cpbid, cpid, Long.toString(chapterId), eventPageid);
            if (!comicAllSectionBatchOrderDialog.isShowing()) {
                ComicAllSectionBatchOrderDialog allSectionDialog = comicAllSectionBatchOrderDialog;
                allSectionDialog.show();
                // GrowingIO tracking of the shown window
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) allSectionDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) allSectionDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) allSectionDialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/daltetix/ui/dialog/ComicAllSectionBatchOrderDialog", "show", "()V", "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) allSectionDialog);
                }
            }
        }
    }

    /**
     * Ignores ids of zero or below. Otherwise it opens the comment list for the book with -1L in
     * the chapter position and "comic" as the type.
     */
    @Override
    public void toBookComments(long bookId, Context context) {
        if (bookId > 0) {
            Navigator.openChapterCommentsList(context, bookId, -1L, "comic", true);
        }
    }

    /**
     * Opens the detail page only for a positive book id, typed as "comic".
     */
    @Override
    public void toBookDetail(long bookId, Context context) {
        if (bookId > 0) {
            Navigator.openBookDetail(context, bookId, "comic");
        }
    }

    /**
     * Shares only for a positive book id; an Activity is needed here rather than a plain Context.
     */
    @Override
    public void toBookShare(long bookId, Activity context) {
        if (bookId > 0) {
            ShareTo.shareBook(context, bookId, "comic");
        }
    }

    /**
     * Both ids must be positive, otherwise nothing opens.
     */
    @Override
    public void toBookReport(long bookId, long chapterId, Context context) {
        if (bookId > 0 && chapterId > 0) {
            Navigator.openChapterReport(context, bookId, chapterId);
        }
    }

    /**
     * For a logged-out user the call is silently ignored.
     */
    @Override
    public void toVerifyMobile(Context context) {
        if (QDUserManager.getInstance().isLogin()) {
            Navigator.openVerifyGuide(context);
        }
    }

    /**
     * Unlike the other navigation methods it does not check bookId, and it passes null as the
     * third argument.
     */
    @Override
    public void toComicEnd(Context context, long bookId) {
        Navigator.openBookLastPage(context, bookId, null, "comic");
    }
}
