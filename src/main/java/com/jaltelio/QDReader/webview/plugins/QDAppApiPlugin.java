/*
 * Bridges JavaScript requests from a hosted web page to native app features. handleJsRequest
 * parses the JSON argument into an optional callbackId and a "query" object. It then dispatches on
 * the action string through one if/else chain to navigation, bookshelf, purchase, voting, sharing,
 * update-check and reporting calls. Actions that answer the page build a JSONObject holding a
 * result key plus the page's callbackId and send it back through callJs wrapped by getResult.
 * Small helpers turn the bookId and chapterId fields, or a book-detail URL, into longs and return
 * -1 when parsing fails.
 */
package com.jaltelio.QDReader.webview.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.BuyActivity;
import com.jaltelio.QDReader.components.update.UpdateChecker;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.tracking.ActionReporter;
import com.jaltelio.QDReader.core.tracking.AnalyticsEvent;
import com.jaltelio.QDReader.other.AppNavigator;
import com.jaltelio.QDReader.other.AutoUpdate;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.jaltelio.QDReader.webview.engine.webview.plugin.PluginBase;
import com.jaltelio.QDReader.webview.ui.QDBrowserActivity;
import com.jaltelio.QDReader.webview.ui.QDWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mRuntime, callJs and getResult are not declared here and come from PluginBase. Implementing
 * Handler.Callback lets this plugin be handed to MessageHandler during update checks.
 */
public class QDAppApiPlugin extends PluginBase implements Handler.Callback {
    /**
     * Prefix for debug log lines written by getReadingPrefer, producing text such as
     * "QDJSSDK.QDAppApiPlugin.: sex = 1".
     */
    private static final String TAG = "QDJSSDK." + QDAppApiPlugin.class.getSimpleName() + ".";

    /**
     * Reads "bookId" through optString, so both a JSON number 42 and a string "42" give 42. A
     * missing key gives "", which makes parseLong throw; the exception is logged and -1 is
     * returned.
     */
    private long getBookId(JSONObject jsonObject){
        long qdBookId = -1;
        try {
            qdBookId = Long.parseLong(jsonObject.optString("bookId"));
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
        return qdBookId;
    }

    /**
     * Only a URL that contains "bookId", the book detail path and "pkgid" in any letter case, with
     * "bookId" not at the very start, is treated as a book page. For example,
     * "/page/book/detail.html?pkgid=7&bookId=42" yields 42. A missing or non-numeric bookId
     * parameter makes parseLong throw, which is logged, so -1 is returned.
     */
    private long parseQDBookId(String url) {
        long qdBookId = -1;
        try {
            if (!TextUtils.isEmpty(url)
                    && url.contains("bookId")
                    && url.contains("page/book/detail.html")
                    && url.toLowerCase().contains("pkgid")
                    && url.indexOf("bookId") > 0) {
                Uri uri = Uri.parse(url);
                String bookId = uri.getQueryParameter("bookId");
                qdBookId = Long.parseLong(bookId);
            }
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
        return qdBookId;
    }

    /**
     * Same parsing scheme as getBookId, applied to the "chapterId" field, with -1 for a missing or
     * unparsable value.
     */
    private long getChapterId(JSONObject jsonObject){
        long chapterId = -1;
        try {
            chapterId = Long.parseLong(jsonObject.optString("chapterId"));
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
        return chapterId;
    }

    /**
     * Returning false tells the Handler this callback did not consume the message, so the
     * Handler's own handling still runs.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    protected boolean handleJsRequest(String url, String pluginName, String action, String... arg) {
        // Read once and reused by many branches that cast it to BaseActivity. Those casts assume
        // the web view lives inside that activity type.
        final Context ctx = mRuntime.getActivity();
        try {
            // arg[0] must be a JSON object string. If no argument is given, the array access
            // throws and lands in the generic catch.
            JSONObject jsonObject = new JSONObject(arg[0]);
            // optInt gives 0 when the page sends no callbackId. queryObject stays null when
            // "query" is absent or not an object, and branches that need parameters then do
            // nothing.
            int callbackId = 0;
            JSONObject queryObject = null;
            if (jsonObject != null) {
                callbackId = jsonObject.optInt("callbackId");
                queryObject = jsonObject.optJSONObject("query");
            }
            if ("exit".equals(action)) {
                // Only closes the page when it is hosted in QDBrowserActivity; any other host
                // ignores the request.
                if (ctx != null && ctx instanceof QDBrowserActivity) {
                    ((QDBrowserActivity) ctx).finish();
                }
            } else if ("open".equals(action)) {
                if (queryObject != null) {
                    String openUrl = queryObject.optString("url");
                    // A URL that parses as a book detail page opens the native detail screen
                    // instead of loading the web page.
                    long qdBookId = parseQDBookId(openUrl);
                    if (qdBookId > 0) {
                        ((BaseActivity) ctx).openBookDetail(qdBookId);
                    }else{
                        if (!TextUtils.isEmpty(openUrl)) {
                            // A site-relative "/views" path with pkgid gets its leading slash
                            // dropped and BASE_URL prepended. For example, "/views/a.html?pkgid=1"
                            // becomes BASE_URL + "views/a.html?pkgid=1".
                            if (openUrl.startsWith("/views") && openUrl.toLowerCase().contains("pkgid")){
                                openUrl = ProtocolConstants.BASE_URL + openUrl.substring(1);
                            }
                            ((BaseActivity) ctx).openInternalUrl(openUrl);
                        }
                    }
                }
            } else if ("openBook".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    if (qdBookId > 0) {
                        // -1L is passed as the chapter id when no chapter is requested.
                        AppNavigator.openReader(ctx, qdBookId, -1L);
                    }
                }
            } else if ("openChapter".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    // chapterId may be -1 when absent; the reader is still opened as long as the
                    // book id is positive.
                    long chapterId = getChapterId(queryObject);
                    if (qdBookId > 0) {
                        AppNavigator.openReader(ctx, qdBookId, chapterId);
                    }
                }
            } else if ("openBookDirectory".equals(action)) { // 目录
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    if (qdBookId > 0) {
                        AppNavigator.openBookDirectory(ctx, qdBookId);
                    }
                }
            } else if ("addBrowserHistoryBook".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookAuthor = queryObject.optString("author");
                    String bookDescription = queryObject.optString("description");
                    // A positive book id, a name and an author are required, while the description
                    // may be empty. When any check fails, no reply is sent and the page callback
                    // never fires.
                    if (qdBookId > 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(bookAuthor)) {
                        boolean success = AppNavigator.addBrowserHistoryBook(ctx, qdBookId, bookName, bookAuthor, bookDescription);
                        JSONObject resultjson = new JSONObject();
                        resultjson.put("addToBookshelf", success);
                        // Same value as the callbackId local, read again from the top-level
                        // object.
                        resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                        callJs("", getResult(resultjson));
                    }
                }
            } else if ("isInBookshelf".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    // Replies with whether BookManager2 already holds this book id.
                    if (qdBookId != 0) {
                        boolean inBookshelf = BookManager2.getInstance().isInBookshelf(qdBookId);
                        JSONObject resultjson = new JSONObject();
                        resultjson.put("isInBookshelf", inBookshelf);
                        resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                        callJs("", getResult(resultjson));
                    }
                }
            } else if ("addToBookshelf".equals(action)) { // 加入书架
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookAuthor = queryObject.optString("author");
                    String chapterName = queryObject.optString("lastChapterName");
                    String bookStatus = queryObject.optString("bookStatus");
                    // optBoolean gives false when "isWithOpen" is absent.
                    boolean isWithOpen = queryObject.optBoolean("isWithOpen");
                    if (qdBookId > 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(bookAuthor)) {
                        int state = AppNavigator.addToBookshelf(ctx, qdBookId, bookName, bookAuthor, chapterName,
                                bookStatus);
                        JSONObject resultjson = new JSONObject();
                        // Only state 0 counts as success; every other code is reported to the page
                        // as false.
                        resultjson.put("addToBookshelf", state == 0);
                        resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                        // -20001: 书架已满
                        if (state == -20001) {
                            // Adds a localized message for the page to show.
                            resultjson.put("msg", ctx.getString(R.string.book_in_shelf_max));
                        }
                        callJs("", getResult(resultjson));
                    }

                    // Sits outside the validation block above, so it runs whether or not the add
                    // was attempted or a reply was sent.
                    if (isWithOpen){
                        AppNavigator.openReader(ctx, qdBookId, -1L);
                    }
                }
            } else if ("addToBookshelfAndOpenBookshelf".equals(action)) { // 加入书架打开书架
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookAuthor = queryObject.optString("author");
                    if (qdBookId > 0 && !TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(bookAuthor)) {
                        // The reply is sent first, then the app switches to main tab 0.
                        int state = AppNavigator.quickAddToBookshelf(ctx, qdBookId, bookName, bookAuthor);
                        JSONObject resultjson = new JSONObject();
                        resultjson.put("addToBookshelfAndOpenBookshelf", state == 0);
                        resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                        callJs("", getResult(resultjson));
                        AppNavigator.openMainTab(ctx, 0);
                    }
                }
            } else if ("buyChapter".equals(action) || "buyVolume".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    long chapterId = getChapterId(queryObject);
                    // Both action names land here. A nonzero chapterId opens BuyActivity with that
                    // chapter and type 0; otherwise only the book id is passed, with type 1.
                    if (qdBookId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(ctx, BuyActivity.class);
                        intent.putExtra("QDBookId", qdBookId);
                        if (chapterId != 0) {
                            intent.putExtra("ChapterId", chapterId);
                            intent.putExtra("type", 0);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        ctx.startActivity(intent);
                    }
                }
            } else if ("buyVolume".equals(action)) {
                if (queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    long chapterId = getChapterId(queryObject);
                    if (qdBookId != 0 && chapterId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(ctx, BuyActivity.class);
                        intent.putExtra("QDBookId", qdBookId);
                        intent.putExtra("ChapterId", callbackId);
                        ctx.startActivity(intent);
                    }
                }
            } else if ("checkLogin".equals(action)) {
                // The two result keys carry the same login flag, so pages reading either name get
                // the same answer.
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                JSONObject resultjson = new JSONObject();
                resultjson.put("loginState", baseActivity.isLogin());
                resultjson.put("checkLogin", baseActivity.isLogin());
                resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                callJs("", getResult(resultjson));
            } else if ("latestBook".equals(action) || "readingDuration".equals(action)) {

            } else if ("readingPrefer".equals(action)) {
                // Replies with the preference value computed by getReadingPrefer, for example 1
                // for the default setting.
                int qdSex = getReadingPrefer();
                JSONObject resultjson = new JSONObject();
                resultjson.put("readingPrefer", qdSex);
                resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                callJs("", getResult(resultjson));
            } else if ("getRecommendBookListLastShare".equals(action)
                    || "recommendBookListLastShare".equals(action)
                    || "recommendBookListLastShare".equals(action)) {

            } else if ("openAuthor".equals(action)) { // 打开作者主页

            } else if ("openReport".equals(action)) {
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                // Both ids are passed as strings exactly as received, and an absent field gives
                // "".
                if (queryObject != null) {
                    String commentId = queryObject.optString("commentId");
                    String commentType = queryObject.optString("commentType");
                    baseActivity.openReport(commentId, commentType);
                }
            } else if ("openMMRank".equals(action)) { //mimeilist
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                if (queryObject != null) {
                    // The book id can be -1 here, because no positivity check is made before
                    // navigating.
                    baseActivity.goToMiMeiList(getBookId(queryObject));
                }
            } else if ("openBookMonthTicket".equals(action)) { //yp
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                // The three vote branches share one shape: a vote type string, the book id, and a
                // callback holding this plugin and the web view. The web view can only be obtained
                // by casting the runtime to QDPluginRuntime.
                QDWebView qdWebView = ((QDPluginRuntime) mRuntime).getQDWebView();
                if (queryObject != null) {
                    baseActivity.openVote("yp", getBookId(queryObject), "", new MonthTicketVoteCallback(this, qdWebView));
                }
            } else if ("openBookRecommendTicket".equals(action)) { //tj
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                QDWebView qdWebView = ((QDPluginRuntime) mRuntime).getQDWebView();
                if (queryObject != null) {
                    baseActivity.openVote("tj", getBookId(queryObject), "", new RecommendTicketVoteCallback(this, qdWebView));
                }
            } else if ("openBookReward".equals(action)) { //ds
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                QDWebView qdWebView = ((QDPluginRuntime) mRuntime).getQDWebView();
                if (queryObject != null) {
                    baseActivity.openVote("ds", getBookId(queryObject), "", new RewardVoteCallback(this, qdWebView));
                }
            } else if ("openBookLastPage".equals(action)) {

            } else if ("openBookList".equals(action)) {

            } else if ("openBookshelf".equals(action)) { // 打开书架
                AppNavigator.openMainTab(ctx, 0);
            } else if ("openBookStore".equals(action)) { // 书城
                AppNavigator.openMainTab(ctx, 1);
            } else if ("openBookStore".equals(action)) { // 书城
                AppNavigator.openMainTab(ctx, 1);
            } else if ("openBoutiques".equals(action)) { // - 精品
            } else if ("openCategory".equals(action)) { // - 打开分类
            } else if ("openCategorys".equals(action)) {
                // Opens the category page with index 3 and no extra data.
                AppNavigator.openCategoryPage(ctx, 3, null);
            } else if ("openCheckInLotteryDialog".equals(action)) {
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                // The callback keeps the page's callbackId so the lottery result can be routed
                // back to the requesting script.
                baseActivity.setCheckInLotteryNewView(null, "1", new LotteryDialogCallback(this, callbackId));
            } else if ("openDailyReading".equals(action)) {
            } else if ("openDiscussArea".equals(action)) {
            } else if ("openFeedback".equals(action) || "openBugFeedback".equals(action)) {
            } else if ("openFilter".equals(action)) {
            } else if ("openFind".equals(action)) {
                AppNavigator.openMainTab(ctx, 2);
            } else if ("openFree".equals(action)) {
            } else if ("openLogin".equals(action)) {
                AppNavigator.openLogin(ctx, null);
            } else if ("openMissBookWeek".equals(action)) {
            } else if ("openMonthTicketDialog".equals(action)) {
            } else if ("openRank".equals(action)) {
            } else if ("openReceiveCoin".equals(action)) {
            } else if ("openRechargeHistory".equals(action)) { // 充值记录
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                // A user who is not logged in is sent to login instead, and the request is not
                // retried after login.
                if (!baseActivity.isLogin()) {
                    baseActivity.Login();
                } else {
                    baseActivity.openInternalUrl(Urls.getDefaultUserBalanceUrl(), false);
                }
            } else if ("openRecharge".equals(action) || "openRechargeWithChannel".equals(action)) {
                // Both action names open recharge the same way, and any channel in the query is
                // not read.
                AppNavigator.openRecharge(ctx, null);
            } else if ("openRewardDialog".equals(action)) {
            } else if ("openSendRedPacket".equals(action)) {
            } else if ("openSetting".equals(action)) {
                AppNavigator.openSetting(ctx, null);
            } else if ("openSignIn".equals(action)) {
            } else if ("openSubject".equals(action)) {
            } else if ("openSweep".equals(action)) {
            } else if ("openTask".equals(action)) {
            } else if ("reloadCheckInStatus".equals(action)) {
            } else if ("signIn".equals(action)) {
                // Always answers false without attempting a sign-in.
                JSONObject resultjson = new JSONObject();
                resultjson.put("signIn", false);
                resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                callJs("", getResult(resultjson));
            } else if ("setNavigationRightButton".equals(action)) {
                if (queryObject != null) {
                    String text = queryObject.optString("text");
                    // Empty text leaves the navigation bar unchanged. The callback keeps
                    // callbackId so a tap can be reported to the page.
                    if (!TextUtils.isEmpty(text)) {
                        ((QDBrowserActivity) mRuntime.getActivity()).setNavigationRightButton(text, new NavRightButtonCallback(this,callbackId));
                    }
                }
            } else if ("unsetNavigationRightButton".equals(action)) {
                ((QDBrowserActivity) mRuntime.getActivity()).removeNavigationRightButton();
            } else if ("openUserCenter".equals(action)) { // - 我的
                AppNavigator.openMainTab(ctx, 3);
            } else if ("share".equals(action)) { // 分享
                if (queryObject != null && queryObject != null) {
                    String title = queryObject.optString("title");
                    String desc = queryObject.optString("desc");
                    String imageUrl = queryObject.optString("imageUrl");
                    String shareUrl = queryObject.optString("url");
                    String channels = queryObject.optString("channels");
                    boolean hideUninstallChannel = queryObject.optBoolean("hideUninstallChannel");
                    // Title, description, URL and image are passed through as received, with 5 as
                    // a fixed argument and the channel list from the page.
                    ShareHelper.share(mRuntime.getActivity(), title, desc, shareUrl, imageUrl, 5, channels, hideUninstallChannel);
                }
            } else if ("shareBook".equals(action)) { // 书籍分享
                if (queryObject != null && queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookCover = queryObject.optString("bookCover");
                    String bookAuthor = queryObject.optString("author");
                    String channels = queryObject.optString("channels");
                    boolean hideUninstallChannel = queryObject.optBoolean("hideUninstallChannel");
                    // Of the fields read above, only the book id and channels reach
                    // ShareHelper.shareBook.
                    ShareHelper.shareBook(mRuntime.getActivity(), qdBookId, channels);
                }
            } else if ("shareNote".equals(action)) { // 笔记分享
                if (queryObject != null && queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookCover = queryObject.optString("bookCover");
                    String noteContent = queryObject.optString("content");
                    String channels = queryObject.optString("channels");
                    boolean hideUninstallChannel = queryObject.optBoolean("hideUninstallChannel");
                    // Passes the book id, name and note content along with the channel list.
                    ShareHelper.shareNote(mRuntime.getActivity(), qdBookId, bookName, noteContent, noteContent, channels);
                }
            } else if ("medalShare".equals(action)) { //勋章分享
                if (queryObject != null) {
                    String badgeName = queryObject.optString("badgeName");
                    String coverUrl = queryObject.optString("coverUrl");
                    String time = queryObject.optString("receiveTime");
                    // The reply is sent whenever a query exists. It carries code 0 when both cover
                    // URL and badge name are present and the share started, otherwise -999.
                    int code = -999;
                    if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(badgeName)){
                        ShareHelper.shareMedal(mRuntime.getActivity(), badgeName, coverUrl, time);
                        code = 0;
                    }

                    JSONObject resultjson = new JSONObject();
                    resultjson.put("code", code);
                    resultjson.put("callbackId", jsonObject.optInt("callbackId"));
                    callJs("", getResult(resultjson));
                }
            } else if ("shareReward".equals(action)) { //打赏分享
                if (queryObject != null && queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookCover = queryObject.optString("bookCover");
                    // The "count" field is forwarded as the coin amount; optInt gives 0 when it is
                    // absent.
                    int coin = queryObject.optInt("count");
                    String channels = queryObject.optString("channels");
                    boolean hideUninstallChannel = queryObject.optBoolean("hideUninstallChannel");
                    ShareHelper.shareReward(mRuntime.getActivity(), qdBookId, bookName,coin,channels);
                }
            } else if ("shareVote".equals(action)) { //投票分享
                if (queryObject != null && queryObject != null) {
                    long qdBookId = getBookId(queryObject);
                    String bookName = queryObject.optString("bookName");
                    String bookCover = queryObject.optString("bookCover");
                    int tickType = queryObject.optInt("tickType");
                    int countNumber = queryObject.optInt("tickCount");
                    String channels = queryObject.optString("channels");
                    boolean hideUninstallChannel = queryObject.optBoolean("hideUninstallChannel");
                    // Vote type and count come from "tickType" and "tickCount", each 0 when
                    // absent.
                    ShareHelper.shareVote(mRuntime.getActivity(), qdBookId, bookName,tickType, countNumber, channels);
                }
            } else if ("showBook".equals(action)) { // 打开书籍介绍
                if (queryObject != null) {
                    long qdbookId = getBookId(queryObject);
                    // -1 from a missing id still passes this nonzero check.
                    if (qdbookId != 0) {
                        AppNavigator.showBookDetail(ctx, qdbookId);
                    }
                }
            } else if ("updateConfig".equals(action) || "updateSetting".equals(action)) {// 更新配置信息
            } else if ("upgrade".equals(action)) { // 升级 - 检查更新
                // Requires a QDBrowserActivity host. The AutoUpdate instance is registered on the
                // activity before the check starts, so the activity can reach it while the check
                // runs.
                QDBrowserActivity qdBrowserActivity = (QDBrowserActivity) mRuntime.getActivity();
                AutoUpdate autoUpdate = new AutoUpdate(qdBrowserActivity);
                qdBrowserActivity.setAutoUpdateImpl(autoUpdate);
                MessageHandler messageHandler = new MessageHandler(this);
                UpdateChecker.checkUpdate(mRuntime.getActivity(), autoUpdate, messageHandler, true);
            } else if ("openRecommendBookList".equals(action)) {
                if (queryObject != null){
                    ((BaseActivity)mRuntime.getActivity()).showBooklistDetail(queryObject.optInt("id"));
                }

            }else if ("openRecommendBookListComments".equals(action)) {


            } else if ("openRecommendBookListSquare".equals(action)) {

            } else if ("isLatestVersion".equals(action)) {
                // The callback carries callbackId so the answer reaches the script that asked.
                // latestVersionCallBack builds a reply in that shape.
                LatestVersionCallback versionCallback = new LatestVersionCallback(this,callbackId);
                MessageHandler messageHandler = new MessageHandler(this);
                UpdateChecker.checkUpdate(mRuntime.getActivity(), versionCallback, messageHandler, true);
            } else if ("report".equals(action)) {
                if (queryObject != null){
                    // eventId is forwarded with one fixed event whose value is empty. eventType is
                    // read but not sent.
                    String eventId = queryObject.optString("eventId");
                    int eventType = queryObject.optInt("eventType");
                    ActionReporter.report(eventId, true,
                            new AnalyticsEvent(20161014, ""));
                }
            } else if ("reportNative".equals(action)) {
                //行为上报
                if (queryObject != null){
                    String eventId = queryObject.optString("eventId");
                    // Nothing is reported without an eventId. Missing fields already come back as
                    // "" from optString, so each attached value is a string, never null.
                    if (!TextUtils.isEmpty(eventId)){
                        String cbid = queryObject.optString("cbid");
                        String groupid = queryObject.optString("groupid");
                        String cli_url = queryObject.optString("cli_url");
                        ActionReporter.report(eventId, true,
                                new AnalyticsEvent(20161014, ""),
                                new AnalyticsEvent(20161017, TextUtils.isEmpty(cbid) ? "" : cbid),
                                new AnalyticsEvent(20161021, TextUtils.isEmpty(groupid) ? "" : groupid),
                                new AnalyticsEvent(20161022, TextUtils.isEmpty(cli_url) ? "" : cli_url));
                    }

                }
            }
        } catch (JSONException ex) {
            // A malformed argument string ends here; it is logged and no reply is sent.
            QDLog.exception(ex);
        } catch (Exception ex) {
            QDLog.exception(ex);
        }
        // Reached after every action, and also after either catch above.
        return true;
    }

    public int getReadingPrefer() {
        // The stored setting is shifted by one, so the default "0" yields 1 and "1" yields 2. A
        // non-numeric stored value makes parseInt throw to the caller; in handleJsRequest that is
        // caught and no reply is sent.
        int qdSex = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) + 1;
        QDLog.d(TAG + ": sex = " + qdSex);
        return qdSex;
    }

    /**
     * Package-private so callbacks in this package can report a version-check outcome. It sends
     * {"latestVersion": flag, "callbackId": id} through the same reply path as handleJsRequest.
     */
    final void latestVersionCallBack(boolean isLatest, int callbackId) {
        try {
            JSONObject objcet = new JSONObject();
            objcet.put("latestVersion", isLatest);
            objcet.put("callbackId", callbackId);
            callJs("", getResult(objcet));
        } catch (JSONException e) {
            // A failed put is printed and no reply reaches the page.
            e.printStackTrace();
        }
    }

}
