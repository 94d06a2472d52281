/*
 * Central navigation helper: every method turns a request into an Intent or a router call and
 * starts the matching screen. Free-form URLs go through `to`, which moves to the main thread and
 * hands the URL to `HXRouter`. `init` registers the router's global error listener and its
 * interceptors. Typed helpers build explicit Intents for native, Flutter, React Native and browser
 * pages. Every animated launch ends in `startActivityByAnim`, and the login helpers run only after
 * `ProbationManager` reports agreement.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.report.MtaStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterActivity;
import com.daltetix.flutter.mixstack.HxFlutterTransparentActivity;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.NotFoundPageActivity;
import com.daltetix.pages.QDRNActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.booklist.BookListActivity;
import com.daltetix.pages.bookshelf.BookShelfActivity;
import com.daltetix.pages.browserhistory.BrowserHistoryActivity;
import com.daltetix.pages.chapterdownload.BuyActivity;
import com.daltetix.pages.directory.DirectoryActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.daltetix.rn.utils.RNUrlUtils;
import com.daltetix.ComicBuyActivity;
import com.daltetix.DownLoadHuaManagerActivity;
import com.daltetix.router.HXRouter;
import com.daltetix.router.NativePathMap;
import com.daltetix.router.OnCompleteListener;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterLogicCenter;
import com.daltetix.router.interceptor.LoginInterceptor;
import com.daltetix.router.interceptor.RedirectInterceptor;
import com.daltetix.router.log.Debugger;
import com.daltetix.webview.common.ui.BrowserActivity;

public class Navigator {
    private final static String TAG = "Navigator";
    /**
     * Read through `getMainHandler`, which falls back to a fresh main-looper Handler whenever this
     * field is null.
     */
    private static Handler sMainHandler;

    /**
     * Animation keys for `startActivityByAnim`; `to` passes them on to the router as its `type`
     * argument.
     */
    public static final String ANIM_TYPE_RIGHT_IN_RIGHT_OUT = "push"; //右进右出
    public static final String ANIM_TYPE_RIGHT_IN = "push2"; //右 in
    public static final String ANIM_TYPE_BOTTOM_IN_BOTTOM_OUT = "present"; //下进下出
    /**
     * Has no case of its own in `startActivityByAnim`, so it falls to the default and starts with
     * no animation (0, 0). It is also the value used for a null or empty type.
     */
    public static final String ANIM_TYPE_MODAL = "modal"; //下进下出

    /**
     * Route templates with `%s` placeholders, filled in the order shown (for example with
     * `String.format`) before being routed.
     */
    public static final String HONG_BAO_ROUTE_URL = "/modal/redpacket/readingSheet?bookId=%s&bookName=%s&intelliRecomInfoStr=%s";
    public static final String MEMBERSHIP_DIALOG = "/modal/membership/memberPopWin?bookId=%s&chapterId=%s";
    public static final String RED_BEAN_ROUTE_URL = "/modal/redbean/readingSheet?bookId=%s";

    //初始化路由
    public static void init() {
        // Only one global listener is held by the router logic centre here; `onSuccess` does
        // nothing, so only failures get handling.
        RouterLogicCenter.getInstance().setGlobalOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(RouteRequest request) {
            }

            @Override
            public void onError(RouteRequest request, int resultCode) {
                // A `tel:` URL goes to the dialer whatever the result code is, and stops there;
                // the 404 page is never shown for it.
                if (request.url.startsWith("tel:")) {
                    openActionDial(request.context, request.url);
                    return;
                }
                // Only a 404 opens the not-found page, logs the URL and reports it to statistics;
                // any other error code is ignored.
                if(resultCode == 404) {
                    Intent intent = new Intent(request.context, NotFoundPageActivity.class);
                    //非Activity的Context需要设置FLAG_ACTIVITY_NEW_TASK
                    if (!(request.context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    request.context.startActivity(intent);
                    Debugger.d("not found url:%s", request.url);
                    MtaStatistic.statisticRouteNotFoundResult(request.url);
                }
            }
        });

        //全局页面，登录拦截器。
        RouterLogicCenter.getInstance().addGlobalPathInterceptor(new LoginInterceptor());
        //全局页面，重定向拦截器
        RouterLogicCenter.getInstance().addGlobalPathInterceptor(RedirectInterceptor.getInstance());
        // Runs after both interceptors are added; the login interceptor is added first, the
        // redirect interceptor second.
        NativePathMap.init();
    }

    /**
     * Same as the three-argument form with an empty type.
     */
    public static void to(Context context, final String actionUrl) {
        to(context, actionUrl, "");
    }

    public static void to(final Context context, final String actionUrl, final String type) {
        // A null or empty URL is dropped silently.
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        //如果不是切换到主线程，则切换到主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the call re-posts itself with the same arguments and returns. On
            // the next run the looper check passes, so the router is only ever called on the main
            // thread.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    to(context, actionUrl, type);
                }
            });
            return;
        }
        Debugger.d("actionUrl:%s", actionUrl);
        // The type string reaches the router unchanged; an empty type is not replaced here.
        HXRouter.getInstance().navigate(context, actionUrl, type);
    }

    public static void openBuy(Context context, long bookId, long chapterId, int request_code) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("ChapterId", chapterId);
        // A result is requested only when both hold: the context is an Activity and `request_code`
        // is above 0. A code of 0 or below starts the purchase page as a plain launch.
        if (context instanceof Activity && request_code > 0) {
            ((Activity) context).startActivityForResult(intent, request_code);
        } else {
            context.startActivity(intent);
        }
    }

    //进入App主页面
    public static void openMain(Context context, String launchOptions) {
        // An existing `MainActivity` navigates in place to the launch options rather than opening
        // a second main screen.
        if (context instanceof MainActivity) {
            MainActivity act = (MainActivity) context;
            act.navigate(launchOptions);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("RNLaunchOptions", launchOptions);
            // A non-Activity context has no task to join, so the new main screen needs
            // `FLAG_ACTIVITY_NEW_TASK`.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static Handler getMainHandler() {
        return sMainHandler == null ? new Handler(Looper.getMainLooper()) : sMainHandler;
    }

    /**
     * Returns `defValue` for null, empty or non-numeric text; for example, "12" gives 12 and "1.5"
     * gives `defValue`.
     */
    private static int tryParseInt(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void startFlutterPage(Context context, String routeUrl, String type) {
        Intent intent = new Intent();
        intent.setClass(context, HxFlutterActivity.class);
        intent.putExtra("route", routeUrl);
        // `FLAG_ACTIVITY_NEW_TASK` is set whatever the context, so any Context can launch the
        // Flutter page. The animation then comes from `type` in `startActivityByAnim`.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityByAnim(context, type, intent);
    }

    public static void startModalPage(Context context, String routeUrl) {
        Intent intent = new Intent();
        intent.putExtra("route", routeUrl);
        intent.setClass(context, HxFlutterTransparentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The transparent Flutter host is always started with the modal key, which means no enter
        // or exit animation.
        startActivityByAnim(context, ANIM_TYPE_MODAL, intent);
    }


    public static void startRnPage(Context context, String routeUrl, String type) {
        Bundle bundle = new Bundle();
        // The route is wrapped in a Bundle under `initialRouterUrl`, the same key `openRNPage`
        // uses. The React Native screen receives it as `RNLaunchOptions`.
        bundle.putString("initialRouterUrl", routeUrl);

        Intent intent = new Intent();
        intent.setClass(context, QDRNActivity.class);
        // The bundle name is fixed to "readx" here, and `type` is passed twice: as `RNReactType`
        // and as the animation key.
        intent.putExtra("RNBundle", "readx");
        intent.putExtra("RNReactType", type);
        intent.putExtra("RNLaunchOptions", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityByAnim(context, type, intent);
    }

    private static void reInitialCurrentPage(Context context, String routeUrl, String type) {
        // The main screen reloads itself with the route; any other context opens a new React
        // Native page instead.
        if (context instanceof MainActivity) {
            MainActivity act = (MainActivity) context;
            act.navigate(routeUrl);
        } else {
            startRnPage(context, routeUrl, type);
        }
    }

    /************************* login *************************/
    public static void openMoreLogin(final Context context, final int requestCode) {
        // The login page opens only from `onAgree`; when the probation check is refused, nothing
        // happens.
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    // From an Activity the login page reports back through `requestCode` and
                    // slides in from the bottom. From any other context it is started without a
                    // result and without an extra flag.
                    act.startActivityForResult(intent, requestCode);
                    act.overridePendingTransition(R.anim.activity_bottom_enter, 0);
                } else {
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    //requestCode：启动登录页面传入的requestCode。
    public static void openLogin(final Context context, final int requestCode, final boolean force_normal_login_style) {
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                // A login type of -1 picks the full `LoginActivity`; any other value picks
                // `QuickLoginActivity`, carrying the `force_normal_login_style` flag in its
                // extras.
                if (WelfareState.getInstance().getLoginType() == -1) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("force_normal_login_style", force_normal_login_style);
                    intent.putExtras(bundle);
                    intent.setClass(context, QuickLoginActivity.class);
                }
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    act.startActivityForResult(intent, requestCode);
                    // The login type is read again to pick the transition: -1 keeps the
                    // bottom-enter slide, and every other value defers to `judgeLoginType`.
                    if (WelfareState.getInstance().getLoginType() == -1) {
                        act.overridePendingTransition(R.anim.activity_bottom_enter, 0);
                    } else {
                        judgeLoginType(act);
                    }
                } else {
                    // Outside an Activity the page cannot return a result, so it starts in a new
                    // task and `requestCode` is unused.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Same flow as the three-argument `openLogin`, except the quick login page gets no
     * `force_normal_login_style` extra.
     */
    public static void openLogin(final Context context, final int requestCode) {
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                if (WelfareState.getInstance().getLoginType() == -1) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context, QuickLoginActivity.class);
                }
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    act.startActivityForResult(intent, requestCode);
                    if (WelfareState.getInstance().getLoginType() == -1) {
                        act.overridePendingTransition(R.anim.activity_bottom_enter, 0);
                    } else {
                        judgeLoginType(act);
                    }
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Always opens `QuickLoginActivity`, whatever the login type; only the transition depends on
     * it, through `judgeLoginType`.
     */
    public static void quickLogin(final Context context, final int requestCode, final boolean force_normal_login_style) {
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("force_normal_login_style", force_normal_login_style);
                intent.putExtras(bundle);
                intent.setClass(context, QuickLoginActivity.class);
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    act.startActivityForResult(intent, requestCode);
                    judgeLoginType(act);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Same as the three-argument `quickLogin` without the style flag extra.
     */
    public static void quickLogin(final Context context, final int requestCode) {
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                intent.setClass(context, QuickLoginActivity.class);
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    act.startActivityForResult(intent, requestCode);
                    judgeLoginType(act);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * 根据当前登录类型设置转场动画
     */
    public static void judgeLoginType(Activity act) {
        // Must be called right after `startActivityForResult`, because `overridePendingTransition`
        // applies to the launch just made. Type 0 slides the page in from the bottom; every other
        // value, including 1 and 2, cross-fades.
        if (WelfareState.getInstance().getLoginType() == 0)
            act.overridePendingTransition(R.anim.activity_bottom_enter, 0);
        else if (WelfareState.getInstance().getLoginType() == 1)
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        else if (WelfareState.getInstance().getLoginType() == 2)
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        else act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 充值
     */
    public static void openCharge() {
        QDReChargeUtil.startYWPay();

    }

    /**
     * Returns -1 when the text is null, empty or not a valid long. For example, "123" gives 123
     * and "12a" gives -1, with the exception logged.
     */
    private static long getLongId(String strId) {
        long id = -1;
        if (!TextUtils.isEmpty(strId)) {
            try {
                id = Long.parseLong(strId);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        return id;
    }

    public static void startActivityByAnim(Context context, String type, Intent intent) {
        // A null or empty type is treated as modal, which the switch below maps to no animation.
        if (null == type || TextUtils.isEmpty(type)) {
            type = ANIM_TYPE_MODAL;
        }
        ActivityOptionsCompat options = null;
        switch (type) {
            case ANIM_TYPE_RIGHT_IN:
                options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.activity_stay);
                break;
            case ANIM_TYPE_RIGHT_IN_RIGHT_OUT:
                options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case ANIM_TYPE_BOTTOM_IN_BOTTOM_OUT:
                options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
            default:
                // Every key without its own case, modal included, gets the custom animation with 0
                // and 0, so the page appears without transition.
                options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0);
                break;
        }
        try {
            Bundle bundle = options.toBundle();
            if (bundle != null) {
                // The options Bundle gets the application's class loader so its contents can be
                // read back from this app's classes.
                bundle.setClassLoader(MainApplication.getInstance().getApplicationContext().getClassLoader());
            }
            ActivityCompat.startActivity(context, intent, bundle);
        } catch (Exception ex) {
            // A failed launch is not rethrown; its message is uploaded under
            // `start_activity_error` and the call simply returns.
            CosXmlManager.getInstance().putError("start_activity_error", ex.getMessage());
        }
    }

    /**
     * Null URLs are dropped. Otherwise the browser opens with no refresh or share button, no post
     * body and no result.
     */
    public static void openInternalUrl(Context context, String url) {
        if (url == null) {
            return;
        } else {
            openInternalUrl(context, url, false, false, -1, null, -1);
        }
    }

    public static void openInternalUrl(Context context, String url, int requestCode) {
        if (url == null) {
            return;
        } else {
            openInternalUrl(context, url, false, false, -1, null, requestCode);
        }
    }

    /**
     * Sends the page a body to post; the body is only attached when it is non-empty.
     */
    public static void openInternalPostUrl(Context context, String url, String postBody) {
        if (url == null) {
            return;
        } else {
            openInternalUrl(context, url, false, false, -1, postBody, -1);
        }
    }

    /**
     * Opens `BrowserActivity` with the URL, the button switches and the view mode as extras.
     */
    public static void openInternalUrl(Context context, String url, boolean isShowRefresh, boolean isShowShare, int requestCode, String postBody, int viewMode) {
        if (url != null) {
            Intent intent = new Intent();
            intent.setClass(context, BrowserActivity.class);
            intent.putExtra("Url", url);
            if (!TextUtils.isEmpty(postBody)) {
                intent.putExtra("postBody", postBody);
            }
            intent.putExtra("isShowRefresh", isShowRefresh);
            intent.putExtra("isShowShare", isShowShare);
            intent.putExtra("viewMode", viewMode);
            // A result is requested only for a `requestCode` other than -1 on an Activity context.
            // Otherwise the browser starts in a new task.
            if (requestCode != -1 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void readOrOpenDetail(Context context, long qdbookId) {
        // A locally stored book with a reading `Position` above 0 opens straight in the reader. A
        // book that is unknown or has `Position` 0 opens its detail page instead; for example,
        // `Position` 120 reads and 0 shows details.
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(qdbookId);
        if (bookItem != null && bookItem.Position > 0) {
            openReadingActivity(context, qdbookId);
        } else {
            openBookDetail(context, qdbookId);
        }
    }

    public static void openBookDetail(Context context, long bookId) {
        openBookDetail(context, bookId, "");
    }

    public static void openBookDetail(Context context, long bookId, String recommandStr) {
        // Repeated taps within the fast-click window are ignored.
        if (CommonUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BookDetailActivity.class);
        // `setFlags` replaces any flags with `FLAG_ACTIVITY_NEW_TASK` alone, which also lets a
        // non-Activity context start the page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("QDBookId", bookId);
        if (!TextUtils.isEmpty(recommandStr)) {
            intent.putExtra("recommandStr", recommandStr);
        }
        context.startActivity(intent);

    }

    public static void openBookDirectory(Context context, long bookId, String fromSource) {
        // A book id of 0 or below does nothing; otherwise the directory gets the source tag and
        // the current user id along with the book id.
        if (bookId > 0) {
            Intent intent = new Intent(context, DirectoryActivity.class);
            intent.putExtra("FromSource", fromSource);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("QDUserId", QDUserManager.getInstance().getQDUserId());
            context.startActivity(intent);
        }
    }

    public static void openBookLastPage(Context context, long bookId, String deeplink, String source) {
    }

    /***
     *
     * @param context
     * @param bookId 书籍ID
     */
    public static void openReadingActivity(Context context, long bookId) {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        openReadingActivity(context, intent);
    }

    /**
     * Keeps whatever extras the caller put in the Intent and only sets its target to
     * `QDReaderActivity`.
     */
    public static void openReadingActivity(Context context, Intent intent) {
        intent.setClass(context, QDReaderActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The shelf's batch management: the shelf's books, each with a check box, to delete or group.
     */
    public static void gotoBookShelfActivity(Context context) {
        // `IsEdit` true opens the shelf directly in its editing state.
        Intent intent = new Intent(context, BookShelfActivity.class);
        intent.putExtra("IsEdit", true);
        context.startActivity(intent);
    }

    public static void showBrowserHistoryActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // `BrowserHistoryActivity` serves two screens chosen by `page`: 1 here, 2 in
        // `openOrderList`.
        intent.putExtra("page", 1);
        context.startActivity(intent);

    }

    public static void openOrderList(Context context) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BrowserHistoryActivity.class);
        intent.putExtra("page", 2);
        context.startActivity(intent);
    }

    /**
     * Shortcut for the four-argument form with an empty type, which means a plain launch without
     * custom animation.
     */
    private static void openRNPage(Context context, String bundle, String options) {
        openRNPage(context, bundle, options, "");
    }

    /**
     * The comments of a book, or of one of its chapters (a chapter id above 0), as a React Native
     * page; a comic (book type "comic") has its book comments only.
     */
    public static void openChapterCommentsList(Context context, long bookId, long chapterId, String bookType, boolean isInputScroll) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // For a comic the `chapterId` is not used in the URL; any other `bookType`, including
        // null, builds the chapter comments URL.
        String url = "comic".equals(bookType) ? RNUrlUtils.getComicChapterComments(bookId, isInputScroll)
                : RNUrlUtils.getChapterComments(bookId, chapterId, isInputScroll);
        openRNPage(context, "readx", url, "");
    }

    public static void openChapterReport(Context context, long bookId, long chapterId) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // Opens the report page in the "readx" bundle; the fast-click guard drops repeated taps.
        openRNPage(context, "readx", RNUrlUtils.getChapterReport(bookId, chapterId), "");
    }

    /**
     * The chapters of a comic to buy.
     */
    public static void openComicBuyActivity(Context context, long comicBookId) {
        // Launched without `FLAG_ACTIVITY_NEW_TASK`, unlike most pages here.
        Intent intent = new Intent(context, ComicBuyActivity.class);
        intent.putExtra("QDBookId", comicBookId);
        context.startActivity(intent);
    }

    /**
     * The downloaded chapters of a comic.
     */
    public static void openDownLoadHuaManagerActivity(Context context, long comicBookId) {
        Intent intent = new Intent(context, DownLoadHuaManagerActivity.class);
        // The comic id goes under `ComicBookId`, not the `QDBookId` key the other book pages use.
        intent.putExtra("ComicBookId", comicBookId);
        context.startActivity(intent);
    }

    private static void openRNPage(Context context, String bundle, String options, String type) {
        Intent n = new Intent();
        n.setClass(context, QDRNActivity.class);
        n.putExtra("RNBundle", bundle);
        Bundle reactNativeBundle = new Bundle();
        reactNativeBundle.putString("initialRouterUrl", options);
        n.putExtra("RNLaunchOptions", reactNativeBundle);
        // An empty type starts the page plainly; any other type goes through `startActivityByAnim`
        // for its animation and error capture.
        if (TextUtils.isEmpty(type)) {
            context.startActivity(n);
        } else {
            Navigator.startActivityByAnim(context, type, n);
        }
    }

    public static void search(Context context) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // Calls the router directly rather than through `to`, so there is no empty check and no
        // switch to the main thread.
        HXRouter.getInstance().navigate(context, "/search", "");
    }

    public static void quickReader(Context context) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // Same direct router call as `search`, with its own fixed route and the same fast-click
        // guard.
        HXRouter.getInstance().navigate(context, "/recommend/quick/read", "");
    }

    @Deprecated
    public static void openVerifyGuide(Context context) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        // Opens the verify page in the "readx" bundle after the fast-click guard.
        openRNPage(context, "readx", RNUrlUtils.getVerify(), "");
    }


    public static void openBookShortage(Context context, BookShortageItemList bookShortageItemList, int catpos) {
        // A null context does nothing.
        if (context == null)
            return;
        Intent intent = new Intent(context, BookShortageActivity.class);
        if (bookShortageItemList != null) {
            // The list and position are attached only when the list has at least one book;
            // otherwise the page opens without the `book_short` extra.
            if (bookShortageItemList.getBookList() != null && bookShortageItemList.getBookList().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", bookShortageItemList);
                // Wraps the position into the list. For example, `catpos` 7 with 3 books stores 1,
                // and `catpos` 2 stores 2.
                bundle.putInt("pos", catpos % bookShortageItemList.getBookList().size());
                intent.putExtra("book_short", bundle);
            }
        }
        context.startActivity(intent);
    }

    //登录失效时弹出提示，返回当前登录状态
    public static boolean isLogin(Context context) {
        // The setting defaults to "0", so the toast appears only after a stored `LoginFailed`
        // state. It shows the message text mapped for that error code.
        if ("LoginFailed".equals(QDConfig.getInstance().GetSetting("SettingLoginOut", "0"))) {
            QDToast.showAtCenter(context, ErrorCode.getResultMessage(-20030), QDToast.LENGTH_SHORT);
        }
        // The returned value comes from the user manager alone; the toast does not change it.
        return QDUserManager.getInstance().isLogin();
    }

    /**
     * 打开书单详情
     *
     * @param context      上下文
     * @param book_list_id 书单ID
     */
    public static void openBookListActivity(Context context, long book_list_id, long total) {
        if (context == null)
            return;
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("book_id", book_list_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    /**
     * 打开会员
     */
    public static void openMembershipPage(Context context, long bookId, String origin) {
        // Returns without navigating when the context is null or the book is not stored locally.
        if (context == null) return;

        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(bookId);
        if (bookItem == null) return;

        String host = "/my/membership";

        // Male-channel books whose status counts as ended get the `boy=1` variant of the route.
        boolean isFinish = bookItem.isMaleChannelTypeBook() && BookUtil.isBookEnd(bookItem.BookStatus);
        if (isFinish) {
            host = "/my/membership?boy=1";
        }

        // A non-empty origin is appended as a query parameter. For example, "/my/membership?boy=1"
        // with origin "shelf" becomes "/my/membership?boy=1&origin=shelf". The result is routed
        // through `to`.
        to(context, !TextUtils.isEmpty(origin) ?
                Uri.parse(host).buildUpon()
                        .appendQueryParameter("origin", origin)
                        .build()
                        .toString() : host);
    }

    /**
     * 打开拨号
     */
    public static void openActionDial(Context context, String phone) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The string is used as the full URI, scheme included, as in the router's `tel:` handling,
        // for example "tel:123". The dialer opens with the number filled in but does not place the
        // call.
        Uri data = Uri.parse(phone);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
