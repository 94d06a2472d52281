/*
 * Makes an action wait for a logged-in user and, through checkLoginAndBind, for a bound phone,
 * then reports the outcome through OnBindListener. A user who is not logged in gets a one-shot
 * observer on the shared login LiveData, and the quick-login page is opened. The bind check calls
 * the server and shows a confirmation dialog when no phone is bound. The type constants are the
 * reward-type codes compared against a gift's vastRewardType.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.Observer;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.CheckIsLoginBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;

public class BigRewardTools {

    /**
     * These codes are compared with vastRewardType; BigRewardPopupWindow treats CASTLE specially.
     */
    public static int TYPE_BIG_REWARD_NORMAL = 0;
    public static int TYPE_BIG_REWARD_TROJAN_HORSE = 10;
    public static int TYPE_BIG_REWARD_CASTLE = 20;
    /**
     * Each instance has its own delegate, and it starts listening only when the user agrees to
     * bind a phone.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();


    public void checkLogin(Context context, OnBindListener onBindListener) {
        // 是否登录
        if (!QDUserManager.getInstance().isLogin()) {
            // observeForever needs no lifecycle owner. The observer removes itself after its first
            // event, so one outcome is delivered per call. Only a successful login_in result
            // counts as success.
            LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                @Override
                public void onChanged(LoginResult loginResult) {
                    if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        onBindListener.success(true);
                    }else{
                        onBindListener.success(false);
                    }
                    LoginResultLiveData.getInstance().removeObserver(this);
                }
            });
            // The observer is registered before the login page opens, so a result posted
            // afterwards reaches it.
            Navigator.quickLogin(context, 0);
        }else{
            // An already logged-in user is reported synchronously, within this call.
            onBindListener.success(true);
        }
    }

    /**
     * 先检查登录，登录后再检查是否绑定手机
     */
    public void checkLoginAndBind(Context context, OnBindListener onBindListener) {
        // 是否登录
        if (!QDUserManager.getInstance().isLogin()) {
            LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                @Override
                public void onChanged(LoginResult loginResult) {
                    if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        // After a successful login, the bind check follows directly, without
                        // calling the listener in between.
                        checkBind(context, onBindListener);
                    }else{
                        onBindListener.success(false);
                    }
                    LoginResultLiveData.getInstance().removeObserver(this);
                }
            });
            Navigator.quickLogin(context, 0);
        } else {
            checkBind(context, onBindListener);
        }
    }

    private void checkBind(Context context,  OnBindListener onBindListener){
        RetrofitManager.getInstance().getService(HomeService.class).checkBindPhone()
                .subscribe(new ReadxSubscriber<CheckIsLoginBean>() {
                    @Override
                    protected void onSuccess(CheckIsLoginBean data) {
                        // A bound phone reports success(true); otherwise the user is asked to bind
                        // one.
                        if (data.isBind) {
                            onBindListener.success(true);
                        } else {
                            CenterDialog cd = new CenterDialog(context);
                            cd.setTitle(context.getString(R.string.binding_phone_tips))
                                    .setNegative(context.getString(R.string.quxiao))
                                    .setPositive(context.getString(R.string.bind_phone))
                                    .setOnClickListener((di, i) -> {
                                        // The positive branch records a statistic and opens the
                                        // bind page without calling onBindListener; the cancel
                                        // branch reports success(false).
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            mBindPhoneDelegate.listen();
                                            TogetherStatistic.statisticRewardcertificationConfirm();
                                            Navigator.to(context, UserApi.getBindPhoneUrl());
                                        } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                                            TogetherStatistic.statisticRewardcertificationCancel();
                                            onBindListener.success(false);
                                        }
                                    })
                                    .show();
                            // This statistic is recorded each time the dialog is shown.
                            TogetherStatistic.statisticRewardcertification();
                        }
                    }

                    @Override
                    protected void onBizError(HttpResult<CheckIsLoginBean> result) {
                        super.onBizError(result);
                        // Business errors pass the server code as a string together with its
                        // message.
                        onBindListener.onError(result.code+"", result.msg);
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        // Network failures use the code "-1", and the message is whatever the
                        // exception carries, which may be null.
                        onBindListener.onError("-1", e.getMessage());
                    }
                });
    }

    /**
     * success(false) covers a failed or cancelled login and a user who declines to bind.
     */
    public interface OnBindListener {
        void onError(String code, String msg);
        void success(boolean bind);
    }
}
