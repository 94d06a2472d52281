/*
 * Loads the user's welfare status from the server into the shared WelfareState, then claims
 * newbie-mission rewards and shows a short floating top message for a successful claim.
 * getWelfareStatusFlowable performs the blocking status request on an io thread, copies the
 * response fields and marks the status request successful. doReceiveWelfareMission, called
 * directly or after a timer, starts that status fetch and returns if no status has succeeded yet.
 * Otherwise it requires the newbie-mission flag, a five-minute gap since the last completed claim
 * and no claim already running. It then fetches the task list on io, picks a day ID, posts the
 * claim, and on the main thread shows the message and sends a bridge event. The static fields
 * mLastRequestReceiveWelfareTime and mIsReceivingWelfare are shared by every call.
 */
package com.daltetix.main;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.NotchInScreenUtil;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.welfare.GetNewbieMissionData;
import com.daltetix.pages.welfare.ReceiveNewbieMissionData;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.util.StatusBarUtil;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.readx.floatwindow.ActivityManager;
import com.ixlefen.readx.floatwindow.FloatWindowManager;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WelfareStrategy {
    public static final String LOG_TAG = "welfaretest";

    /**
     * Hawk key prefix; the current QD user ID is appended, so each user has a separate flag.
     * getWelfareStatusFlowable sets it to true and isShowLoginDialog reads it; nothing in this
     * class resets it to false.
     */
    public static final String KEY_SHOW_LOGIN_DIALOG = "com.welvitec.app_show_login_Dialog_";

    /**
     * Epoch milliseconds of the last claim chain that completed. The starting value of 0 makes the
     * first interval check pass, because the difference from the current time is far larger than
     * the limit. The value is written only in onComplete, never in onError.
     */
    private static long mLastRequestReceiveWelfareTime = 0L;

    /**
     * Lets only one claim chain run at a time. compareAndSet sets it in doReceiveWelfareMission,
     * and both onError and onComplete clear it.
     */
    private static final AtomicBoolean mIsReceivingWelfare = new AtomicBoolean(false);

    private static final int WELFARE_REQUEST_CRITICAL_INTERVAL_TEST = 15 * 1000;

    /**
     * 5 * 60 * 1000 = 300000 ms. checkCanRequestToReceiveWelfare requires a strictly greater gap.
     */
    private static final int WELFARE_REQUEST_CRITICAL_INTERVAL = 5 * 60 * 1000;

    public static Flowable<ServerResponse<WelfareStatusObject>> getWelfareStatusFlowable() {
        // Flowable.just(1) only starts the chain; the mapper ignores the value and performs the
        // synchronous status request. subscribeOn(io) keeps that request off the caller's thread.
        return Flowable.just(1)
                .map(new Function<Integer, ServerResponse<WelfareStatusObject>>() {
                    @Override
                    public ServerResponse<WelfareStatusObject> apply(Integer integer) throws Exception {
                        QDHttpResp qdHttpResp = WelfareApi.getWelfareStatusWithSync();
                        QDLog.d(LOG_TAG, "getWelfareStatusFlowable, qdHttpResp:" + qdHttpResp);
                        if (qdHttpResp != null) {
                            QDLog.d(LOG_TAG, "getWelfareStatusFlowable, qdHttpResp isSuccess:" + qdHttpResp.isSuccess());
                        }
                        if (null != qdHttpResp && qdHttpResp.isSuccess()) {
                            ServerResponse<WelfareStatusObject> response = GsonWrap.buildGson().fromJson(qdHttpResp.getData(),
                                    new TypeToken<ServerResponse<WelfareStatusObject>>() {}.getType());
                            if (null != response && response.code == 0 && response.data != null) {
                                // The server sends isNewDevice as an int; only 1 counts as a new
                                // device.
                                WelfareState.getInstance().setNewDevice(response.data.isNewDevice == 1);
                                WelfareState.getInstance().setLoginType(response.data.loginType);
                                WelfareState.getInstance().setShowCheckInDialog(response.data.showCheckInDialog);
                                WelfareState.getInstance().setHasReceiveWelfare(response.data.hasReceiveWelfare);
                                WelfareState.getInstance().setWelfareExpiredTime(response.data.welfareExpiredTime);
                                WelfareState.getInstance().setIsMember(response.data.isMember);
                                // The login-dialog flag is set only when both fields are 1. For
                                // example, for user 42 with hasReceiveWelfare 1 and
                                // showCheckInDialog 1, the key prefix followed by "42" is stored
                                // as true. A later response with either field at 0 leaves it
                                // unchanged.
                                if (response.data.hasReceiveWelfare == 1 && response.data.showCheckInDialog == 1) {
                                    Hawk.put(KEY_SHOW_LOGIN_DIALOG + QDUserManager.getInstance().getQDUserId(), true);
                                }

                                QDLog.d(LOG_TAG, "setWelfareExpiredCountdown, loginType:" + response.data.loginType);
                                QDLog.d(LOG_TAG, "setWelfareExpiredCountdown, hasReceiveWelfare:" + response.data.hasReceiveWelfare);

                                WelfareState.getInstance().setVastRewardStatus(response.data.showVastReward);
                                QDLog.d(LOG_TAG, "setWelfareExpiredCountdown, showVastReward:" + response.data.showVastReward);
                                WelfareState.getInstance().setNewbieMissionStatus(response.data.showNewbieMission);
                                QDLog.d(LOG_TAG, "setWelfareExpiredCountdown, showNewbieMission:" + response.data.showNewbieMission);
                                WelfareState.getInstance().setWelfareExpiredCountdown(response.data.welfareExpiredCountdown);
                                QDLog.d(LOG_TAG, "setWelfareExpiredCountdown, countdown:" + response.data.welfareExpiredCountdown);
                                // Both URLs are overwritten only when the response supplies a
                                // non-empty value; an empty value keeps the one stored before.
                                if (!TextUtils.isEmpty(response.data.firstUrl)) {
                                    WelfareState.getInstance().setFirstUrl(response.data.firstUrl);
                                }
                                if (!TextUtils.isEmpty(response.data.otherUrl)) {
                                    WelfareState.getInstance().setOtherUrl(response.data.otherUrl);
                                }
                                // This flag is set after the other fields.
                                // doReceiveWelfareMission refuses to claim until it is true.
                                WelfareState.getInstance().setWelfareStatusRequestSuccess(true);
                                return response;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static boolean isShowLoginDialog() {
        // Returns false for a user whose key was never written.
        return Hawk.get(KEY_SHOW_LOGIN_DIALOG + QDUserManager.getInstance().getQDUserId(), false);
    }

    /**
     * Waits delayTime milliseconds on the timer, then runs doReceiveWelfareMission on the main
     * thread with the same readTaskOnly value.
     */
    public static void doReceiveWelfareMissionWithDelay(final boolean readTaskOnly, long delayTime) {
        Log.e(LOG_TAG, "doReceiveWelfareMissionWithDelay, readTaskOnly:" + readTaskOnly + "; delayTime:" + delayTime);
        Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        doReceiveWelfareMission(readTaskOnly);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void doReceiveWelfareMission(final boolean readTaskOnly) {
        Log.e(LOG_TAG, "doReceiveWelfareMission");
        boolean isWelfareStatusRequestSuccess = WelfareState.getInstance().isWelfareStatusRequestSuccess();
        // Without a successful status, this call only starts the status fetch and returns. The
        // subscriber below only logs, so the claim is made on a later call to
        // doReceiveWelfareMission, not here.
        if (!isWelfareStatusRequestSuccess) {
            Log.e(LOG_TAG, "doReceiveWelfareMission, isWelfareStatusRequestSuccess: "
                    + isWelfareStatusRequestSuccess
                    + "; skip");
            getWelfareStatusFlowable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {
                        @Override
                        public void onNext(ServerResponse<WelfareStatusObject> object) {
                            Log.e(LOG_TAG, "doReceiveWelfareMission, getWelfareStatusFlowable, onNext");
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            Log.e(LOG_TAG, "doReceiveWelfareMission, getWelfareStatusFlowable, onError: " + t.toString());
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            Log.e(LOG_TAG, "doReceiveWelfareMission, getWelfareStatusFlowable, onComplete");
                        }
                    });
            return;
        }


        // This flag comes from the last successful status response, through
        // setNewbieMissionStatus.
        boolean showNewbieMissionStatus = WelfareState.getInstance().getNewbieMissionStatus();
        Log.e(LOG_TAG, "receiveWelfareMission, showNewbieMission:" + showNewbieMissionStatus);
        if (!showNewbieMissionStatus) {
            return;
        }

        // The interval check comes before the atomic guard, so a call made too soon returns
        // without touching mIsReceivingWelfare.
        boolean flag = checkCanRequestToReceiveWelfare();
        if (!flag) {
            Log.e(LOG_TAG, "doReceiveWelfareMission, time interval, not ready");
            return;
        }
        // compareAndSet tests and sets the flag in one step. If two calls both pass the interval
        // check, only the first starts a chain and the second returns.
        if (!mIsReceivingWelfare.compareAndSet(false, true)) {
            Log.e(LOG_TAG, "doReceiveWelfareMission, claim in progress");
            return;
        }

        Observable
                .create(new ObservableOnSubscribe<GetNewbieMissionData>() {
                    @Override
                    public void subscribe(ObservableEmitter<GetNewbieMissionData> s) throws Exception {
                        // subscribeOn(io) below makes this blocking request, and the claim in
                        // flatMap, run on an io thread.
                        QDHttpResp qdHttpResp = WelfareApi.getNewbieWelfareMissionSync();
                        Log.e(LOG_TAG, "doReceiveWelfareMission, 01");
                        // If the response fails or code is not 0, the stream ends with an error,
                        // so no timestamp is recorded and the next call may retry at once.
                        if (null != qdHttpResp && qdHttpResp.isSuccess()) {
                            ServerResponse<GetNewbieMissionData> response = GsonWrap
                                    .buildGson()
                                    .fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<GetNewbieMissionData>>() {}.getType());
                            if (null != response && response.code == 0 && response.data != null) {
                                Log.e(LOG_TAG, "doReceiveWelfareMission, 02");
                                s.onNext(response.data);
                                s.onComplete();
                                return;
                            }
                        } else {
                            Log.e(LOG_TAG, "doReceiveWelfareMission, qdHttpResp: " + qdHttpResp
                                    + "; success: " + (qdHttpResp != null && qdHttpResp.isSuccess()));
                        }
                        s.onError(new Exception("doReceiveWelfareMission, get newbie mission data error"));
                    }
                })
                .flatMap(new Function<GetNewbieMissionData, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(GetNewbieMissionData data) throws Exception {
                        Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, 03");
                        // A negative day ID means nothing to claim. The chain then emits a plain
                        // Object, which onNext logs as a failure, but the stream still completes,
                        // so the time is recorded and the next claim waits five minutes.
                        final int dayId = getDayId(data, readTaskOnly);
                        if (dayId < 0) {
                            return Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> s) throws Exception {
                                    s.onNext(new Object());
                                    s.onComplete();
                                }
                            });
                        }
                        Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, request data, dayId: " + dayId);
                        // Posts the claim for the chosen day; only a successful response with code
                        // 0 and data carries the reward data forward.
                        QDHttpResp qdHttpResp = WelfareApi.receiveNewbieWelfareMissionSync(dayId);
                        if (null != qdHttpResp && qdHttpResp.isSuccess()) {
                            Gson gson = GsonWrap.buildGson();
                            Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, x1");
                            final ServerResponse<ReceiveNewbieMissionData> response = gson.fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<ReceiveNewbieMissionData>>() {}.getType());

                            Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, response data: " + gson.toJson(response).toString());
                            Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, x2");

                            if (null != response && response.code == 0 && response.data != null) {
                                // The only path that emits ReceiveNewbieMissionData, which onNext
                                // treats as a successful claim.
                                return Observable.create(new ObservableOnSubscribe<Object>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Object> s) throws Exception {
                                        Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, 05");
                                        s.onNext(response.data);
                                        s.onComplete();
                                    }
                                });
                            }
                            Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, 04");
                            // A claim that returns a non-zero code or no data also emits a plain
                            // Object. The chain completes normally and the time is recorded, the
                            // same as when there was nothing to claim.
                            return Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> s) throws Exception {
                                    s.onNext(new Object());
                                    s.onComplete();
                                }
                            });
                        } else {
                            Log.e(LOG_TAG, "receiveNewbieWelfareMissionSync, 06");
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        Log.e(LOG_TAG, "onNext");
                        // Tells the claim result apart from the plain Object emitted when nothing
                        // was claimed.
                        if (o instanceof ReceiveNewbieMissionData) {
                            Log.e(LOG_TAG, "onNext, request final, receive success");
                            showFloatMsg((ReceiveNewbieMissionData) o);

                            sendRNWelfareRevStatus();
                        } else {
                            Log.e(LOG_TAG, "onNext, request final, receive fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, "onError", e);
                        // An error clears the guard without recording a time, so the next call may
                        // retry at once.
                        mIsReceivingWelfare.set(false);
                    }

                    @Override
                    public void onComplete() {
                        Log.e(LOG_TAG, "onComplete");
                        // The time is recorded before the guard is cleared, so a call that finds
                        // the guard free also finds the new timestamp.
                        setRequestReceiveWelfareTime(
                                System.currentTimeMillis());
                        mIsReceivingWelfare.set(false);
                    }
                });
    }

    // Day id of the first pending task (type 1 only when readTaskOnly); -1 if none or if that task is type 6
    private static int getDayId(GetNewbieMissionData data, boolean readTaskOnly) {
        if (data.isHasPrize() == false) {
            return -1;
        }
        List<GetNewbieMissionData.TaskListBean> list = data.getTaskList();
        if (list == null) {
            return -1;
        }

        int dayId = -1;

        // Only the first entry that passes the filters counts, because the loop breaks there.
        // Example: with tasks (type 2, status 1, day 3) and (type 1, status 1, day 5),
        // readTaskOnly true returns 5 and false returns 3. If the first pending task is type 6,
        // the result is -1 even when later tasks are pending.
        for (GetNewbieMissionData.TaskListBean bean : list) {
            if (readTaskOnly && bean.getType() != 1) {
                continue;
            }

            if (bean.getStatus() != 1) {
                continue;
            }

            if (bean.getType() != 6) {
                dayId = bean.getDayId();
            }

            break;
        }

        return dayId;
    }

    private static void setRequestReceiveWelfareTime(long time) {
        mLastRequestReceiveWelfareTime = time;
    }


    /**
     * Example: with the last claim at 1,000,000 ms, a call at 1,300,000 gives a diff of 300000,
     * which is not greater than the limit, so it returns false; a call at 1,300,001 returns true.
     */
    private static boolean checkCanRequestToReceiveWelfare() {
        boolean flag = false;
        long curTime = System.currentTimeMillis();
        long diff = curTime - mLastRequestReceiveWelfareTime;
        if (diff > WELFARE_REQUEST_CRITICAL_INTERVAL) {
            flag = true;
        }
        Log.e(LOG_TAG, "checkCanRequestToReceiveWelfare, flag:" + flag);
        return flag;
    }

    public static void sendRNWelfareRevStatus() {
        Log.e(LOG_TAG, "sendRNWelfareRevStatus");
        // Sends the "WelfareTaskUpdate" event with an empty payload so the bridge side knows the
        // welfare task state changed.
        HiBridge.getInstance()
                .sendEvent("WelfareTaskUpdate", new HashMap<>());
    }

    private static void showFloatMsg(ReceiveNewbieMissionData data) {
        Log.e(LOG_TAG, "showFloatMsg, start");
        // The message view is inflated once and cached in FloatWindowManager; later calls reuse it
        // and overwrite its text and image.
        final View view = FloatWindowManager.getInstance().getFloatTopMessageView();
        View rootView;
        if (null != view) {
            rootView = view;
        } else {
            rootView = LayoutInflater.from(MainApplication.getInstance()).inflate(
                    R.layout.show_top_message, null, true);
            FloatWindowManager.getInstance().setFloatTopMessageView(rootView);
        }

        final TextView tipsView = (TextView) rootView.findViewById(R.id.tv_top_message);
        final ImageView ivTopMessageView = (ImageView)rootView.findViewById(R.id.iv_top_message);
        String imgUrl = "";
        String tips = "";
        List<ReceiveNewbieMissionData.PrizeListBean>prizeList = data.getPrizeList();
        if (data != null
                && prizeList != null
                && prizeList.size() != 0) {

            // Only the first prize is shown; an empty list leaves tips empty, and nothing is
            // displayed.
            imgUrl = prizeList.get(0).getUrl();
            tips = prizeList.get(0).getTips();
        }

        // Without tips the method returns here, before the window is shown.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // The window is shown before the text and image are set. The image arrives later, through
        // Glide's asynchronous load.
        FloatWindowControler.applyOrShowFloatTopMessageWindow(MainApplication.getInstance());

        Log.e(LOG_TAG, "showFloatMsg, imgUrl:" + imgUrl + "; content:" + tips);

        if (!TextUtils.isEmpty(imgUrl)) {
            // The image becomes visible only when Glide delivers the drawable.
            Glide.with(MainApplication.getInstance()).load(imgUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ivTopMessageView.setImageDrawable(resource);
                    ivTopMessageView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The view is reused, so it is hidden when there is no URL; otherwise an image from an
            // earlier message could stay on screen.
            ivTopMessageView.setVisibility(View.GONE);
        }

        View titleBarView = rootView.findViewById(R.id.title_bar);

        tipsView.setText(tips);

        // This instanceof test is false only when findViewById returned null, so it works as a
        // null check.
        if (titleBarView instanceof View) {
            boolean isTopFullScreen = false;
            int mStatusBarHeight = 0;
            if (ActivityManager.getTopActivity() != null) {
                isTopFullScreen = (ActivityManager.getTopActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        == WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mStatusBarHeight = StatusBarUtil.getStatusBarHeight(ActivityManager.getTopActivity());
            }
            int mOrientation = MainApplication.getInstance().getResources().getConfiguration().orientation;
            boolean mIsNotchScreenEnabled = NotchInScreenUtil.hasNotchInScreen(MainApplication.getInstance());
            // The title-bar spacer takes the status bar height only in portrait, when that height
            // is above 0 and the top activity is not full screen or the device has a notch.
            // Example: portrait, not full screen, status bar of 72 px gives a 72 px spacer;
            // landscape gives 0.
            if ((!isTopFullScreen || mIsNotchScreenEnabled) && mOrientation == Configuration.ORIENTATION_PORTRAIT && mStatusBarHeight > 0) {
                titleBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mStatusBarHeight));
            } else {
                titleBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0));
            }
        }
        // The dismiss timer starts after the content is set, so the window closes 3000 ms after
        // this point, whether or not the image has loaded.
        setTopMsgDismissTimer();
        Log.e(LOG_TAG, "showFloatMsg, end");
    }

    private static void setTopMsgDismissTimer() {
        // Each call starts its own timer; after 3000 ms it dismisses the top message window on the
        // main thread.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        FloatWindowManager.getInstance().dismissTopMessageWindow(MainApplication.getInstance());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
