/*
 * Decides whether a route needs a signed-in user and holds the route until login finishes. A route
 * needs login when its query sets the flag to 1 or its registered pattern requires it. If so and
 * no user is signed in, a one-shot observer on the login result is registered and the login screen
 * is opened. The callback then continues on a successful login or completes with 600.
 */
package com.daltetix.router.interceptor;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.router.RouteInterceptor;
import com.daltetix.router.RouteRegisteredManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouteUriUtils;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

import java.util.HashMap;

/**
 * Description: 登录拦截器。一般写在拦截器原因的前面。登录普遍适用
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public void intercept(final RouteRequest request, final RouterCallback callback) {
        // Starts false so that a missing, non-numeric or non-1 flag falls back to the
        // registered-pattern check below.
        boolean needLogin = false;
        HashMap<String,String> queryMap = RouteUriUtils.getQueryString(request.url);

        String needLoginString =  queryMap.get("her_isNeedLogin");
        if(needLoginString!=null){
            int needLoginInt = 0;
            try{
                needLoginInt = Integer.parseInt(needLoginString);

            }catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Only exactly 1 counts; "2", or "abc" (which stays 0 after the failed parse), leaves
            // needLogin false.
            needLogin = (needLoginInt==1);
        }

        //如果链接中未要求登录
        if(!needLogin){
            //链接的pattern中是否指定了需要要登录
            needLogin = RouteRegisteredManager.getInstance().checkNeedLoginWithUrl(request.url);
        }



        if (needLogin && !QDUserManager.getInstance().isLogin()) {
            // Registered before quickLogin so the result is not missed; it removes itself on the
            // first value, so the callback runs once.
            LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                @Override
                public void onChanged(@Nullable LoginResult loginResult) {
                    LoginResultLiveData.getInstance().removeObserver(this);
                    if (loginResult != null && loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        callback.onNext();

                    } else {
                        callback.onComplete(600);
                    }
                }
            });

            Navigator.quickLogin(request.context, 0);
        } else {

            callback.onNext();
        }
    }

}
