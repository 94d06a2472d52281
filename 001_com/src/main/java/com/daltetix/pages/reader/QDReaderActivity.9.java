package com.daltetix.pages.reader;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jaltelio.QDReader.component.bll.manager.QDParagraphCommentManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentListEntry;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.bookEnd.BookEndLoginEvent;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.R;
import com.daltetix.api.MissionApi;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.bizdialog.RedBeanDialog;
import com.daltetix.event.ADUnLockEvent;
import com.daltetix.event.ChargeEvent;
import com.daltetix.login.LoginEvent;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.signin.SignDialog;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.util.CommentUtil;
import com.daltetix.util.Navigator;
import com.sososeen09.actioncall.ActionCall;
import com.sososeen09.actioncall.Checker;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener,
        ScreenShotObserver, BatchOrderDialog.DirectoryChangedListener, SkinCompatSupportable {
    private DetailMoreDialog mDetailMoreDialog;
    private long mQDBookId;
    private QDBaseEngineView mEngineView;
    private BookItem mBookItem;
    private WeakReferenceHandler mHandler;
    private boolean mMonthPaySuccess;
    private boolean mInReaderIsLogin;
    private boolean isRequestCommentDialog;
    private long mCommentDialogChapterId;
    private QDParaItem mCommentDialogParaItem;
    private boolean mOnGoingCharge;//支付中
    private Runnable mPendingRechargeRunnable;
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private BigRewardDialog mDonateDialog;// 打赏弹窗
    private MonthDialog mMonthDialog;
    private RedBeanDialog mRedBeanDialog;// 打赏催更弹窗
    private HotTipsPopWindow mHotPop;
    private BatchOrderDialog mBatchOrderdialog;// 批量订阅
    private SignDialog mDailySignDialog;
    private ReadTimeSDK mReadTimeSDK;


    //关闭popupwindow
    private void closeAll() {
        // Every cast to QDSuperEngineView below assumes a non-null mEngineView is that type; any
        // other engine view type throws ClassCastException here before the dialogs are closed.
        closeDrawer();
        if (null != mEngineView) {
            mEngineView.closeAllWin();
        }
        if (null != mEngineView && ((QDSuperEngineView) mEngineView).mIsAutoScroll) {
            ((QDSuperEngineView) mEngineView).endAutoScroll();
        }
        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getAutoScrollMenu() != null) {
            ((QDSuperEngineView) mEngineView).getAutoScrollMenu().dismiss();
        }

        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow() != null) {
            ((QDSuperEngineView) mEngineView).getCallGuidePopupWindow().dismiss();
        }

        if (null != mEngineView && ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog() != null) {
            ((QDSuperEngineView) mEngineView).getReadGlobalConfigDialog().dismiss();
        }
        // The activity's own dialogs are dismissed only while it is not destroyed; the batch order
        // dialog is the exception and goes through securityDismissDialog instead.
        if (null != mMonthDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mMonthDialog.dismiss();
        }

        if (null != mDetailMoreDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mDetailMoreDialog.dismiss();
        }

        if (null != mDonateDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mDonateDialog.dismiss();
        }

        if (null != mRedBeanDialog && !ActivityUtil.checkActivityDestroyed(this)) {
            mRedBeanDialog.dismiss();
        }

        if (null != mHotPop && !ActivityUtil.checkActivityDestroyed(this)) {
            mHotPop.dismiss();
        }

        if (mDailySignDialog != null && !ActivityUtil.checkActivityDestroyed(this)) {
            // Dismisses with state loss allowed, so closing after the instance state is saved does
            // not throw.
            mDailySignDialog.dismissAllowingStateLoss();
        }

        if (null != mBatchOrderdialog) {
            securityDismissDialog(mBatchOrderdialog);
        }
    }


    /**
     * 打开包月页面
     */
    private void openMemberPage(final boolean isShowAutoBuy) {
        // The target action opens the membership page. The checker then decides whether the result
        // action runs: always for a normal visit, and for the auto-buy flow only once
        // mMonthPaySuccess is set.
        ActionCall.getInstance()
                .addTargetAction(new TargetAction() {
                    @Override
                    public void action() {
                        Navigator.openMembershipPage(QDReaderActivity.this, mQDBookId, isShowAutoBuy ? "remindexpiredmember" : "reader");
                    }
                }).addResultAction(new Checker() {
            @Override
            public boolean check() {
                //开通自动购买时需开通成功
                //普通付费不用管有没有成功
                return mMonthPaySuccess || !isShowAutoBuy;
            }

            @Override
            public void doAction() {
                //开通成功
                if (mMonthPaySuccess && isShowAutoBuy) {
                    QDMenuEvent event = new QDMenuEvent(209);
                    event.setParams(new Object[]{true});
                    BusProvider.getInstance().post(event);
                }
                if (mEngineView instanceof QDSuperEngineView) {
                    mEngineView.reInit(false);
                }
                // Reset so a later call does not reuse a stale success.
                mMonthPaySuccess = false;
            }
        }).goAhead();
    }

    /**
     * 广告解锁章节后得到的事件
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUnLockEvent(ADUnLockEvent event) {
        if (event != null) {
            if (event.code == 1) {
                if (mEngineView instanceof QDSuperEngineView) {
                    ((QDSuperEngineView) mEngineView).goToChapter(event.qdChapterId, true);
                }
            } else {
                QDToast.show(this, event.msg, Toast.LENGTH_LONG);
            }
        }
    }

    @Subscribe
    public void handleLoginEvent(LoginEvent event) {
        // Only code 1 is handled; other login results change nothing here.
        if (event.code == 1) {
            if (isRequestCommentDialog) {
                // The flag is cleared before the comment dialog is reopened, so the pending
                // request is replayed at most once.
                isRequestCommentDialog = false;
                checkBindPhoneAndOpenParagraphDialog(mCommentDialogChapterId, mCommentDialogParaItem);
            }
            ImgStrategyManager.getInstance().getConfig();

            BusProvider.getInstance().post(new BookEndLoginEvent(true));
            // The engine is resumed only when the user was not already logged in on entering the
            // reader.
            if (mEngineView != null && !mInReaderIsLogin) {
                mEngineView.onResume();
            }

            refreshWelfareState();

            mReadTimeSDK = null;
        }
    }

    private void refreshWelfareState() {
        // Fetched on the io scheduler and delivered on the main thread; the result is only logged.
        WelfareStrategy.getWelfareStatusFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                    @Override
                    public void onNext(ServerResponse<WelfareStatusObject> welfareStatusObjectServerResponse) {
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Log.e("QDReaderActivity", "refreshWelfareState onSuccess, onComplete");
                    }
                });
    }

    @Subscribe
    public void handleChargeEvent(ChargeEvent chargeEvent) {
        if (chargeEvent != null) {
            if (chargeEvent.getCode() == 0) {
                // Only code 0 is handled. The reward request runs only if a charge was started
                // from here and a handler exists. mOnGoingCharge is cleared on every code 0 event
                // either way, while other codes leave it set.
                if (mOnGoingCharge && mHandler != null) {
                    mPendingRechargeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            MissionApi.getMissionReward(QDReaderActivity.this, 1, new QDHttpCallBack() {
                                @Override
                                public void onSuccess(QDHttpResp response) {
                                    // Both isSuccess and code 0 are required; otherwise the server
                                    // "msg" is shown instead.
                                    if (response.isSuccess() && response.getCode() == 0) {
                                        JSONObject jOb = response.getJson();
                                        if (jOb != null) {
                                            JSONObject data = jOb.optJSONObject("data");
                                            // A missing "data" object or an empty rewardDesc shows
                                            // nothing.
                                            String rewardDesc = data != null ? data.optString("rewardDesc") : null;
                                            if (!TextUtils.isEmpty(rewardDesc)) {
                                                QDToast.showAtCenter(getApplicationContext(), rewardDesc, Toast.LENGTH_LONG);
                                            }
                                        }
                                    } else {
                                        JSONObject jOb = response.getJson();
                                        if (jOb != null) {
                                            String errMsg = jOb.optString("msg");
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                QDToast.showAtCenter(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(QDHttpResp errorResponse) {
                                    // The error code is mapped to a message, and an empty mapping
                                    // shows nothing.
                                    String errMsg = ErrorCode.getResultMessage(errorResponse.getCode());
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        QDToast.showAtCenter(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                            // Cleared once the request is sent, not when its response arrives.
                            mPendingRechargeRunnable = null;
                        }
                    };
                    execRechargePending(mPendingRechargeRunnable);
                }
                mOnGoingCharge = false;
            }
        }
    }

    @Subscribe
    public void handleEvent(TTSEvent event) {
        // Every listed id toggles the orientation lock. Ids 4, 21 and 33 mark listening active
        // when no book was last listened to (mLastBookId 0) or it was this book; id 20 marks it
        // inactive.
        switch (event.getEventId()) {
            case 5:
                switchOrientationLock();
                break;
            case 4:
            case 21:
            case 33:
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(TTSCatalogActivity.mLastBookId == 0 ||
                            mQDBookId == TTSCatalogActivity.mLastBookId);
                }
                break;
            case 20:
                switchOrientationLock();
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.changeListenStatus(false);
                }
                break;
            default:
                break;
        }
    }

    //刷新章评数并更新缓存
    private void onRefreshChapterEvent(Object[] params) {
        // params[0] must be a non-null Long, otherwise the cast or unboxing throws. mEngineView
        // must already exist.
        long chapterId = (Long) params[0];
        mEngineView.refreshCommentCountAndCache(chapterId);
    }

    //刷新段落评论数
    private void onRefreshParagraphCommentEvent(Object[] params) {
        // Expected layout is [Long chapterId, Integer paragraphIndex, Integer likeCount, Boolean
        // isHot, Integer emotionId]. Any other type or a null element throws.
        Long chapterId = (Long) params[0];
        int paragraphIndex = (int) params[1];
        int likeCount = (int) params[2];
        boolean isHot = (boolean) params[3];
        int emotionId = (int)params[4];
        mEngineView.refreshCommentCount(chapterId, paragraphIndex, likeCount, isHot,emotionId);
    }

    private void postEvent(QDBaseEvent event) {
        BusProvider.getInstance().post(event);
    }

    /**
     * 充值成功后通知阅读页
     */
    private void afterCharge(int ret) {
        // Only ret 0 is forwarded. The engine view receives request code 107 with RESULT_OK as if
        // an activity had returned.
        if (0 == ret) {
            if (null != mEngineView) {
                mEngineView.onActivityResult(107, RESULT_OK, null);
            }
        }
    }

    public boolean isQDReader() {
        // The "qd" match ignores case; a null Type gives false.
        return mBookItem != null && "qd".equalsIgnoreCase(mBookItem.Type);
    }

    private int dip2px(int dip) {
        return DpUtil.dp2px(dip);
    }

    private void prepareAndShowParagraphCommentListPopWindow(final int emotionABTestType, final long chapterId, RectF clickRectFInWindow, final QDParaItem paraItem, final boolean isHot) {
        // 校验参数
        if (mBookItem == null) return;
        // With no book or paragraph, nothing is loaded and no page opens.
        if (paraItem == null) return;

        // The latest comment list is read on pool 0 off the main thread, then shown back on the UI
        // thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                final ParagraphCommentListEntry commentListEntry = QDParagraphCommentManager.getInstance().getLatestParagraphCommentListEntry(mBookItem.QDBookId, chapterId, paraItem.getParaStartIndex(), paraItem.getParaEndIndex(), paraItem.getParaNo(), 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showParagraphCommentListPopWindow(emotionABTestType, chapterId, commentListEntry, paraItem, isHot);
                    }
                });
            }
        });
    }

    private void showParagraphCommentListPopWindow(final int emotionABTestType, final long chapterId, final ParagraphCommentListEntry commentListEntry, final QDParaItem paraItem, final boolean isHot) {
        // 判断网络
        if (!QDNetUtil.isNetworkConnected(QDReaderActivity.this)) {
            QDToast.showAtCenter(QDReaderActivity.this, R.string.text_network_problem, Toast.LENGTH_SHORT);
            return;
        }
        String paraContent = CommentUtil.getSelectStringForParagraphComment(mQDBookId,chapterId,paraItem);
        Intent intent = new Intent(QDReaderActivity.this, CommentListActivity.class);
        intent.putExtra("e_b_i", mQDBookId);
        intent.putExtra("e_c_i", chapterId);
        intent.putExtra("e_p_i", paraItem.getParaNo());
        intent.putExtra("e_b_t", 1);
        intent.putExtra("e_p_c", paraContent);
        intent.putExtra("e_b_n", mBookItem.BookName);
        intent.putExtra("e_e_ab_t", emotionABTestType);
        intent.putExtra("is_hot",isHot);
        intent.putExtra("is_whole", mBookItem.isWholeSale());
        // The comment list slides in and out from the bottom.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(QDReaderActivity.this, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        startActivity(intent, options.toBundle());

        String clickSource = "";
        // The click source follows a fixed precedence: hot, then own emotion (id > 0), then own
        // comment, else "notIncludeSelf".
        if (isHot) {
            clickSource = "hot";
        }else if (paraItem.getParaEmotionId() > 0) {
            clickSource = "hasSelfEmoji";
        }else if (paraItem.isHasOwnSend()) {
            clickSource = "hasSelfComment";
        }else {
            clickSource = "notIncludeSelf";
        }
        // The statistic is recorded after the page has started, so the offline path above never
        // reports it.
        TogetherStatistic.statisticClickBubbles(mQDBookId,chapterId,paraItem.getParaNo(),clickSource);
    }

    private int measureContentTotalHeight(ParagraphCommentListEntry commentListEntry, int maxItemCount) {
        List<ParagraphCommentItem> paragraphCommentItemList = null;
        // A null entry forwards a null list; the overload decides the height for that case.
        if (commentListEntry != null) {
            paragraphCommentItemList = commentListEntry.getDataList();
        }

        return measureContentTotalHeight(paragraphCommentItemList, maxItemCount);
    }

}
