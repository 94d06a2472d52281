/*
 * Keeps one shared toast that tells a logged-in user how many coins the login reward has granted
 * and how many days remain. getLoginFundData prefetches the reward data, and showToast shows the
 * toast from that data or fetches it first. After a showing, the current date is stored in Hawk
 * under a key that includes the user id. isShowedToday compares that stored date with today so
 * later calls that day are skipped. When the toast view detaches or cancel is called, the toast
 * and data are cleared, so the next request fetches afresh.
 */
package com.daltetix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.orhanobut.hawk.Hawk;
import com.daltetix.R;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.LoginFundBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.DateTimeUtil;

public class LoginFundToast {
    /**
     * Eager singleton, so every caller shares the same toast and data.
     */
    private static LoginFundToast instance = new LoginFundToast();
    private LoginFundBean mLoginFundBean;
    private Toast mToast;

    private LoginFundToast(){}

    public static LoginFundToast getInstance(){
        return instance;
    }

    private void setData(LoginFundBean loginFundBean){
        mLoginFundBean = loginFundBean;
    }

    public void clearData(){
        mLoginFundBean = null;
    }

    private void init(Context context) {
        // A new Toast is made on each init; its view is set only when data exists, because
        // initToastView returns early otherwise.
        mToast = new Toast(context);
        initToastView(context);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

    private void initToastView(Context context) {
        if(mLoginFundBean == null){
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.login_fund_toast_layout, null);
        TextView tv_hint = (TextView) root.findViewById(R.id.tv_hint);
        TextView tv_hint2 = (TextView) root.findViewById(R.id.tv_hint2);
        String strHint;
        int strHint2;
        // A remainDayNum of 0 means the task is complete, and the second line uses
        // expect_next_event. Otherwise the text lists the remaining days and uses
        // welcome_tomorrow. Example: coin 10 and remainDayNum 3 produce the remaining-days text
        // with 10 and 3.
        if (mLoginFundBean.remainDayNum == 0) {
            strHint = "已领" + mLoginFundBean.coin + "红袖币，任务达成";
            strHint2 = R.string.expect_next_event;
        } else {
            strHint = "已领" + mLoginFundBean.coin + "红袖币，还可领" + mLoginFundBean.remainDayNum + "天";
            strHint2 = R.string.welcome_tomorrow;
        }

        tv_hint.setText(strHint);
        tv_hint2.setText(strHint2);
        mToast.setView(root);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    private void show() {
        if(!QDUserManager.getInstance().isLogin()){
            return;
        }
        // Shows only when both the toast and the data exist; the listener added after show clears
        // both once the view leaves the window.
        if (mToast != null && mLoginFundBean != null) {
            mToast.show();
            VdsAgent.showToast(mToast);
            mToast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mToast = null;
                    mLoginFundBean = null;
                }
            });

            // The date is recorded only after a real show, and this is the value isShowedToday
            // later compares against.
            Hawk.put("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), DateTimeUtil.getCurrentDate());
        }
    }

    public void cancel(){
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
            mLoginFundBean = null;
        }
    }

    private static boolean isShowedToday() {
        String showedDate = Hawk.get("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), "");
        return DateTimeUtil.getCurrentDate().equals(showedDate);
    }

    public void getLoginFundData() {
        if(!QDUserManager.getInstance().isLogin()){
            return;
        }

        if (isShowedToday()) {
            return;
        }

        // Existing data means an earlier fetch finished and has not yet been shown or cleared, so
        // no new request is made.
        if (mLoginFundBean != null) {
            return;
        }

        RetrofitManager.getInstance().getHomeService().getLoginFundInfo().subscribe(new ReadxSubscriber<LoginFundBean>() {
            @Override
            protected void onSuccess(LoginFundBean loginFundBean) {
                if (loginFundBean != null) {
                    setData(loginFundBean);
                }
            }
        });
    }

    public void showToast(final Context context) {
        if(!QDUserManager.getInstance().isLogin()){
            return;
        }

        if (isShowedToday()) {
            return;
        }

        // Cached data is shown at once. Otherwise the request's success callback stores the data,
        // then builds and shows the toast; a null result shows nothing.
        if (mLoginFundBean != null) {
            init(context);
            show();
        } else {
            RetrofitManager.getInstance().getHomeService().getLoginFundInfo().subscribe(new ReadxSubscriber<LoginFundBean>() {
                @Override
                protected void onSuccess(LoginFundBean loginFundBean) {
                    if (loginFundBean != null) {
                        setData(loginFundBean);
                        init(context);
                        show();
                    }
                }
            });
        }
    }

}
