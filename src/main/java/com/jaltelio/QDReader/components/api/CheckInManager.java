/*
 * Keeps the check-in state that the last detail load reported and drives check-in and re-check-in
 * through HomeService, with every answer observed on the main thread. load replaces the missed
 * days, today's flag, the cost and the balance, then tells the listener. checkIn marks today done,
 * offers the lottery and reloads with remind set, so the listener is asked to re-check-in when
 * missed days remain. reCheckIn sends one missed day at a time, removing each on success and
 * calling itself until the list is empty.
 */
package com.jaltelio.QDReader.components.api;

import android.content.Context;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.sign.SignDetailBean;
import com.daltetix.http.model.home.sign.SignResultBean;
import com.jaltelio.QDReader.components.entity.CheckInReminderAward;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The daily check-in through the check-in service: today's status, the week's missed days (each
 * can be checked in afterwards for reCheckInCost from the balance) and the check-in itself.
 */
public class CheckInManager {
    private static final CheckInManager INSTANCE = new CheckInManager();
    /**
     * Last known state for today; the listener hears it after each request, even a failed one.
     */
    private boolean checkedIn;
    /**
     * Price of one re-check-in, from the last load.
     */
    private int cost;
    private int balance;
    private int status;
    /**
     * Days without a check-in, as checkInDay strings; rebuilt by each successful load and
     * shortened by each successful re-check-in.
     */
    private final List<String> missedDays = new ArrayList<String>();

    public static CheckInManager getInstance() {
        return INSTANCE;
    }

    public int getRecheckinCount() {
        return missedDays.size();
    }

    /** What checking in all missed days costs. */
    public int getRecheckinCost() {
        // For example, a cost of 5 and three missed days give 15.
        return cost * missedDays.size();
    }

    public int getBalance() {
        return balance;
    }

    /** 1 while a recharge that a re-check-in asked for is under way, else 0. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void queryStatus(Context context, CheckInStatusListener listener) {
        load(listener, false);
    }

    /** Checks today in; then the lottery is offered and, when days were missed, the re-check-in. */
    public void checkIn(final Context context, final CheckInStatusListener listener, final LotteryCallback lotteryCallback) {
        service().checkIn().observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadxSubscriber<SignResultBean>() {
            @Override
            protected void onSuccess(SignResultBean result) {
                // Set before load answers, so a failed reload still reports today as checked in.
                checkedIn = true;
                if (result != null && result.tip != null) {
                    QDToast.show(context, result.tip, true);
                }
                listener.doLottery(lotteryCallback);
                // remind true makes load ask for a re-check-in when days were missed.
                load(listener, true);
            }

            @Override
            protected void onBizError(HttpResult<SignResultBean> result) {
                QDToast.show(context, result.msg, false);
                listener.onStatus(checkedIn);
            }

            @Override
            protected void onHttpError(Throwable e) {
                listener.onStatus(checkedIn);
            }
        });
    }

    /** Checks in the missed days one after another, paid from the balance. */
    public void reCheckIn(final Context context, final CheckInStatusListener listener, final CheckInRemindInfo remindInfo) {
        // The chain ends here: remindInfo gets an empty award and the state is reloaded from the
        // server.
        if (missedDays.isEmpty()) {
            if (remindInfo != null) {
                remindInfo.onExecute(new CheckInReminderAward());
            }
            load(listener, false);
            return;
        }
        // Always the first missed day; success removes it, and the next call takes the new first
        // day.
        final String day = missedDays.get(0);
        service().reCheckIn(day).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadxSubscriber<Object>() {
            @Override
            protected void onSuccess(Object result) {
                missedDays.remove(day);
                reCheckIn(context, listener, remindInfo);
            }

            @Override
            protected void onBizError(HttpResult<Object> result) {
                QDToast.show(context, result.msg, false);
                // On a refusal the chain stops, and the reload rebuilds the missed days from the
                // server.
                load(listener, false);
            }

            @Override
            protected void onHttpError(Throwable e) {
                // A network failure stops the chain without a reload, so the unsent days stay in
                // the list.
                listener.onStatus(checkedIn);
            }
        });
    }

    private void load(final CheckInStatusListener listener, final boolean remind) {
        service().getUserCheckInDetail().observeOn(AndroidSchedulers.mainThread()).subscribe(new ReadxSubscriber<SignDetailBean>() {
            @Override
            protected void onSuccess(SignDetailBean detail) {
                // Cleared first so days from an earlier load do not stay; if checkInfo is missing,
                // the list stays empty while checkedIn and cost keep their old values.
                missedDays.clear();
                if (detail.checkInfo != null) {
                    checkedIn = detail.checkInfo.isTodayCheckIn == 1;
                    cost = detail.checkInfo.reCheckInCost;
                    if (detail.checkInfo.checkInLogList != null) {
                        for (SignDetailBean.SignInfo.CheckInLog log : detail.checkInfo.checkInLogList) {
                            if (log.checkInStatus == SignDetailBean.SignInfo.CheckInLog.STATUS_NO_SIGN) {
                                missedDays.add(String.valueOf(log.checkInDay));
                            }
                        }
                    }
                }
                // No userInfo gives a balance of 0.
                balance = detail.userInfo == null ? 0 : detail.userInfo.amount;
                listener.onStatus(checkedIn);
                // The listener is asked to re-check-in only after a check-in, and only when today
                // is done and days remain.
                if (remind && checkedIn && !missedDays.isEmpty()) {
                    listener.doReCheckIn(null);
                }
            }

            @Override
            protected void onHttpError(Throwable e) {
                listener.onStatus(checkedIn);
            }

            @Override
            protected void onBizError(HttpResult<SignDetailBean> result) {
                listener.onStatus(checkedIn);
            }
        });
    }

    private static HomeService service() {
        return RetrofitManager.getInstance().getService(HomeService.class);
    }
}
