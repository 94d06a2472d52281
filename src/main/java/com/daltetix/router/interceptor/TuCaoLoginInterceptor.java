/*
 * Gates a route on a signed-in user with a known nickname. Without a login, it registers a
 * one-shot observer on the login result and opens the login screen. It then continues on success
 * and completes with 600 otherwise. With a login but an empty nickname, it fetches the user
 * profile, stores it in QDUserManager and continues. It completes with 404 on an empty response or
 * on any business or network error.
 */
package com.daltetix.router.interceptor;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.router.RouteInterceptor;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

/**
 * 验证登录状态的拦截器，未登录会跳到登录页面，已登录但昵称为空时重新获取用户信息
 */

public class TuCaoLoginInterceptor implements RouteInterceptor {
    @Override
    public void intercept(final RouteRequest request, final RouterCallback callback) {
        if (!QDUserManager.getInstance().isLogin()) {
            LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                @Override
                public void onChanged(@Nullable LoginResult loginResult) {
                    // Removed on the first delivered value, so a single login outcome resolves
                    // this request exactly once.
                    LoginResultLiveData.getInstance().removeObserver(this);
                    if (loginResult != null && loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        callback.onNext();
                    } else {
                        callback.onComplete(600);
                    }
                }
            });

            Navigator.quickLogin(request.context, 0);
        } else if (!TextUtils.isEmpty(QDUserManager.getInstance().getNickName())) {
            callback.onNext();
        } else {
            // The callback stays pending until one of the three subscriber methods answers, so
            // each of them must call onNext or onComplete.
            RetrofitManager.getInstance().getService(HomeService.class).getUser().subscribe(new ReadxSubscriber<HomeBean>() {
                @Override
                protected void onSuccess(HomeBean homeBean) {
                    if (homeBean != null) {
                        // Stored before onNext so that whatever runs next reads the refreshed
                        // nickname from the shared user manager.
                        QDUserManager.getInstance().updateLoginInfo(homeBean.isLogin, homeBean.userId, homeBean.nickName, homeBean.headImage);
                        callback.onNext();
                    } else {
                        callback.onComplete(404);
                    }
                }

                @Override
                protected void onBizError(HttpResult<HomeBean> result) {
                    // super runs the base error handling first; the request then ends with 404
                    // either way.
                    super.onBizError(result);
                    callback.onComplete(404);
                }

                @Override
                protected void onHttpError(Throwable e) {
                    super.onHttpError(e);
                    callback.onComplete(404);
                }
            });
        }
    }
}
