/*
 * Drives the daily sign-in wheel: refreshCircleMenu binds server data to a top reward view, a
 * circular menu of check-in logs and a center view, and taps on these lead to a check-in, a paid
 * or free make-up check-in, or a rewarded video. Each network success flies a cloned image across
 * the root view and then reports to the SignCircularCallBack. A check-in on a day other than
 * Sunday, with no video offered, first turns the wheel one slot and marks today signed locally. In
 * the logs, status 0 means signed and -1 means missed and open to make-up. A rewarded ad is
 * preloaded when the view is built so the video button can play at once.
 */
package com.daltetix.signin;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.ads.HXAdUtlis;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignResultBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.OperationCallBack;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.util.CalendarReminderUtils;
import com.daltetix.util.DateTimeUtil;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that inflates its own layout and keeps the latest SignDetailBean as the basis for
 * every later decision.
 */
public class SignCircularView extends RelativeLayout {
    /**
     * Result codes passed to both SignCircularCallBack methods; a failed check-in pairs
     * RESULT_FAIL with a null SignResultBean.
     */
    public static int RESULT_FAIL = 0;
    public static int RESULT_SUCCESS = 1;
    private ViewGroup rootView;
    private SignSupplementTipsView mTipsView;
    public SignCircularCallBack mSignCircularCallBack;
    private SignCircleMenuView mSignCircleMenuView;
    private SignCenterView mSignCenterView;
    private SignTopView mTopRewardView;
    /**
     * Latest data from refreshCircleMenu; null until the first refresh, which topSign and the
     * center click listener check for. Its log statuses are also changed in place after a
     * successful sign or make-up.
     */
    private SignDetailBean mSignDetailBean;
    /**
     * Sign video settings, read again on each refreshCircleMenu; null means no rewarded video is
     * offered, which makes isLookViedo report true and lets a check-in go straight on to the wheel
     * rotation.
     */
    private HXADManager.HXMotivationalVideoADConfigModel adConfigModel;
    private SignExcitationVideoView mTipsLookVideo;
    //是否加载激励视频广告成功
    private volatile boolean isLoadADSuccess;
    private SignExcitationViedoLoadingView mExcitationVideoLoadingView;
    /**
     * Template for the make-up confirmation text; its single %1$d slot receives
     * checkInfo.reCheckInCost in the menu item click listener.
     */
    private static String SIGN_SUPPLEMENT_DESCRIPTION = "补签会消耗%1$d红袖币\n（赠币除外）";
    //看完激励视频广告后，奖励领取状态
    private int mToRewardStatus;
    private ImageView bgView;
    /**
     * Shared by the top view's video button and the tips view. A fast repeated tap is ignored, and
     * with no network a toast is shown. If the preload has finished, the video plays at once;
     * otherwise the loading view is shown and the ad is loaded again. The visible loading view is
     * the signal the download callbacks use to go on to playback or to show the error.
     */
    View.OnClickListener lookViedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppMethodBeat.i(90623);
            if (!TouchUtil.isFastDoubleTouch()) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    HXToast.showShortToast("网络异常，请稍后重试");
                    AppMethodBeat.o(90623);
                    return;
                }
                // isLoadADSuccess is volatile, so the value written in the download callback is
                // seen here.
                if (isLoadADSuccess) {
                    gotoLookViedo();
                } else {
                    mExcitationVideoLoadingView.setVisibility(VISIBLE);
                    preloadingAd();
                }
            }
            AppMethodBeat.o(90623);
        }
    };
    /**
     * A tap on the center acts only when exactly six days are signed. It takes the first log, in
     * server order, whose status is 1 or -1. If that log is today's weekday, the normal check-in
     * runs; otherwise a tap is replayed on the wheel item with the same checkInDay. Example: today
     * Sunday and signed, Tuesday -1, the other five signed: Tuesday is found and its item clicked.
     */
    View.OnClickListener centerViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppMethodBeat.i(90764);
            if (mSignDetailBean == null || mSignDetailBean.checkInfo == null) {
                AppMethodBeat.o(90764);
                return;
            }
            if (!isSignSix(mSignDetailBean.checkInfo)) {
                AppMethodBeat.o(90764);
                return;
            }
            // Weekday label of the server's current day, compared below with the log's dateTime
            // label.
            String whatDay = DateTimeUtil.getWhatDay(mSignDetailBean.checkInfo.currentDay);
            List<SignDetailBean.SignInfo.CheckInLog> checkInLogList = mSignDetailBean.checkInfo.checkInLogList;
            SignDetailBean.SignInfo.CheckInLog needSignInLog = null;
            for (int i = 0; i < checkInLogList.size(); i++) {
                if (1 == checkInLogList.get(i).checkInStatus ||
                        -1 == checkInLogList.get(i).checkInStatus) {
                    needSignInLog = checkInLogList.get(i);
                    break;
                }
            }
            if (needSignInLog == null) {
                AppMethodBeat.o(90764);
                return;
            }
            if (whatDay.equals(needSignInLog.dateTime)) {
                topSign();
            } else {
                List<SignCircleMenuItemView> itemList = mSignCircleMenuView.getItemList();
                for (int i = 0; i < itemList.size(); i++) {
                    SignCircleMenuItemView itemView = itemList.get(i);
                    // Every matching item is clicked; the loop does not stop at the first match.
                    if (itemView.getCheckInLog().checkInDay == needSignInLog.checkInDay) {
                        // The replayed click goes through signCircleMenuClickListener, which only
                        // handles items whose status is -1.
                        itemView.callOnClick();
                    }
                }
            }
            AppMethodBeat.o(90764);
        }
    };

    /**
     * Callbacks from the make-up confirmation: cancel only hides the tips, while confirm hides
     * them and the item's make-up label before the request is sent.
     */
    SignSupplementTipsView.SignSupplementTipsCallBack mSignSupplementTipsCallBack = new SignSupplementTipsView.SignSupplementTipsCallBack() {
        @Override
        public void onCancel(SignCircleMenuItemView view) {
            AppMethodBeat.i(90663);
            mTipsView.setVisibility(View.INVISIBLE);
            AppMethodBeat.o(90663);
        }

        @Override
        public void onConfirm(SignCircleMenuItemView view) {
            AppMethodBeat.i(90664);
            TogetherStatistic.statisticReCheckInClick();
            //点击补签按钮直接进行补签请求
            mTipsView.setVisibility(View.INVISIBLE);
            view.hideSignButton();//请求补签前跳转补签文字消失
            reCheckIn(view);
            AppMethodBeat.o(90664);
        }
    };

    public SignCircularView(Context context) {
        super(context);
        AppMethodBeat.i(90690);
        initView();
        AppMethodBeat.o(90690);
    }

    public SignCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(90691);
        initView();
        AppMethodBeat.o(90691);
    }

    /**
     * Inflates layout_sign_circular into this view, binds its children, attaches the click
     * listeners and starts preloading the rewarded ad so a later video tap can play without
     * waiting.
     */
    private void initView() {
        AppMethodBeat.i(90692);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_circular, this, true);
        mTopRewardView = findViewById(R.id.sign_top_view);
        mSignCenterView = findViewById(R.id.sign_center_View);
        mSignCircleMenuView = findViewById(R.id.circlemenu);
        mTipsView = findViewById(R.id.tips_view);
        mTipsLookVideo = findViewById(R.id.tips_excitation_video_view);
        mExcitationVideoLoadingView = findViewById(R.id.loading_excitation_video_view);
        mSignCircleMenuView.setOnMenuItemClickListener(signCircleMenuClickListener);
        mTopRewardView.setOnClickListener(mTopRewardClickListener);
        mTipsView.setSupplementTipsCallBack(mSignSupplementTipsCallBack);
        mSignCenterView.setOnClickListener(centerViewClickListener);
        // mTopRewardView is already bound at this point, so both the top view and the tips view
        // get the video listener.
        setLookViedoClickListener(lookViedoListener);
        preloadingAd();
        AppMethodBeat.o(90692);
    }

    /**
     * Asks the ad manager to preload a rewarded video for the host Activity; if no Activity can be
     * reached from the context, nothing is loaded. The callbacks change the UI only when the
     * loading view is visible, meaning the user tapped before the ad was ready: success then
     * starts playback and hides the loader, and failure shows a toast and hides it. A silent
     * preload from initView only records success.
     */
    private void preloadingAd() {
        AppMethodBeat.i(90693);
        Activity activity = unwrap(getContext());
        if (activity == null) {
            AppMethodBeat.o(90693);
            return;
        }
        HXADManager.getInstance().preloadingIncentiveAd(activity, new IRewardVideoDownloadListener() {
            @Override
            public void onSuccess(AdContextInfo adContextInfo) {
                AppMethodBeat.i(90635);
                isLoadADSuccess = true;
                if (mExcitationVideoLoadingView.getVisibility() == VISIBLE) {
                    gotoLookViedo();
                    mExcitationVideoLoadingView.setVisibility(GONE);
                }
                AppMethodBeat.o(90635);
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                AppMethodBeat.i(90636);
                if (mExcitationVideoLoadingView.getVisibility() == VISIBLE) {
                    HXToast.showShortToast("出错啦，请稍后重试");
                    mExcitationVideoLoadingView.setVisibility(GONE);
                }
                AppMethodBeat.o(90636);
            }
        });
        AppMethodBeat.o(90693);
    }

    /**
     * Finds the Activity behind a context: either the context itself or the base of one
     * ContextWrapper layer. Deeper wrapping, or a context with no Activity behind it, gives null,
     * and the ad methods then return without loading or showing anything.
     */
    private static Activity unwrap(Context context) {
        AppMethodBeat.i(90694);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            AppMethodBeat.o(90694);
            return activity;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                AppMethodBeat.o(90694);
                return activity;
            }
        }
        AppMethodBeat.o(90694);
        return null;
    }

    /**
     * Shows the rewarded video. mToRewardStatus is reset to 0 first. Reaching the reward point
     * posts the reward to the server, whose answer sets it to 1 or -1, and onClose reads that
     * value: 1 runs the reward animation after 500 ms, -1 shows an error toast, and 0 does
     * nothing.
     */
    private void gotoLookViedo() {
        AppMethodBeat.i(90695);
        Activity activity = unwrap(getContext());
        if (activity == null) {
            AppMethodBeat.o(90695);
            return;
        }
        mToRewardStatus = 0;
        HXADManager.getInstance().loadIncentiveAd(activity, new IRewardVideoShowListener() {
            @Override
            public void onClose(boolean b, AdContextInfo adContextInfo) {
                AppMethodBeat.i(90741);
                if (mToRewardStatus == 1) {
                    mTopRewardView.postDelayed(() -> {
                        AppMethodBeat.i(90743);
                        startLookViedoRewardAnimation(mTopRewardView.getViedoRewardView());
                        AppMethodBeat.o(90743);
                    }, 500);
                }else if (mToRewardStatus == -1){
                    HXToast.showShortToast("出错啦，请稍后重试");
                }
                AppMethodBeat.o(90741);
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                AppMethodBeat.i(90742);
                HXToast.showShortToast("出错啦，请稍后重试");
                AppMethodBeat.o(90742);
            }

            @Override
            public void onShow(AdContextInfo adContextInfo) {
                AppMethodBeat.i(90739);
                // The first-time video tips are hidden once the ad is on screen.
                if (mTipsLookVideo != null) {
                    mTipsLookVideo.setVisibility(GONE);
                }
                AppMethodBeat.o(90739);
            }

            @Override
            public void onPlayToReward(AdContextInfo adContextInfo) {
                AppMethodBeat.i(90740);
                HXAdUtlis hxAdUtlis = new HXAdUtlis();
                hxAdUtlis.postReward(new HXAdUtlis.HXADRequestCallback() {
                    @Override
                    public void onSuccess(String str) {
                        AppMethodBeat.i(90650);
                         mToRewardStatus = 1;
                        AppMethodBeat.o(90650);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        AppMethodBeat.i(90649);
                        mToRewardStatus = -1;
                        AppMethodBeat.o(90649);
                    }
                });
                AppMethodBeat.o(90740);
            }

            @Override
            public void onPlayComplete(AdContextInfo adContextInfo) {

            }
        });
        AppMethodBeat.o(90695);
    }

    /**
     * 设置看视频按钮的监听器
     */
    public void setLookViedoClickListener(OnClickListener lookViedoClickListener) {
        // The listener goes to both the top reward view and the tips view; nothing is set while
        // mTopRewardView is still null.
        AppMethodBeat.i(90696);
        if (mTopRewardView != null) {
            mTopRewardView.setLookViedoListener(lookViedoClickListener);
            mTipsLookVideo.setLookViedoClickListener(lookViedoClickListener);
        }
        AppMethodBeat.o(90696);
    }

    private List<SignDetailBean.SignInfo.RewardInfo> getTestRewardInfos() {
        AppMethodBeat.i(90697);
        List<SignDetailBean.SignInfo.RewardInfo> infos = new ArrayList<>();
        AppMethodBeat.o(90697);
        return infos;
    }

    private List<SignDetailBean.SignInfo.CheckInLog> getTestCheckInLogs() {
        AppMethodBeat.i(90698);
        List<SignDetailBean.SignInfo.CheckInLog> logs = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            logs.add(new SignDetailBean.SignInfo.CheckInLog());
        }
        AppMethodBeat.o(90698);
        return logs;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    //签到
    private void checkIn() {
        // Sends the daily check-in. A spinner on the top money view is scheduled for 1500 ms, so
        // quick replies never show it. On success, the reply time decides when the reward
        // animation starts: under 1500 ms the pending spinner is cancelled and it runs at once;
        // from 1500 to 2500 ms the visible spinner stays until the 2500 ms mark, so an 1800 ms
        // reply waits 700 ms more; at 2500 ms or later it runs at once. Failures cancel the
        // spinner and report RESULT_FAIL with null.
        AppMethodBeat.i(90699);
        // The statistic label is "user" when SignDialog.sShowDialogType is 1 and "auto" otherwise.
        TogetherStatistic.statisticCheckIn(SignDialog.sShowDialogType == 1 ? "user" : "auto");
        Runnable loadingRunnable = () -> {
            AppMethodBeat.i(90725);
            mTopRewardView.getMoneyView().showLoading(true);
            AppMethodBeat.o(90725);
        };
        postDelayed(loadingRunnable, 1500);
        long startTime = System.currentTimeMillis();
        RetrofitManager.getInstance().getService(HomeService.class).checkIn().subscribe(new ReadxSubscriber<SignResultBean>() {
            @Override
            protected void onSuccess(SignResultBean bean) {
                AppMethodBeat.i(90753);
                //删除签到提醒日历
                deleteTodayCalendar();
                //签完第七天的时候，运行中间地碗获得金额的动画
                if (isSignSix(mSignDetailBean.checkInfo)) {
                    // The check reads data from before this sign, so six signed days here means
                    // this sign is the seventh and the center reward is claimed.
                    startCenterViewAnimation();
                }
                long currentTime = System.currentTimeMillis();
                long resultTime = currentTime - startTime;
                if (resultTime < 1500) {
                    removeCallbacks(loadingRunnable);
                    mTopRewardView.getMoneyView().showLoading(false);
                    startCheckInAnimation(bean);
                } else if (resultTime >= 1500 && resultTime < 2500) {
                    postDelayed(() -> {
                        AppMethodBeat.i(90757);
                        mTopRewardView.getMoneyView().showLoading(false);
                        startCheckInAnimation(bean);
                        AppMethodBeat.o(90757);
                    }, 2500 - resultTime);
                } else {
                    mTopRewardView.getMoneyView().showLoading(false);
                    startCheckInAnimation(bean);
                }
                AppMethodBeat.o(90753);
            }

            @Override
            public void onError(Throwable t) {
                AppMethodBeat.i(90754);
                super.onError(t);
                removeCallbacks(loadingRunnable);
                mTopRewardView.getMoneyView().showLoading(false);
                mSignCircularCallBack.sign(null, RESULT_FAIL);
                AppMethodBeat.o(90754);
            }

            @Override
            protected void onBizError(HttpResult<SignResultBean> result) {
                AppMethodBeat.i(90755);
                super.onBizError(result);
                removeCallbacks(loadingRunnable);
                mTopRewardView.getMoneyView().showLoading(false);
                mSignCircularCallBack.sign(null, RESULT_FAIL);
                AppMethodBeat.o(90755);
            }
        });
        AppMethodBeat.o(90699);
    }

    /**
     * Removes today's sign-in reminder from the calendar, matched by the sign_remind_desc text.
     * This happens only when calendar permission is already granted; no permission is requested,
     * and the outcome callbacks do nothing.
     */
    private void deleteTodayCalendar() {
        AppMethodBeat.i(90700);
        if (AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(getContext(),
                PermissionsConstant.PERMISSIONS_CALENDAR).build())) {
            CalendarReminderUtils.deleteTodayCalendarEvent(getContext(), getResources().getString(R.string.sign_remind_desc), new OperationCallBack() {
                @Override
                public void fail() {

                }

                @Override
                public void success() {

                }
            });
        }
        AppMethodBeat.o(90700);
    }

    //领取看视频奖励动画
    private void startLookViedoRewardAnimation(View lookViedoRewardView) {
        // Runs after a confirmed video reward. It fades the top view over 700 ms and flies a clone
        // of the video reward icon while the original is hidden. When the clone lands it is made
        // transparent, and unless today is Sunday the wheel turns to the next day, reporting
        // success with a null SignResultBean.
        AppMethodBeat.i(90701);
        SignViewAnimationUtils.startAlphaAnimation(mTopRewardView, 700);
        ImageView animationView = SignViewAnimationUtils.cloneAnimationView(lookViedoRewardView);
        lookViedoRewardView.setVisibility(INVISIBLE);
        SignViewAnimationUtils.startRewardAnimation(animationView, (ViewGroup) getRootView(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(90544);
                animationView.setAlpha(0f);
                if (!"周日".equals(DateTimeUtil.getWhatDay(mSignDetailBean.checkInfo.currentDay))) {
                    toDayRotateAnimation(null);
                }
                AppMethodBeat.o(90544);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AppMethodBeat.o(90701);
    }

    //签到
    private void startCheckInAnimation(SignResultBean data) {
        // The top view fades here only when there is no sign video config. The money icon is
        // cloned and flown, then the clone is made transparent. With no config and a day other
        // than Sunday, the wheel turns to tomorrow before success is reported; on Sunday, or when
        // a video is offered, success is reported at once and the wheel stays on today.
        AppMethodBeat.i(90702);
        if (adConfigModel == null) {
            SignViewAnimationUtils.startAlphaAnimation(mTopRewardView, 700);
        }
        ImageView animationView = SignViewAnimationUtils.cloneAnimationView(mTopRewardView.getMoneyView());
        mTopRewardView.getMoneyView().setVisibility(INVISIBLE);
        SignViewAnimationUtils.startRewardAnimation(animationView, (ViewGroup) getRootView(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(90598);
                animationView.setAlpha(0f);
                if (!"周日".equals(DateTimeUtil.getWhatDay(mSignDetailBean.checkInfo.currentDay)) && adConfigModel == null) {
                    toDayRotateAnimation(data);
                } else if (mSignCircularCallBack != null) {
                    mSignCircularCallBack.sign(data, RESULT_SUCCESS);
                }
                AppMethodBeat.o(90598);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AppMethodBeat.o(90702);
    }

    /**
     * Turns the wheel one slot. The menu spins -51 degrees over 500 ms, then its rotation is reset
     * to 0 and the background takes the extra -51, so a Wednesday background at -102 passes
     * through -153. mockCheckInData then refreshes the views, which sets the absolute angle for
     * the day now shown, -154 for Thursday. Only after that does the callback get the given
     * result, which may be null.
     */
    private void toDayRotateAnimation(SignResultBean signResultBean) {
        AppMethodBeat.i(90703);
        SignViewAnimationUtils.startRotationAnimation(mSignCircleMenuView, -51, 500, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(90633);
                mSignCircleMenuView.setRotation(0);
                float rotationBefor = mSignCircleMenuView.getBackgroundView().getRotation();
                mSignCircleMenuView.getBackgroundView().setRotation(rotationBefor - 51f);
                mockCheckInData();
                if (mSignCircularCallBack != null) {
                    mSignCircularCallBack.sign(signResultBean, RESULT_SUCCESS);
                }
                AppMethodBeat.o(90633);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AppMethodBeat.o(90703);
    }

    /**
     * Marks the log whose checkInDay equals currentDay as signed (status 0) in the bound data
     * without a server call, then rebuilds every view through refreshCircleMenu, which now finds
     * today signed. Any exception is printed, and the views keep their previous state.
     */
    private void mockCheckInData() {
        AppMethodBeat.i(90704);
        try {
            long currentDay = mSignDetailBean.checkInfo.currentDay;
            for (int i = 0; i < mSignDetailBean.checkInfo.checkInLogList.size(); i++) {
                if (currentDay == mSignDetailBean.checkInfo.checkInLogList.get(i).checkInDay) {
                    mSignDetailBean.checkInfo.checkInLogList.get(i).checkInStatus = 0;
                    break;
                }
            }
            refreshCircleMenu(mSignDetailBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(90704);
    }

    //补签
    private void reCheckIn(SignCircleMenuItemView itemView) {
        // Make-up sign for a missed item. A paid make-up with amount below reCheckInCost cancels
        // the spinner and opens the charge screen instead; free items skip the balance check.
        // Otherwise the request carries the item's checkInDay as a string. On success the clone is
        // taken after the make-up label is hidden but before setStatus changes the item, the log
        // is set to 0 in place, and the same 1500/2500 ms timing as checkIn decides when the
        // fly-out runs.
        AppMethodBeat.i(90705);
        Runnable loadingRunnable = () -> {
            AppMethodBeat.i(90724);
            itemView.getSignInItemMoneyView().showLoading(true);
            AppMethodBeat.o(90724);
        };
        postDelayed(loadingRunnable, 1500);
        long startTime = System.currentTimeMillis();
        if (!itemView.isFreeSign() && mSignDetailBean.userInfo.amount < mSignDetailBean.checkInfo.reCheckInCost) {
            removeCallbacks(loadingRunnable);
            itemView.getSignInItemMoneyView().showLoading(false);
            Navigator.openCharge();
        } else if (itemView != null) {
            RetrofitManager.getInstance().getService(HomeService.class).reCheckIn("" + itemView.getCheckInLog().checkInDay).subscribe(new ReadxSubscriber<Object>() {
                @Override
                protected void onSuccess(Object data) {
                    AppMethodBeat.i(90670);
                    if (itemView == null) {
                        AppMethodBeat.o(90670);
                        return;
                    } else {
                        // The free make-up toast is shown once per user: the flag key joins the
                        // user id with a fixed suffix and is stored with Hawk.
                        String key = QDUserManager.getInstance().getQDUserId() + "showed_free_recheck_in_toast";
                        if (itemView.isFreeSign() && !Hawk.get(key, false)) {
                            HXToast.showShortToast(R.string.sign_free_sign_toast);
                            Hawk.put(key, true);
                        }
                        itemView.hideSignButton();//请求补签前跳转补签文字消失
                        final ImageView animationView = SignViewAnimationUtils.cloneAnimationView(itemView);
                        //签完第七天的时候，运行中间地碗获得金额的动画
                        if (isSignSix(mSignDetailBean.checkInfo)) {
                            // As in checkIn, six signed days before this make-up means it
                            // completes the week.
                            startCenterViewAnimation();
                        }
                        SignDetailBean.SignInfo.CheckInLog checkInLog = itemView.getCheckInLog();
                        checkInLog.checkInStatus = 0;
                        itemView.setStatus(checkInLog);
                        long currentTime = System.currentTimeMillis();
                        long resultTime = currentTime - startTime;
                        if (resultTime < 1500) {
                            removeCallbacks(loadingRunnable);
                            itemView.getSignInItemMoneyView().showLoading(false);
                            startReCheckInRewardAnimation(animationView);
                        } else if (resultTime >= 1500 && resultTime < 2500) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(90762);
                                    itemView.getSignInItemMoneyView().showLoading(false);
                                    startReCheckInRewardAnimation(animationView);
                                    AppMethodBeat.o(90762);
                                }
                            }, 2500 - resultTime);
                        } else {
                            itemView.getSignInItemMoneyView().showLoading(false);
                            startReCheckInRewardAnimation(animationView);
                        }
                    }
                    AppMethodBeat.o(90670);
                }

                @Override
                public void onError(Throwable t) {
                    AppMethodBeat.i(90671);
                    super.onError(t);
                    // Failures cancel the pending spinner and report supplementSign(RESULT_FAIL)
                    // when a callback is set.
                    removeCallbacks(loadingRunnable);
                    itemView.getSignInItemMoneyView().showLoading(false);
                    if (mSignCircularCallBack != null) {
                        mSignCircularCallBack.supplementSign(RESULT_FAIL);
                    }
                    AppMethodBeat.o(90671);
                }

                @Override
                protected void onBizError(HttpResult<Object> result) {
                    AppMethodBeat.i(90672);
                    super.onBizError(result);
                    removeCallbacks(loadingRunnable);
                    itemView.getSignInItemMoneyView().showLoading(false);
                    if (mSignCircularCallBack != null) {
                        mSignCircularCallBack.supplementSign(RESULT_FAIL);
                    }
                    AppMethodBeat.o(90672);
                }
            });
        }
        AppMethodBeat.o(90705);
    }

    /**
     * Flies the clone, makes it transparent when it lands and then reports
     * supplementSign(RESULT_SUCCESS); a make-up does not rotate the wheel.
     */
    private void startReCheckInRewardAnimation(ImageView animationView) {
        AppMethodBeat.i(90706);
        SignViewAnimationUtils.startRewardAnimation(animationView, (ViewGroup) getRootView(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(90628);
                animationView.setAlpha(0f);
                if (mSignCircularCallBack != null) {
                    mSignCircularCallBack.supplementSign(RESULT_SUCCESS);
                }
                AppMethodBeat.o(90628);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AppMethodBeat.o(90706);
    }

    OnClickListener mTopRewardClickListener = view -> {
        AppMethodBeat.i(90723);
        topSign();
        AppMethodBeat.o(90723);
    };

    /**
     * Common entry for the top view tap, the center tap and callSign. It does nothing without
     * bound data, checks in when the user is logged in, and otherwise opens quick login with
     * request code 99.
     */
    private void topSign() {
        AppMethodBeat.i(90707);
        if (mSignDetailBean == null) {
            AppMethodBeat.o(90707);
            return;
        }
        if (QDUserManager.getInstance().isLogin()) {
            checkIn();
        } else {
            Navigator.quickLogin(getContext(), 99);
        }
        AppMethodBeat.o(90707);
    }

    /**
     * Clones and flies the center reward image, hiding the original. On landing the clone is made
     * transparent and the center view is set to status 2 with no reward info, the same status
     * centerViewbindData uses for seven signed days.
     */
    private void startCenterViewAnimation() {
        AppMethodBeat.i(90708);
        final ImageView centerAnimationView = SignViewAnimationUtils.cloneAnimationView(mSignCenterView.getAnimationView());
        mSignCenterView.hideAnimationView();
        SignViewAnimationUtils.startRewardAnimation(centerAnimationView, (ViewGroup) getRootView(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppMethodBeat.i(90738);
                centerAnimationView.setAlpha(0f);
                mSignCenterView.setStatus(2, null);
                AppMethodBeat.o(90738);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AppMethodBeat.o(90708);
    }

    /**
     * Binds new data and picks the layout. If today is unsigned, the wheel starts at today and the
     * top view is in sign style. If today is signed and there is no video config or the video
     * reward is already taken, lookedVideoUI moves the wheel on. If a video is still to be
     * watched, the wheel stays on today and the top view shows the video offer. The center view is
     * bound in every case.
     */
    public void refreshCircleMenu(SignDetailBean signDetailBean) {
        AppMethodBeat.i(90709);
        this.mSignDetailBean = signDetailBean;
        adConfigModel = HXADManager.getInstance().getSignVideoConfig();
        String today = DateTimeUtil.getWhatDay(signDetailBean.checkInfo.currentDay);
        if (!isSign(signDetailBean.checkInfo.checkInLogList, today)) {
            circleMenuTodayUI(signDetailBean.checkInfo, true);
            topSignViewbindData(today, signDetailBean, false);
            centerViewbindData(signDetailBean.checkInfo);
        } else {
            if (adConfigModel == null) {
                lookedVideoUI(today, signDetailBean);
            } else {
                if (isLookViedo()) {
                    lookedVideoUI(today, signDetailBean);
                } else {
                    circleMenuTodayUI(signDetailBean.checkInfo, true);
                }
            }
            topSignViewbindData(today, signDetailBean, true);
            centerViewbindData(signDetailBean.checkInfo);
        }
        AppMethodBeat.o(90709);
    }

    /**
     * Sunday is the last slot, so on Sunday the wheel stays on today with the top view hidden; on
     * other days it turns to tomorrow.
     */
    private void lookedVideoUI(String today, SignDetailBean signDetailBean) {
        AppMethodBeat.i(90710);
        if ("周日".equals(today)) {
            circleMenuTodayUI(signDetailBean.checkInfo, false);
        } else {
            circleMenuTomorrowUI(signDetailBean.checkInfo);
        }
        AppMethodBeat.o(90710);
    }

    /**
     * Sets the top view's weekday and reward. When showByType is false, sign style is forced. When
     * it is true and a video is offered but not yet watched, the video style shows, and the tips
     * view also appears the first time, which is recorded through the ad manager; otherwise sign
     * style is used.
     */
    private void topSignViewbindData(String today, SignDetailBean signDetailBean, boolean showByType) {
        AppMethodBeat.i(90711);
        SignDetailBean.SignInfo.RewardInfo todayRewardInfo = getRewardInfo(signDetailBean.checkInfo.rewardInfoList, today);
        mTopRewardView.setData(today, todayRewardInfo);
        if (!showByType) {
            mTopRewardView.showSignStyle();
        } else {
            if (!isLookViedo() && adConfigModel != null) {
                if (!HXADManager.getInstance().isShowedSignLookViedoTips()) {
                    mTipsLookVideo.setData(adConfigModel);
                    mTipsLookVideo.setVisibility(View.VISIBLE);
                    mTopRewardView.showLookViedoStyle(adConfigModel);
                    HXADManager.getInstance().saveSignLookViedoTips();
                } else {
                    mTopRewardView.showLookViedoStyle(adConfigModel);
                }
            } else {
                mTopRewardView.showSignStyle();
            }
        }
        AppMethodBeat.o(90711);
    }

    /**
     * @return 看完视频或没有广告配置返回true，没看返回false
     */
    private boolean isLookViedo() {
        // The state is read from the config fetched at the last refresh; only signVideoRewardState
        // equal to 1 counts as watched.
        if (adConfigModel == null) {
            return true;
        }
        boolean result = adConfigModel.signVideoRewardState == 1;
        return result;
    }

    /**
     * Returns the first reward whose dayOfWeek equals the label, or a new empty RewardInfo, so the
     * top view is never given null.
     */
    private SignDetailBean.SignInfo.RewardInfo getRewardInfo(List<SignDetailBean.SignInfo.RewardInfo> rewardInfoList, String today) {
        AppMethodBeat.i(90712);
        for (int i = 0; i < rewardInfoList.size(); i++) {
            if (today.equals(rewardInfoList.get(i).dayOfWeek)) {
                SignDetailBean.SignInfo.RewardInfo rewardInfo = rewardInfoList.get(i);
                AppMethodBeat.o(90712);
                return rewardInfo;
            }
        }
        SignDetailBean.SignInfo.RewardInfo rewardInfo = new SignDetailBean.SignInfo.RewardInfo();
        AppMethodBeat.o(90712);
        return rewardInfo;
    }

    /**
     * Counts logs with status 0 and looks up the reward labelled for seven consecutive days. If
     * that reward exists, six signed days give status 1, seven give 2 and any other count gives 3;
     * if it does not, only the next week image is set.
     */
    private void centerViewbindData(SignDetailBean.SignInfo checkInfo) {
        AppMethodBeat.i(90713);
        DateTimeUtil.getWhatDay(checkInfo.currentDay);
        List<SignDetailBean.SignInfo.CheckInLog> checkInLogList = checkInfo.checkInLogList;
        int count = 0;
        for (int i = 0; i < checkInLogList.size(); i++) {
            if (checkInLogList.get(i).checkInStatus == 0) {
                count++;
            }
        }
        SignDetailBean.SignInfo.RewardInfo rewardInfo = null;
        for (int i = 0; i < checkInfo.rewardInfoList.size(); i++) {
            if ("连签7天".equals(checkInfo.rewardInfoList.get(i).dayOfWeek)) {
                rewardInfo = checkInfo.rewardInfoList.get(i);
                break;
            }
        }
        mSignCenterView.setNextWeekRewardImg(checkInfo.nextWeekRewardImg);
        if (rewardInfo != null) {
            //签完了6天，还差领取第七天
            if (count == 6) {
                mSignCenterView.setStatus(1, rewardInfo);
            } else if (count == 7) {
                mSignCenterView.setStatus(2, rewardInfo);
            } else {
                mSignCenterView.setStatus(3, rewardInfo);
            }
        }
        AppMethodBeat.o(90713);
    }

    /**
     * @return 签到6天返回true的时候处理金额动画，没签到返回false
     */
    private boolean isSignSix(SignDetailBean.SignInfo checkInfo) {
        // Needs exactly six logs with status 0; five or seven both give false, so a finished week
        // does not replay the center animation.
        AppMethodBeat.i(90714);
        List<SignDetailBean.SignInfo.CheckInLog> checkInLogList = checkInfo.checkInLogList;
        int count = 0;
        for (int i = 0; i < checkInLogList.size(); i++) {
            if (checkInLogList.get(i).checkInStatus == 0) {
                count++;
            }
        }
        if (count == 6) {
            AppMethodBeat.o(90714);
            return true;
        }
        AppMethodBeat.o(90714);
        return false;
    }

    /**
     * Finds the first log whose dateTime equals the weekday label and reports whether its status
     * is 0; if no log matches, the day counts as unsigned.
     */
    private boolean isSign(List<SignDetailBean.SignInfo.CheckInLog> checkInLogList, String dateOfWeek) {
        AppMethodBeat.i(90715);
        for (int i = 0; i < checkInLogList.size(); i++) {
            if (dateOfWeek.equals(checkInLogList.get(i).dateTime)) {
                boolean isSign = checkInLogList.get(i).checkInStatus == 0;
                AppMethodBeat.o(90715);
                return isSign;
            }
        }
        AppMethodBeat.o(90715);
        return false;
    }

    /**
     * 当天还可以签到（包括签到状态和未签到状态）
     */
    private void circleMenuTodayUI(SignDetailBean.SignInfo checkInfo, boolean showTopReward) {
        // Fills the wheel starting at today, with items marked free when isFreeForReCheckIn is 1,
        // and turns the background to today's angle; Wednesday gives 102, so the background sits
        // at -102. With showTopReward true, the top view is shown fully opaque, undoing any
        // earlier fade, and a button exposure is logged; with false it is hidden but keeps its
        // space.
        AppMethodBeat.i(90716);
        if (showTopReward) {
            mTopRewardView.setVisibility(VISIBLE);
            mTopRewardView.setAlpha(1f);
            TogetherStatistic.statisticCheckInButtonExposure(SignDialog.sShowDialogType == 1 ? "user" : "auto");
        } else {
            mTopRewardView.setVisibility(View.INVISIBLE);
        }
        mSignCircleMenuView.refreshItem(
                checkInfo.rewardInfoList,
                checkInLogListOrder(checkInfo.checkInLogList, checkInfo.currentDay),
                checkInfo.isFreeForReCheckIn == 1);
        float rotation = getRotationAngle(DateTimeUtil.getWhatDay(checkInfo.currentDay));
        mSignCircleMenuView.getBackgroundView().setRotation(-rotation);
        AppMethodBeat.o(90716);
    }

    /**
     * 到明天签到
     */
    private void circleMenuTomorrowUI(SignDetailBean.SignInfo checkInfo) {
        // Removes the top view from the layout and starts the wheel at the log after today,
        // wrapping from the last log to the first. The next log's checkInDay is passed as the day
        // that checkInLogListOrder turns into a weekday, and its dateTime label gives the angle.
        AppMethodBeat.i(90717);
        mTopRewardView.setVisibility(View.GONE);
        SignDetailBean.SignInfo.CheckInLog nextCheckInLog = getNextCheckInLog(DateTimeUtil.getWhatDay(checkInfo.currentDay), checkInfo.checkInLogList);
        mSignCircleMenuView.refreshItem(
                checkInfo.rewardInfoList,
                checkInLogListOrder(checkInfo.checkInLogList, nextCheckInLog.checkInDay),
                checkInfo.isFreeForReCheckIn == 1);
        float rotation = getRotationAngle(nextCheckInLog.dateTime);
        mSignCircleMenuView.getBackgroundView().setRotation(-rotation);
        AppMethodBeat.o(90717);
    }

    /**
     * Returns the log after the one labelled with the given day, wrapping by modulo: in a
     * seven-log list, a match at index 6 gives index 0. Returns null when no log carries the
     * label.
     */
    private SignDetailBean.SignInfo.CheckInLog getNextCheckInLog(String day, List<SignDetailBean.SignInfo.CheckInLog> checkInLogList) {
        AppMethodBeat.i(90718);
        for (int i = 0; i < checkInLogList.size(); i++) {
            if (day.equals(checkInLogList.get(i).dateTime)) {
                SignDetailBean.SignInfo.CheckInLog nextCheckInLog = checkInLogList.get((i + 1) % checkInLogList.size());
                AppMethodBeat.o(90718);
                return nextCheckInLog;
            }
        }
        AppMethodBeat.o(90718);
        return null;
    }

    /**
     * 以当天为起点重新排列签到记录，不影响原有的列表
     */
    private List<SignDetailBean.SignInfo.CheckInLog> checkInLogListOrder(List<SignDetailBean.SignInfo.CheckInLog> checkInLogList, long currentDay) {
        // Rotates the list so the log matching the weekday of currentDay comes first and the
        // earlier logs follow it; Monday to Sunday with Wednesday gives Wednesday to Sunday, then
        // Monday and Tuesday. With no match, todayIndex stays -1, every log lands in endList and
        // the original order is returned. The result holds the same log objects, not copies.
        AppMethodBeat.i(90719);
        String today = DateTimeUtil.getWhatDay(currentDay);
        List<SignDetailBean.SignInfo.CheckInLog> startList = new ArrayList<>();
        List<SignDetailBean.SignInfo.CheckInLog> endList = new ArrayList<>();
        int todayIndex = -1;
        for (int i = 0; i < checkInLogList.size(); i++) {
            if (today.equals(checkInLogList.get(i).dateTime)) {
                startList.add(checkInLogList.get(i));
                todayIndex = i;
            } else {
                if (todayIndex > -1) {
                    startList.add(checkInLogList.get(i));
                } else {
                    endList.add(checkInLogList.get(i));
                }
            }
        }
        startList.addAll(endList);
        AppMethodBeat.o(90719);
        return startList;
    }

    /**
     * Maps a weekday label to the angle of its wheel slot. Monday to Wednesday use multiples of 51
     * (0, 51 and 102), and Thursday to Sunday use 154, 206, 257 and 308. Any other label gives 0.
     * Callers negate the result for the background.
     */
    private float getRotationAngle(String dateOfWeek) {
        AppMethodBeat.i(90720);
        if ("周一".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 0 * 51;
        } else if ("周二".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 1 * 51;
        } else if ("周三".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 2 * 51;
        } else if ("周四".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 154f;
        } else if ("周五".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 206f;
        } else if ("周六".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 257f;
        } else if ("周日".equals(dateOfWeek)) {
            AppMethodBeat.o(90720);
            return 308f;
        }
        AppMethodBeat.o(90720);
        return 0;
    }

    public void setSignCircularCallBack(SignCircularCallBack callBack) {
        mSignCircularCallBack = callBack;
    }

    //对外调用签到操作
    public void callSign() {
        // Lets a host start a check-in as if the top view were tapped, with the same data and
        // login checks.
        AppMethodBeat.i(90721);
        topSign();
        AppMethodBeat.o(90721);
    }

    /**
     * Only items with status -1 react. Logged-out users are sent to quick login. A free item is
     * made up at once; a paid one first shows the confirmation with the cost filled into the text,
     * and the make-up is sent only from its confirm callback.
     */
    SignCircleMenuView.OnMenuItemClickListener signCircleMenuClickListener = (view, pos) -> {
        AppMethodBeat.i(90722);
        if (view.getCheckInLog().checkInStatus == -1) {
            if (QDUserManager.getInstance().isLogin()) {
                if (view.isFreeSign()) {
                    TogetherStatistic.statisticFreeReCheckIn(SignDialog.sShowDialogType == 1 ? "user" : "auto");
                    reCheckIn(view);
                } else {
                    TogetherStatistic.statisticReCheckIn(SignDialog.sShowDialogType == 1 ? "user" : "auto");
                    mTipsView.setDescribe(String.format(SIGN_SUPPLEMENT_DESCRIPTION, mSignDetailBean.checkInfo.reCheckInCost));
                    mTipsView.showTips(view);
                    TogetherStatistic.statisticReCheckInDialogShow();
                    TogetherStatistic.statisticReCheckInDialogButtonExposure();
                }
            } else {
                Navigator.quickLogin(getContext(), 99);
            }
        }
        AppMethodBeat.o(90722);
    };

    /**
     * sign reports a check-in: the server result with RESULT_SUCCESS, or null with RESULT_FAIL;
     * after a video reward on a day other than Sunday it reports success with null. supplementSign
     * reports the outcome of a make-up.
     */
    public interface SignCircularCallBack {
        void sign(SignResultBean signResultBean, int result);

        void supplementSign(int result);
    }
}
