/*
 * Routes URLs by prefix, checked in order. The first host is gated on login and gets the user id
 * appended. Short and landing links are expanded to long links. App-host and custom-scheme URLs
 * are rewritten to in-app routes and navigated again, and web and open-app wrapper paths are
 * unpacked from their query. Any other http URL opens in the internal browser. Each matched branch
 * completes the callback, mostly with 200, so only unmatched URLs reach onNext. One shared
 * instance is exposed through getInstance.
 */
package com.daltetix.router.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.router.HXRouter;
import com.daltetix.router.RouteInterceptor;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.DeepLinkUtil;
import com.daltetix.util.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectInterceptor implements RouteInterceptor {

    private  static final RedirectInterceptor ourInstance = new RedirectInterceptor();

    public static RedirectInterceptor getInstance() {
        return ourInstance;
    }

    private RedirectInterceptor() {
    }

    @Override
    public void intercept(final RouteRequest routeRequest, final RouterCallback callback) {
        // Order matters: this and the other host checks must come before the generic http branch
        // at the end, which would otherwise take them.
        if (routeRequest.url.startsWith("https://wj.qq.com")) {
            if (!QDUserManager.getInstance().isLogin()) {
                LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                    @Override
                    public void onChanged(@Nullable LoginResult loginResult) {
                        LoginResultLiveData.getInstance().removeObserver(this);
                        if (loginResult != null && loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                            // Runs only after a successful login, so the id read here belongs to
                            // the newly signed-in user.
                            String url = routeRequest.url+"?openid="+QDUserManager.getInstance().getYWGuid();
                            Navigator.openInternalUrl(routeRequest.context,url);
                            callback.onComplete(200);

                        }else{
                            callback.onComplete(600);
                        }
                    }
                });
                Navigator.quickLogin(routeRequest.context, 0);
            } else {
                callback.onComplete(200);
                String url = routeRequest.url+"?openid="+QDUserManager.getInstance().getYWGuid();
                Navigator.openInternalUrl(routeRequest.context,url);

            }


        } else if (routeRequest.url.startsWith("https://static.example/reader")
                || routeRequest.url.startsWith("http://acts.example/open-app.html")
                || routeRequest.url.startsWith("http://short.example")) {
            callback.onComplete(200);
            DeepLinkUtil.reDirectToLongLink(routeRequest.context, routeRequest.url);
        } else if (routeRequest.url.startsWith("https://app.example/") || routeRequest.url.startsWith("http://app.example/")) {
            // Strips the host for either scheme, so a URL on this host with path /book/1 becomes
            // the route /book/1 and goes back through the router.
            String route = routeRequest.url.replaceFirst("https://app.example", "").replaceFirst("http://app.example", "");
            if (!TextUtils.isEmpty(route)) {
                callback.onComplete(200);
                HXRouter.getInstance().navigate(routeRequest.context, route, routeRequest.type);
            } else{
                callback.onComplete(500);
            }
        } else if (routeRequest.url.startsWith("/web?")){
            String webUrl = Uri.parse("http:/"+routeRequest.url).getQueryParameter("url");
            int viewMode = -1;
            try{
                if(!TextUtils.isEmpty(webUrl)){
                    // viewMode stays -1 when the target has no such parameter, cannot be parsed,
                    // or holds a non-integer.
                    viewMode = tryParseInt(Uri.parse(webUrl).getQueryParameter("viewmode"), -1);
                }
            }catch (Exception e){

            }

            callback.onComplete(200);
            // Targets starting with http open in the internal browser, and any other non-empty
            // target is treated as a route. An empty target is dropped after completing with 200.
            if(!TextUtils.isEmpty(webUrl) && webUrl.startsWith("http")){
                Navigator.openInternalUrl(routeRequest.context,webUrl,viewMode);
            }else if(!TextUtils.isEmpty(webUrl)){
                HXRouter.getInstance().navigate(routeRequest.context, webUrl, routeRequest.type);
            }
        }else if( routeRequest.url.startsWith("hxreader")){
            String route = routeRequest.url.replaceFirst("hxreader:/", "");
            callback.onComplete(200);
            HXRouter.getInstance().navigate(routeRequest.context, route, routeRequest.type);
        } else if (routeRequest.url.startsWith("jssdk")) {
            String route = routeRequest.url.replaceFirst("jssdk:/", "");
            callback.onComplete(200);
            HXRouter.getInstance().navigate(routeRequest.context, route, routeRequest.type);
        } else if (routeRequest.url.startsWith("HXReader")) {
            String route = routeRequest.url.replaceFirst("HXReader:/", "");
            callback.onComplete(200);
            HXRouter.getInstance().navigate(routeRequest.context, route, routeRequest.type);
        } else if (routeRequest.url.startsWith("/app/open")) {
            String queryJson = Uri.parse("http:/"+routeRequest.url).getQueryParameter("query");
            try{
                // A missing query becomes an empty string, which JSONObject rejects, so that case
                // ends in the 500 branch.
                JSONObject jsonObject = new JSONObject(queryJson == null ? "" : queryJson);
                String openUrl = jsonObject.optString("url");
                callback.onComplete(200);
                HXRouter.getInstance().navigate(routeRequest.context, openUrl, routeRequest.type);
            }catch (JSONException e){
                e.printStackTrace();
                callback.onComplete(500);
            }
        } else if(routeRequest.url.startsWith("http")){
            String viewModeString = "-1";
            try{
                if(!TextUtils.isEmpty(routeRequest.url)){
                    // getQueryParameter returns null when the parameter is absent, so the default
                    // "-1" survives only when parsing throws. A null or empty value picks the
                    // overload without a view mode.
                    viewModeString = Uri.parse(routeRequest.url).getQueryParameter("viewmode");
                }
            }catch (Exception e){

            }
            callback.onComplete(200);
            if(!TextUtils.isEmpty(viewModeString)){
                Navigator.openInternalUrl(routeRequest.context, routeRequest.url,tryParseInt(viewModeString, -1));
            }else{
                Navigator.openInternalUrl(routeRequest.context, routeRequest.url);
            }
        }else {
            callback.onNext();
        }
    }

    /**
     * Returns defaultVal for null, empty or non-integer text; for example "3" gives 3, and "x"
     * gives -1 when -1 is passed.
     */
    private static int tryParseInt(String value, int defaultVal) {

        if(TextUtils.isEmpty(value)) return defaultVal;

        int intValue;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            intValue = defaultVal;
        }

        return intValue;
    }
}
