package com.daltetix.pages.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.gsonobject.LoginAccessInfo;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.event.ActivityCloseEvent;
import com.daltetix.event.WelfareEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.welfare.dialog.WelfareResultDialog;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.WelfareNotificationUtil;
import com.daltetix.view.support.QDAppCompatImageView;
import com.daltetix.widget.dialog.CenterDialog;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpResp;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

/**
 * Every method wraps its body in AppMethodBeat.i and AppMethodBeat.o with one id per method, and
 * each early return calls o with that same id before leaving. Keep the pair matched when adding
 * exits.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    private CenterDialog mAddToBookShelfDialog;
    private BookItem mBookItem;
    private long mCurrentChapterId;
    private QDBaseEngineView mEngineView;
    private WeakReferenceHandler mHandler;
    private QDPopupWindow mHitHelpWindow;
    private HotTipsPopWindow mHotPop;
    private boolean mIsBeaconReport;
    private boolean mOnGoingCharge;
    private long mQDBookId;
    private FrameLayout mRootView;
    private WelfareResultDialog mWelfareResultDialog;
    private boolean mIsDisableReadYouth;

    private void interactAuthorComment(final Context context, final long commentId, final int interactType) {
        AppMethodBeat.i(80526);
        if (!QDNetUtil.isNetworkConnected(context)) {
            QDToast.showAtCenter(context, R.string.network_error_check_and_retry, 0);
            AppMethodBeat.o(80526);
            return;
        }
        // The click is counted before the login check. A logged-out tap is recorded, but an
        // offline one is not.
        TogetherStatistic.staticChapterEndCommentLikeClick(this.mQDBookId, this.mCurrentChapterId, commentId);
        if (!QDUserManager.getInstance().isLogin()) {
            // Logged-out users are sent to quick login with request code 99, and the interaction
            // is not retried here.
            Navigator.quickLogin(this, 99);
            AppMethodBeat.o(80526);
            return;
        }
        ThreadPool.getInstance(1).submit(new Runnable() {
            public void run() {
                AppMethodBeat.i(80411);
                final QDHttpResp qdHttpResp = BookApi.postInteractAuthorComment(QDReaderActivity.this.mBookItem.QDBookId, QDReaderActivity.this.mCurrentChapterId, commentId, interactType);
                if (qdHttpResp.isSuccess()) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            AppMethodBeat.i(80661);
                            try {
                                // A body that fails to parse is logged and dropped. access$4800 is
                                // called only when the body's code is 0 and interactType is 1.
                                if (new JSONObject(qdHttpResp.getData()).optInt("code") == 0 && interactType == 1) {
                                    QDReaderActivity.access$4800(QDReaderActivity.this, context);
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            AppMethodBeat.o(80661);
                        }
                    });
                    // Runs on the worker thread whenever the HTTP call succeeds, without waiting
                    // for the JSON code check above. The flag is true only for interactType 1.
                    QDReaderActivity.this.mEngineView.refreshChapterExtraInfo(QDReaderActivity.this.mCurrentChapterId, 2, interactType == 1);
                }
                AppMethodBeat.o(80411);
            }
        });
        AppMethodBeat.o(80526);
    }

    private void starAnimation(Context context) {
        AppMethodBeat.i(80527);
        FrameLayout bgFrameLayout = new FrameLayout(this);
        // 17 is Gravity.CENTER, giving a 116 dp square centred in the root view.
        bgFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(DpUtil.dp2px(116.0f), DpUtil.dp2px(116.0f), 17));
        this.mRootView.addView(bgFrameLayout);
        bgFrameLayout.removeAllViews();
        ImageView imageView = new QDAppCompatImageView(bgFrameLayout.getContext());
        imageView.setBackgroundResource(R.drawable.star_pop_bg);
        imageView.setAlpha(1.0f);
        // Both Glide caches are bypassed, so the asset is read and decoded again on every call.
        GlideApp.with(context).load_13("file:///android_asset/like.webp").skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        Runnable hideRunnable = getHideRunnable(imageView);
        // The fade starts 800 ms after the view is built. The runnable is kept as the view's tag
        // so it can be reached from the view.
        imageView.postDelayed(hideRunnable, 800);
        imageView.setTag(hideRunnable);
        bgFrameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        AppMethodBeat.o(80527);
    }

    public Runnable getHideRunnable(final View view) {
        AppMethodBeat.i(80528);
        Runnable r0 = new Runnable() {
            public void run() {
                AppMethodBeat.i(80371);
                // Fades and shrinks the view, then hides it
                PropertyValuesHolder pvHolder = PropertyValuesHolder.ofFloat("alpha", new float[]{QDReaderUserSetting.getInstance().getSettingIsNight() != 0 ? 0.5f : 1.0f, 0.5f});
                PropertyValuesHolder pvHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.5f});
                PropertyValuesHolder pvHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.5f});
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{pvHolder, pvHolderScaleX, pvHolderScaleY});
                animator.setDuration(100);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        AppMethodBeat.i(80399);
                        super.onAnimationEnd(animation);
                        // 8 is View.GONE, so after the shrink the view also stops taking layout
                        // space.
                        view.setVisibility(8);
                        AppMethodBeat.o(80399);
                    }
                });
                animator.start();
                AppMethodBeat.o(80371);
            }
        };
        AppMethodBeat.o(80528);
        return r0;
    }

    private void goToCharge() {
        AppMethodBeat.i(80529);
        Navigator.openCharge();
        this.mOnGoingCharge = true;
        AppMethodBeat.o(80529);
    }

    /**
     * Shows the full-screen tap-area guide at most once. The setting is written as soon as the
     * show is scheduled, not after it succeeds, so a skipped or failed delayed show is never
     * retried. Nothing is shown when the guide was already seen, the youth restriction flag is
     * set, or the activity is finishing.
     */
    private void showHitAreaHelpPopWindow() {
        AppMethodBeat.i(80530);
        if (QDReaderUserSetting.getInstance().getSettingShowHelpReader() == 1) {
            AppMethodBeat.o(80530);
        } else if (this.mIsDisableReadYouth) {
            AppMethodBeat.o(80530);
        } else if (isFinishing()) {
            AppMethodBeat.o(80530);
        } else {
            // The hot tips popup is closed here and the engine's windows below, so nothing
            // overlaps the guide.
            if (this.mHotPop != null) {
                this.mHotPop.dismiss();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.read_page_guide, null);
            view.setTag("Reader");
            this.mHitHelpWindow = new QDPopupWindow(view, -1, -1);
            this.mHitHelpWindow.setFocusable(true);
            this.mHitHelpWindow.setBackgroundDrawable(new BitmapDrawable());
            this.mHitHelpWindow.setOutsideTouchable(false);
            this.mHitHelpWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppMethodBeat.i(80400);
                    ViewUtil.dismissPopWindow(QDReaderActivity.this.mHitHelpWindow);
                    AppMethodBeat.o(80400);
                    // Any touch dismisses the guide. Returning false lets the same event continue
                    // to the popup.
                    return false;
                }
            });
            this.mEngineView.closeAllWin();
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80365);
                    try {
                        // Deferred by 100 ms and wrapped in try, so a failed show is only logged.
                        // Turning clipping off lets the window extend past the screen bounds.
                        QDReaderActivity.this.mHitHelpWindow.setClippingEnabled(false);
                        QDReaderActivity.this.mHitHelpWindow.showAtLocation(QDReaderActivity.this.mEngineView, 0, 0, 0);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    AppMethodBeat.o(80365);
                }
            }, 100);
            QDReaderUserSetting.getInstance().setSettingShowHelpReader(1);
            AppMethodBeat.o(80530);
        }
    }

    private void showNetworkErrorDialog() {
        AppMethodBeat.i(80531);
        QDDialogUtils.showAlert(this, getString(R.string.network_error_title), getString(R.string.network_error_msg), getString(R.string.network_error_setting), getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                AppMethodBeat.i(80401);
                // SDK_INT above 10 opens wireless settings by action. Older versions target the
                // settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                    intent.setAction("android.intent.action.VIEW");
                }
                QDReaderActivity.this.startActivity(intent);
                AppMethodBeat.o(80401);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppMethodBeat.i(80663);
                dialog.dismiss();
                AppMethodBeat.o(80663);
            }
        });
        AppMethodBeat.o(80531);
    }

    /**
     * Returns false when there is no book or the book is already on the shelf. Otherwise it
     * returns true, even when the dialog was already showing. The reminder statistic is sent only
     * when this call actually shows the dialog.
     */
    private boolean showAddShelfDialog(final long chapterId) {
        AppMethodBeat.i(80532);
        if (this.mBookItem == null) {
            AppMethodBeat.o(80532);
            return false;
        } else if (QDBookManager.getInstance().isBookInShelf(this.mBookItem.QDBookId)) {
            AppMethodBeat.o(80532);
            return false;
        } else {
            // Built once and reused; later calls only show it again.
            if (this.mAddToBookShelfDialog == null) {
                this.mAddToBookShelfDialog = new CenterDialog(this).setTitle(getResources().getString(R.string.shifou_jiaru_shujia)).setNegative(getResources().getString(R.string.buyongle)).setPositive(getResources().getString(R.string.add_to_book_shelf));
                this.mAddToBookShelfDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppMethodBeat.i(80631);
                        // -1: positive button, -2: negative button
                        if (which == -1) {
                            ThreadPool.getInstance(0).submit(new Runnable() {
                                public void run() {
                                    AppMethodBeat.i(80621);
                                    QDBookManager.getInstance().AddBook(QDReaderActivity.this.mBookItem, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                                        public void onSuccess() {
                                            AppMethodBeat.i(80629);
                                            QDToast.showAtCenter(QDReaderActivity.this, R.string.chenggong_jiaru_shujia, 0);
                                            AppMethodBeat.o(80629);
                                        }

                                        public void onFailed() {
                                            AppMethodBeat.i(80630);
                                            QDToast.showAtCenter(QDReaderActivity.this, R.string.shibai_jiaru_shujia, 0);
                                            AppMethodBeat.o(80630);
                                        }
                                    });
                                    // Follows AddBook on the pool-0 worker thread. The negative
                                    // button calls the same method on the UI thread.
                                    QDReaderActivity.access$5000(QDReaderActivity.this, chapterId);
                                    TogetherStatistic.statisticRemindAddSelect(QDReaderActivity.this.mQDBookId + "", chapterId + "");
                                    AppMethodBeat.o(80621);
                                }
                            });
                            if (QDReaderActivity.this.mEngineView != null) {
                                QDReaderActivity.this.mEngineView.closeAllWin();
                            }
                        }
                        if (which == -2) {
                            if (QDReaderActivity.this.mEngineView != null) {
                                QDReaderActivity.this.mEngineView.closeAllWin();
                            }
                            QDReaderActivity.access$5000(QDReaderActivity.this, chapterId);
                        }
                        AppMethodBeat.o(80631);
                    }
                });
            }
            if (!this.mAddToBookShelfDialog.isShowing()) {
                this.mAddToBookShelfDialog.show();
                TogetherStatistic.statisticRemindAdd(this.mQDBookId + "", chapterId + "");
            }
            AppMethodBeat.o(80532);
            return true;
        }
    }

    /**
     * Reports at most once per activity instance. Later calls are ignored whatever their outcome.
     */
    private void beaconReport(boolean isSuccess, String msg) {
        AppMethodBeat.i(80533);
        if (!this.mIsBeaconReport) {
            QDBeaconReport.report(isSuccess, -1, -1, msg, "DEV_ReaderShow");
            this.mIsBeaconReport = true;
        }
        AppMethodBeat.o(80533);
    }

    /**
     * A rejected registration is logged instead of thrown.
     */
    private void regReceiver(BroadcastReceiver mReceiver, IntentFilter intentFilter) {
        AppMethodBeat.i(80534);
        try {
            registerReceiver(mReceiver, intentFilter);
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
        }
        AppMethodBeat.o(80534);
    }

    /**
     * A null receiver is ignored. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is logged.
     */
    private void unRegReceiver(BroadcastReceiver mReceiver) {
        AppMethodBeat.i(80535);
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            }
        }
        AppMethodBeat.o(80535);
    }

    @Subscribe
    public void handleRechargeEvent(RechargeEvent rechargeEvent) {
        AppMethodBeat.i(80536);
        if (rechargeEvent.code == 1) {
            QDChapterManager.getInstance(this.mQDBookId).clearPreMemberInfo();
        }
        AppMethodBeat.o(80536);
    }

    @Subscribe
    public void handleCloseEvent(ActivityCloseEvent activityCloseEvent) {
        AppMethodBeat.i(80537);
        if (QDChapterManager.getInstance(this.mQDBookId).getPreMemberInfo(this.mCurrentChapterId) == 1) {
            ArrayList<Long> list = new ArrayList<>();
            list.add(Long.valueOf(this.mQDBookId));
            QDBookManager.getInstance().DeleteBook(list);
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80662);
                    QDReaderActivity.this.finish();
                    AppMethodBeat.o(80662);
                }
            }, 200);
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    AppMethodBeat.i(80632);
                    QDBookManager.getInstance().AddBookPreview(QDReaderActivity.this.mQDBookId).subscribe();
                    AppMethodBeat.o(80632);
                }
            }, 1000);
        }
        AppMethodBeat.o(80537);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWelfareEvent(WelfareEvent welfareEvent) {
        AppMethodBeat.i(80538);
        if (welfareEvent.getEventCode() == 1) {
            if (!WelfareNotificationUtil.isTopActivity(this)) {
                AppMethodBeat.o(80538);
                return;
            }
            LoginAccessInfo loginAccessInfo = welfareEvent.getLoginAccessInfo();
            if (loginAccessInfo == null) {
                AppMethodBeat.o(80538);
                return;
            }
            this.mWelfareResultDialog = new WelfareResultDialog(this, loginAccessInfo.tipsImgUrlDay, loginAccessInfo.tipsImgUrlDark, loginAccessInfo.tipsMsg, loginAccessInfo.isBackflowUser == 0);
            this.mWelfareResultDialog.show();
            if (loginAccessInfo.isBackflowUser != 0) {
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
        AppMethodBeat.o(80538);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReaderEventMain(QDReaderEvent eventEngine) {
        AppMethodBeat.i(80539);
        try {
            eventEngine.getParams();
            // Only event 188 is handled and other ids fall through. Any exception is logged.
            switch (eventEngine.getEventId()) {
                case 188:
                    showDisableYouthPage();
                    break;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        AppMethodBeat.o(80539);
    }

}
