/*
 * Maps app-internal route strings to page codes: match rejects empty input and anything with a
 * host, returns PAGE_MAIN when the path equals one of the RN_ROOT_PATHS, and otherwise defers to
 * the shared QDUriMatcher filled in the static block. Because the main-page list is checked first,
 * a root path wins over any matcher pattern. matchMainPage also stores a welfare invitor in
 * QDConfig as a side effect of matching.
 */
package com.daltetix.rn.utils;

import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.config.QDConfig;

import java.util.ArrayList;

public class RNRouterHelper {

    public static final int PAGE_ERROR = -1;
    public static final int PAGE_MAIN = 1000;
    public static final int PAGE_LOGIN = 1001;
    public static final int PAGE_CHARGE = 1002;
    public static final int PAGE_CHCEKIN = 1003;
    public static final int PAGE_SHORTCUT_CHECKIN = 1004;
    public static final int PAGE_NATIVE_DEBUG = 1300;


    /* 书籍相关(downloadCard不是rn页面) */
    public static final int PAGE_BOOK_DETAIL_PAGE = 1200; //详情页
    public static final int PAGE_BOOK_PAGE = 1201; //读书页
    public static final int PAGE_BOOK_CATALOG_PAGE = 1202; //目录页面
    public static final int PAGE_BOOK_DOWNLOAD_PAGE = 1203; //批量下载
    public static final int PAGE_BOOK_DOWNLOAD_CARD = 1204;


    /* 漫画相关*/
    public static final int PAGE_COMIC_PAGE = 1301; //宣传页+读漫页
    public static final int PAGE_COMIC_CATALOG_PAGE = 1302; //目录页面


    /* 搜索相关*/
    public static final int PAGE_SEARCH = 1400;
    public static final int PAGE_BOOK_SHORTAGE = 1401;
    public static final int PAGE_HISTORY = 1402;
    public static final int PAGE_RECOMMEND = 1403;



    /**
     * Holds the paths that resolve to PAGE_MAIN, compared exactly against the parsed path. The
     * list is public and mutable, and while it is empty no URL maps to PAGE_MAIN, not even "/".
     */
    public static ArrayList<String> RN_ROOT_PATHS  = new ArrayList<>();

    /**
     * Built with PAGE_ERROR as its constructor code; the routes below are added to it once, when
     * the class loads.
     */
    public static final QDUriMatcher uriMatcher = new QDUriMatcher(RNRouterHelper.PAGE_ERROR);

    private static final String NATIVE_AUTHORITY = "/native";

    private static final String LOGIN_AUTHORITY = "/login";

    private static final String CHARGE_AUTHORITY = "/recharge";

    private static final String CHARGE_AUTHORITY2 = "/app/openRecharge";

    private static final String COMIC_AUTHORITY = "/comic";

    private static final String BOOK_AUTHORITY = "/book";

    private static final String NATIVE_CHECKIN_AUTHORITY = "/checkin";

    private static final String NATIVE_SHORTCUT_CHECKIN_AUTHORITY = "/shortCutCheckin";

    private static final String NATIVE_SEARCH_AUTHORITY = "/search";

    private static final String NATIVE_BOOK_SHORTAGE = "/bookStation";

    private static final String HISTORY  = "/history";

    public static final String RECOMMEND  = "/recommendList";

    static{


        // Both recharge paths register the same PAGE_CHARGE code, so callers cannot tell them
        // apart from the result.
        uriMatcher.addURI(LOGIN_AUTHORITY,PAGE_LOGIN);
        uriMatcher.addURI(CHARGE_AUTHORITY,PAGE_CHARGE);
        uriMatcher.addURI(CHARGE_AUTHORITY2,PAGE_CHARGE);
        uriMatcher.addURI(NATIVE_CHECKIN_AUTHORITY,PAGE_CHCEKIN);
        uriMatcher.addURI(NATIVE_SHORTCUT_CHECKIN_AUTHORITY,PAGE_SHORTCUT_CHECKIN);
        uriMatcher.addURI(NATIVE_SEARCH_AUTHORITY, PAGE_SEARCH);
        uriMatcher.addURI(NATIVE_BOOK_SHORTAGE,PAGE_BOOK_SHORTAGE);
        uriMatcher.addURI(HISTORY,PAGE_HISTORY);
        uriMatcher.addURI(RECOMMEND,PAGE_RECOMMEND);

        uriMatcher.addURI(BOOK_AUTHORITY + "/#", PAGE_BOOK_DETAIL_PAGE);
        uriMatcher.addURI(BOOK_AUTHORITY + "/#/#",PAGE_BOOK_PAGE);
        uriMatcher.addURI(BOOK_AUTHORITY + "/#/batchDownload",PAGE_BOOK_DOWNLOAD_PAGE);
        uriMatcher.addURI(BOOK_AUTHORITY + "/#/downloadCard",PAGE_BOOK_DOWNLOAD_CARD);
        uriMatcher.addURI(BOOK_AUTHORITY + "/#/catalog",PAGE_BOOK_CATALOG_PAGE);

        // The one-segment and two-segment comic patterns both return PAGE_COMIC_PAGE.
        uriMatcher.addURI(COMIC_AUTHORITY + "/#", PAGE_COMIC_PAGE);
        uriMatcher.addURI(COMIC_AUTHORITY + "/#/#",PAGE_COMIC_PAGE);
        uriMatcher.addURI(COMIC_AUTHORITY + "/#/catalog",PAGE_COMIC_CATALOG_PAGE);

        uriMatcher.addURI(NATIVE_AUTHORITY + "/debug", PAGE_NATIVE_DEBUG);
    }

    // 带host的地址不做匹配
    public static int match(@NonNull String url){
        if (TextUtils.isEmpty(url)) {
            return RNRouterHelper.PAGE_ERROR;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if(!TextUtils.isEmpty(host)){
            Log.d("match","host = "+host+", so end");
            return RNRouterHelper.PAGE_ERROR;
        }
        if(matchMainPage(url)){
            return RNRouterHelper.PAGE_MAIN;
        }

        return uriMatcher.match(uri);

    }

    /**
     * Parses the URL again to read its path. The welfare invitor step runs for any path starting
     * with "/welfare", before the root-path comparison and whether or not the URL ends up
     * matching.
     */
    private static boolean matchMainPage(@NonNull String url){

        String path = Uri.parse(url).getPath();
        if(!TextUtils.isEmpty(path)){
            Log.d("matchMainPage","path = " + path);
            // 福利页带邀请人时记录邀请人
            if(path.startsWith("/welfare")){
                try {
                    Uri httpUri =  Uri.parse("http:/"+url);
                    String invitor = httpUri.getQueryParameter("invitor");
                    if(!TextUtils.isEmpty(invitor)){
                        QDConfig.getInstance().SetSetting("friendsbindAndActivate",invitor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

            // The url "/" check sits inside the loop, so it returns true only when RN_ROOT_PATHS
            // has at least one entry; with an empty list the method always returns false.
            for(String rootPath : RN_ROOT_PATHS){
                if(TextUtils.equals(rootPath,path)){
                    return true;
                }
                if(url.equals("/")){
                    return true;
                }
            }
        return false;
    }


}
