/*
 * Decides when a reader screen shows a book recommendation dialog, in one of two cloud-configured
 * modes: type 1 shows it when the reader exits, and type 2 shows it once a user has read one book
 * for 15 minutes in a day. Reading time, dates and limits are kept in Hawk under keys built from
 * the user id and book id, and mHandler runs the timed check. Callers start the timer with
 * readRecommendOnReadTime when reading starts and bank the elapsed time with
 * readRecommendOnReadTimeSaveReadTime when it stops. Both paths reach showRecommendDialog, which
 * fetches the books and falls back to the exit callback if no dialog appears.
 */
package com.daltetix.pages.recommend.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.readrecommend.ReadRecommendBean;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.DateTimeUtil;
import com.ixlefen.library.widgets.util.ActivityUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RecommendDialogManager {

    /**
     * 900,000 = (15 * 60 * 1000)
     */
    public static long ACCUMULATE_READ_TIME = 900000;
    private long mQDBookId;
    private FragmentManager mFragmentManager;
    private Handler mHandler;
    /**
     * Set when the dialog is dismissed; it is never reset, so the exit dialog is offered at most
     * once per manager.
     */
    private boolean mHasClosedRecommendDialog = false;
    private BookRecommendDialog mDialog;
    private OnExitDialogShowFailCallback mOnExitCallback;
    /**
     * Never reset, so after one successful show a later timeout finds it true and does not call
     * the exit callback.
     */
    private boolean hasShowed = false;

    public RecommendDialogManager(long mQDBookId, FragmentManager mFragmentManager) {
        this.mQDBookId = mQDBookId;
        this.mFragmentManager = mFragmentManager;
        mHandler = new Handler();
    }

    /**
     * The callback is kept only in exit mode (type 1), so in any other mode a failed show never
     * calls exit.
     */
    public void setOnExitCallback(OnExitDialogShowFailCallback onExitCallback) {
        if (CloudConfig.getInstance().getReadRecommendType() == 1) {
            mOnExitCallback = onExitCallback;
        } else {
            mOnExitCallback = null;
        }
    }

    /**
     * If the stored date is not today, this book's banked time resets to 0 before the wait is
     * computed. Example: 600000 ms banked gives a delay of 900000 − 600000 = 300000 ms, and 900000
     * or more schedules nothing.
     */
    public void readRecommendOnReadTime() {
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        int type = CloudConfig.getInstance().getReadRecommendType();
        if (type == -1 || type == 0) {
            return;
        }
        if (checkShowRecommendOnReadTime(type)) {
            String today = DateTimeUtil.getCurrentDate();
            boolean isFirstToday = today.equals(Hawk.get("recommend_dialog_on_read_time_start_date_" + QDUserManager.getInstance().getQDUserId(), ""));
            Hawk.put("recommend_dialog_on_read_time_start_date_" + QDUserManager.getInstance().getQDUserId(), today);
            if (!isFirstToday) {
                Hawk.put("recommend_dialog_on_read_time_read_time_" + QDUserManager.getInstance().getQDUserId() + "_" + mQDBookId, 0L);
            }
            long currentReadTime = Hawk.get("recommend_dialog_on_read_time_read_time_" + QDUserManager.getInstance().getQDUserId() + "_" + mQDBookId, 0L);
            if (currentReadTime < ACCUMULATE_READ_TIME) {
                mHandler.postDelayed(mReadRecommendOnTime, (ACCUMULATE_READ_TIME - currentReadTime));
            }
        }
    }

    /**
     * The pending runnable is removed first so a stale timer cannot fire while reading is stopped.
     * Example: 120000 ms banked plus 60000 ms since startReadTime stores 180000.
     */
    public void readRecommendOnReadTimeSaveReadTime(long startReadTime) {
        removeReadRecommendOnTimeRunnable();
        int type = CloudConfig.getInstance().getReadRecommendType();
        if (type == -1 || type == 0) {
            return;
        }
        if (checkShowRecommendOnReadTime(type)) {
            long currentReadTime = Hawk.get("recommend_dialog_on_read_time_read_time_" + QDUserManager.getInstance().getQDUserId() + "_" + mQDBookId, 0L);
            long readTime = System.currentTimeMillis() - startReadTime;
            Hawk.put("recommend_dialog_on_read_time_read_time_" + QDUserManager.getInstance().getQDUserId() + "_" + mQDBookId, readTime + currentReadTime);
        }
    }

    /**
     * True means the recommendation request has started, not that a dialog is visible. If nothing
     * shows, the result is reported later through the exit callback.
     */
    public boolean readRecommendOnExit() {
        int type = CloudConfig.getInstance().getReadRecommendType();
        if (type == -1 || type == 0) {
            return false;
        }
        if (type == 1 &&
                QDBookManager.getInstance().isBookInShelf(mQDBookId) &&
                !mHasClosedRecommendDialog &&
                checkShowRecommendDialog()) {
            showRecommendDialog();
            return true;
        }
        return false;
    }

    private Runnable mReadRecommendOnTime = new Runnable() {
        @Override
        public void run() {
            int type = CloudConfig.getInstance().getReadRecommendType();
            if (checkShowRecommendOnReadTime(type)) {
                showRecommendDialog();
                // Banking the full threshold means a later readRecommendOnReadTime call on the
                // same day schedules nothing.
                Hawk.put("recommend_dialog_on_read_time_read_time_" + QDUserManager.getInstance().getQDUserId() + "_" + mQDBookId, RecommendDialogManager.ACCUMULATE_READ_TIME);
            }
        }
    };

    /**
     * Requires the shared checks and mode 2. If the current user matches the stored user id, it
     * passes only for the stored book id. Another user passes whatever the stored book is, and
     * both ids default to 0 when absent.
     */
    public boolean checkShowRecommendOnReadTime(int type) {
        if (!checkShowRecommendDialog()) {
            return false;
        }
        if (type != 2) {
            return false;
        }
        boolean isGivenUserId = QDUserManager.getInstance().getQDUserId() == Hawk.get("showed_recommend_on_read_time_user_id", 0L);
        boolean isGivenBookId = mQDBookId == Hawk.get("showed_recommend_on_read_time_book_id", 0L);
        return !isGivenUserId || isGivenBookId;
    }

    /**
     * Blocks the dialog in teenager mode, when logged out, when the orientation setting is not 1,
     * after three or more cancel clicks by this user, or if this user's shown date is today.
     */
    private boolean checkShowRecommendDialog() {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return false;
        }
        if (!QDUserManager.getInstance().isLogin()) {
            return false;
        }
        int mScreenOrientation = QDReaderUserSetting.getInstance().getSettingScreenOrientation();
        if (mScreenOrientation != 1) {
            return false;
        }
        if (Hawk.get("recommend_dialog_cancel_click_" + QDUserManager.getInstance().getQDUserId(), 0) >= 3) {
            return false;
        }
        String today = DateTimeUtil.getCurrentDate();
        if (today.equals(Hawk.get("showed_recommend_dialog_date_" + QDUserManager.getInstance().getQDUserId(), ""))) {
            return false;
        }
        return true;
    }

    private void showRecommendDialog() {
        // A one-element array lets the anonymous consumer set a flag that the timeout runnable can
        // also read.
        final boolean[] failReported = {false};
        Disposable disposable = RetrofitManager.getInstance().getService(BookService.class).getReadRecommendBook(mQDBookId)
                .subscribe(new Consumer<HttpResult<ReadRecommendBean>>() {
                    @Override
                    public void accept(HttpResult<ReadRecommendBean> result) throws Exception {
                        // Needs a successful result with at least three items. A null body, a
                        // nonzero code or fewer items takes the failure branch.
                        if (result.data != null && result.code == 0 && result.data.items.size() >= 3) {
                            mDialog = BookRecommendDialog.createInstance(mQDBookId, result.data);
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mHasClosedRecommendDialog = true;
                                }
                            });
                            // With no FragmentManager nothing is shown and hasShowed stays false,
                            // so the timeout below calls the exit callback.
                            if (mFragmentManager != null) {
                                TogetherStatistic.statisticRecommendDialogExposure(mQDBookId + "", CloudConfig.getInstance().getReadRecommendType(), "reader");
                                mDialog.show(mFragmentManager, "BookRecommendDialog");
                                hasShowed = true;
                            }
                        } else {
                            if (result.data != null && result.code == 0 && result.data.items.size() < 3) {
                                QDLog.d("books for recommend dialog is less than 3, dialog will not show");
                            }
                            // Marks the failure as already reported so the timeout does not call
                            // exit a second time.
                            failReported[0] = true;
                            exitOnDialogShowFail();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path only logs, so a failed request reaches the exit callback
                        // through the 500 ms timeout.
                        throwable.printStackTrace();
                    }
                });
        // After 500 ms the subscription is disposed, so a later response is dropped. If no dialog
        // was shown and no failure was reported, the exit callback runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disposable.dispose();
                if (!hasShowed && !failReported[0]) {
                    exitOnDialogShowFail();
                }
            }
        }, 500);
    }

    public void removeReadRecommendOnTimeRunnable() {
        mHandler.removeCallbacks(mReadRecommendOnTime);
    }

    private void exitOnDialogShowFail() {
        if (mOnExitCallback != null) {
            mOnExitCallback.exit();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            // Skips dismissing when the dialog's activity is already destroyed.
            if (ActivityUtil.checkActivityDestroyed(mDialog.getContext())) {
                return;
            }
            // Allowing state loss lets the dismiss go through even after the host's state has been
            // saved.
            mDialog.dismissAllowingStateLoss();
        }
    }

    public interface OnExitDialogShowFailCallback {
        void exit();
    }
}
