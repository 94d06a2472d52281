/*
 * Bridges JavaScript calls from a hosted web page to native app features: opening books, chapters
 * and links, bookshelf checks and adds, QR codes and page screenshots, sharing, login, payments,
 * upgrade checks, audio recording and saving images. handleJsRequest moves every request onto the
 * main thread, and handleMain parses the JSON argument, reads its callbackId and query object, and
 * branches on the action name. Most results go back through callJs with an empty callback name,
 * wrapped by getResult. Share and login flows set mIsJssdk and jssdkCallbackId and are answered
 * later by the event-bus handlers, which only receive events between onCreate and onDestroy. One
 * static Mp3Recorder is shared by every instance; audioRecordStart creates it and audioRecordStop
 * clears it.
 */
package com.daltetix.webview.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.QDWeakReferenceHandler;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.event.DismissEvent;
import com.daltetix.event.ShareEvent;
import com.daltetix.event.SignEvent;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.WeiXinUtilInstance;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.bigreward.DownloadCacheManager;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.daltetix.pages.pay.QuickPayActivity;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.rn.bridge.SharePluginImpl;
import com.daltetix.share.ShareTo;
import com.daltetix.upgrade.update.AutoUpdate;
import com.daltetix.upgrade.update.AutoUpdateImpl;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.util.ShareUtil;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.ChargeType;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.entity.ProductType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebViewPlugin that also serves as the Handler.Callback passed into the upgrade handlers built
 * in handleMain.
 */
public class QDAppApiPlugin extends WebViewPlugin implements Handler.Callback {

    /**
     * Log prefix, used only by getReadingPrefer in this class.
     */
    private static final String TAG = "QDJSSDK." + QDAppApiPlugin.class.getSimpleName() + ".";

    /**
     * Private and never assigned in this class, so getMainHandler always falls back to building a
     * fresh main-looper Handler.
     */
    private Handler sMainHandler;
    /**
     * True while a share or login flow started from the page is waiting for its result event.
     * While it is set, new "shareImg" requests are dropped. DismissEvent, LoginEvent (code 1),
     * ShareEvent and SignEvent clear it.
     */
    private boolean mIsJssdk = false;

    /**
     * Static, so all plugin instances share one recorder. A null value means no recording started
     * through this class is still open.
     */
    private static Mp3Recorder mp3Recorder;

    /**
     * Id of the most recent request, overwritten at the start of every handleMain call and 0 when
     * the request has none. Callbacks that fire later copy it into a final local first, as
     * shareCallbackId and finalCallbackId do.
     */
    int callbackId = 0;

    /**
     * Id saved when a share or login flow starts. The bus handlers answer with it because
     * callbackId may have changed by the time the result event arrives.
     */
    int jssdkCallbackId = 0;

    /**
     * MonthDialog hands back the id given to setCallBack together with a status and the chosen
     * tickets. This builds {callbackId, status, monthTicketList} and sends it to the page.
     */
    MonthDialog.MonthDialogCallBack monthDialogCallBack = new MonthDialog.MonthDialogCallBack() {
        @Override
        public void notice(ArrayList<Integer> monthTicketList, int callbackId, int status) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("callbackId", callbackId);
                jo.put("status", status);
                JSONArray jsonArray = new JSONArray();
                // Each Integer is copied into the JSON array in list order. A null list would
                // throw NullPointerException, which the JSONException catch below does not handle.
                for (Integer ticket : monthTicketList) {
                    jsonArray.put(ticket);
                }
                jo.put("monthTicketList", jsonArray);

                // The empty callback name matches most other replies in this class. The id inside
                // the payload is how the page tells replies apart.
                callJs("", getResult(jo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Answers the gift dialog opened by the "openGift" action with {callbackId, status, giftList},
     * built the same way as the month-ticket reply.
     */
    BigRewardDialog.BigRewardDialogCallBack donateDialogCallBack = new BigRewardDialog.BigRewardDialogCallBack() {
        @Override
        public void notice(ArrayList<String> giftList, int callbackId, int status) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("callbackId", callbackId);
                jo.put("status", status);
                JSONArray jsonArray = new JSONArray();
                for (String gift : giftList) {
                    jsonArray.put(gift);
                }
                jo.put("giftList", jsonArray);
                callJs("", getResult(jo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * ShareUtil.downloadUrl calls this from the "shareImg" branch when the image is not already a
     * local share file. A null activity ends the flow with no share and no reply.
     */
    ShareDownloadCallBack mShareDownloadCallBack = new ShareDownloadCallBack() {
        @Override
        public void notice(final Activity activity, final String imgUrl, final String channels) {
            if (activity == null)
                return;
            // Posting to the main-looper handler means the share UI starts on the main thread,
            // whatever thread notice is called on.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    new SharePluginImpl().shareImg(activity, imgUrl, channels, false, false);
                    // Keeps the pending flag set so the later ShareEvent is matched to
                    // jssdkCallbackId.
                    mIsJssdk = true;
                }
            });
        }
    };


    /**
     * Callback type for the image download step. The second argument carries the image path handed
     * on to shareImg.
     */
    public interface ShareDownloadCallBack {
        void notice(Activity activity, String path, String channels);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registering lets the @Subscribe handlers below receive events. It must be matched by the
        // unregister in onDestroy, or the bus would keep delivering to this plugin after it is
        // gone.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private Handler getMainHandler() {
        // Either way the returned Handler runs posted work on the main looper, so callers can post
        // UI work without checking the current thread.
        return sMainHandler == null ? new Handler(Looper.getMainLooper()) : sMainHandler;
    }

    @Override
    protected boolean handleJsRequest(final String url, final String jsInterface, final String action, final String... args) {

        // Every branch in handleMain touches activities, dialogs or views, so calls from other
        // threads are posted to the main looper and run later. Only args[0], the JSON string, is
        // read, so args must have at least one element. The method always returns true, so every
        // action counts as handled, known or not.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMain(action, args[0]);
                }
            });
        } else {
            handleMain(action, args[0]);
        }
        return true;
    }

    private void handleMain (String action, String args) {

        // May be null. Only some branches check it before use; in the others a null activity leads
        // to an exception that the catch blocks at the end log.
        Context activityCurrent = mRuntime.getActivity();

        try {
            // A non-object argument string throws JSONException here. It is logged at the bottom
            // of this method and the page gets no reply.
            final JSONObject json = new JSONObject(args);
            // optInt gives 0 when the key is missing or not numeric.
            callbackId = json.optInt("callbackId");

            // Null when the page sends no "query" object; most branches then do nothing.
            JSONObject query = json.optJSONObject("query");

            if ("exit".equals(action)) {
                // Only a BrowserActivity host is finished; any other host ignores "exit".
                if (activityCurrent != null && activityCurrent instanceof BrowserActivity) {
                    ((BrowserActivity) activityCurrent).finish();
                }
            } else if ("open".equals(action)) {
                if (query != null) {
                    String redirectUrl = query.optString("url");
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        // An empty or missing url is ignored. The third argument is passed as an
                        // empty string.
                        Navigator.to(activityCurrent, redirectUrl, "");
                    }
                }
            } else if ("openBook".equals(action)) {
                if (query != null) {
                    // getBookId returns 0 for a missing or non-numeric id, so 0 stands for no book
                    // and nothing opens.
                    long ID = getBookId(query);
                    if (ID != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", ID);
                        Navigator.openReadingActivity(activityCurrent, intent);
                    }
                }
            } else if ("openChapter".equals(action)) {
                if (query != null) {
                    long ID = getBookId(query);
                    // A missing chapter id becomes -1 and is still passed to the reader as
                    // "ChapterId", along with the "bookinfo" source.
                    long chapterid = getChapterId(query);
                    if (ID != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", ID);
                        intent.putExtra("ChapterId", chapterid);
                        intent.putExtra("FromSource", "bookinfo");
                        Navigator.openReadingActivity(activityCurrent, intent);
                    }
                }
            } else if ("openBookDirectory".equals(action)) {
                if (query != null) {
                    long ID = getBookId(query);
                    // The "bookType" string is passed as the title argument of openBookDirectory.
                    String title = query.optString("bookType");
                    if (ID != 0) {
                        Navigator.openBookDirectory(activityCurrent, ID, title);
                    }
                }
            } else if ("generateQRCode".equals(action)) {
                if (query != null && activityCurrent != null) {
                    String url = query.optString("url");
                    // The app's small notification icon is used as the logo drawn onto the code.
                    Bitmap logoBitmap = BitmapFactory.decodeResource(activityCurrent.getResources(), R.drawable.ic_notification_small);
                    // The code is rendered as an 80 dp square, converted to pixels for the current
                    // screen density.
                    Bitmap qr = ShareUtil.generateBitmap(url, CommonUtil.dip2px(activityCurrent, 80), CommonUtil.dip2px(activityCurrent, 80));
                    qr = ShareUtil.addLogo(qr, logoBitmap);
                    // The bitmap is saved to a file and also encoded as a PNG data URI, so the
                    // reply carries both the file path and inline image data.
                    String path = ShareUtil.saveBitmap(activityCurrent, qr);
                    String base64 = String.format("data:image/png;base64,%s", ShareUtil.bitmapToString(qr));

                    JSONObject jso = new JSONObject();
                    jso.put("base64", base64);
                    jso.put("path", path);
                    jso.put("callbackId", json.optInt("callbackId"));
                    callJs("", getResult(jso));
                }

            } else if ("generateImage".equals(action)) {
                // The live web view is captured and then cropped to the rectangle the page asks
                // for.
                View webView = mRuntime.getWebView();
                if (query != null && activityCurrent != null && webView != null) {
                    // The page gives x, y, w and h in dp. They are converted to pixels before
                    // cropping, so the crop lines up with the captured bitmap.
                    int x = DPUtil.dip2px(query.optInt("x"));
                    int y = DPUtil.dip2px(query.optInt("y"));
                    int w = DPUtil.dip2px(query.optInt("w"));
                    int h = DPUtil.dip2px(query.optInt("h"));
                    Bitmap webViewBtimap;
                    // The host may hold either the com.tencent.smtt WebView or the platform
                    // android.webkit.WebView, and each has its own capture overload.
                    if (webView instanceof WebView) {
                        webViewBtimap = ShareUtil.captureWebView((WebView) webView);
                    } else {
                        webViewBtimap = ShareUtil.captureWebView((android.webkit.WebView) webView);
                    }

                    // A negative origin is clamped to 0, and the width and height are trimmed so
                    // the crop stays inside the capture. Example: on a 1080 px wide capture, x =
                    // 900 px and w = 300 px gives a width of 180 px. A width or height of zero or
                    // less, or an origin past the edge, makes createBitmap throw; the generic
                    // catch logs it and no reply is sent.
                    int cx = x < 0 ? 0 : x;
                    int cy = y < 0 ? 0 : y;
                    Bitmap resultBitmap = Bitmap.createBitmap(webViewBtimap, cx, cy, w > webViewBtimap.getWidth() - cx ? webViewBtimap.getWidth() - cx : w, h > webViewBtimap.getHeight() - cy ? webViewBtimap.getHeight() - cy : h);

                    String path = ShareUtil.saveBitmap(activityCurrent, resultBitmap);
                    String base64 = String.format("data:image/png;base64,%s", ShareUtil.bitmapToString(resultBitmap));

                    JSONObject jso = new JSONObject();
                    jso.put("base64", base64);
                    jso.put("path", path);
                    jso.put("callbackId", json.optInt("callbackId"));
                    callJs("", getResult(jso));
                }
            } else if ("shareImg".equals(action)) {
                // While an earlier share or login is still pending, a new image share is dropped
                // with no reply to the page.
                if (mIsJssdk) return;
                if (query != null && activityCurrent != null) {
                    // Set before sharing starts so the ShareEvent reply goes to this request's id.
                    mIsJssdk = true;
                    jssdkCallbackId = callbackId;
                    String url = query.optString("url");
                    String channels = query.optString("channels");
                    Activity activity = (Activity) activityCurrent;
                    // A path already inside the share image directory is shared at once. Anything
                    // else is downloaded first, and sharing resumes in mShareDownloadCallBack.
                    if (url.startsWith(QDPath.getShareImagePath())) {
                        new SharePluginImpl().shareImg(activity, url, channels, false, false);
                    } else {
                        ShareUtil.downloadUrl(mShareDownloadCallBack, activity, url, channels);
                    }
                }
            } else if ("shareImgWithUrl".equals(action)) {
                if (query != null && activityCurrent != null) {
                    String url = query.optString("url");
                    // This ImageView is never attached to the screen. It only holds the loaded
                    // drawable so the bitmap can be read from it.
                    final ImageView imageView = new ImageView(activityCurrent);
                    // Copied because the Glide callback fires later, after callbackId may have
                    // been overwritten by another request.
                    final int shareCallbackId = callbackId;
                    // Glide loads the image at 102 x 136 dp, converted to pixels.
                    RequestOptions myOptions = new RequestOptions()
                            .override(CommonUtil.dip2px(activityCurrent, 102), CommonUtil.dip2px(activityCurrent, 136));
                    Glide.with(activityCurrent).load(url)
                            .apply(myOptions).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                            // Assumes Glide delivers a BitmapDrawable. Any other drawable type
                            // throws ClassCastException inside this callback, and no share starts.
                            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                            Bitmap bitmap = bd.getBitmap();
                            String imgPath = ShareUtil.saveBitmap(activityCurrent, bitmap);
                            Activity activity = (Activity) mRuntime.getActivity();
                            // The saved file is shared with channels fixed at "0", not a channel
                            // taken from the query.
                            new SharePluginImpl().shareImg(activity, imgPath, "0", false, false);
                            // The pending flag is only set once the image is ready, so other
                            // actions are not blocked while Glide is still loading.
                            mIsJssdk = true;
                            jssdkCallbackId = shareCallbackId;
                        }
                    });
                }
            } else if ("openBookMonthTicket".equals(action)) {
                if (query != null) {
                    long qdBookId = getBookId(query);
                    if (qdBookId != 0) {
                        MonthDialog monthDialog = new MonthDialog(activityCurrent, qdBookId);
                        // The chosen tickets come back through monthDialogCallBack, carrying this
                        // request's id.
                        monthDialog.setCallBack(monthDialogCallBack, json.optInt("callbackId"));
                        monthDialog.showDialog();
                    }
                }
            } else if ("openGift".equals(action)) {
                if (query != null) {
                    long qdBookId = getBookId(query);
                    // The "roleId" value is passed as the dialog's third constructor argument, and
                    // "type" as the product type.
                    String channels = query.optString("roleId");
                    int productType = query.optInt("type");
                    if (qdBookId != 0) {
                        BigRewardDialog updateDialog = new BigRewardDialog(activityCurrent, qdBookId, channels, productType);
                        updateDialog.setCallBack(donateDialogCallBack, json.optInt("callbackId"));
                        updateDialog.showDialog();
                    }
                }
            } else if ("isInBookshelf".equals(action)) {
                if (query != null) {
                    long qdBookId = getBookId(query);
                    if (qdBookId != 0) {
                        // A reply is sent only for a valid book id. An invalid or missing id
                        // leaves the page with no reply.
                        boolean isInbookSelf = QDBookManager.getInstance().isBookInShelf(qdBookId);
                        JSONObject jo = new JSONObject();
                        jo.put("inBookshelf", isInbookSelf);
                        jo.put("callbackId", json.optInt("callbackId"));
                        callJs("", getResult(jo));
                    }
                }
            } else if ("addToBookshelf".equals(action)) {
                if (query != null) {
                    long qdBookId = getBookId(query);
                    String bookName = query.optString("bookName");
                    String bookAuthor = query.optString("author");
                    String lcn = query.optString("lastChapterName");
                    long lcId = query.optLong("lastChapterId");
                    long lct = query.optLong("lastChapterTime");
                    String bookStatus = query.optString("bookStatus");
                    boolean isWithOpen = query.optBoolean("isWithOpen");
                    query.optString("bookType");
                    // A book id, name and author are all required. The chapter fields may be empty
                    // or 0 and are stored as given. The add result arrives later through onSuccess
                    // or onFailed, which read the final json for the callbackId.
                    if (qdBookId != 0 && !TextUtils.isEmpty(bookName)
                            && !TextUtils.isEmpty(bookAuthor)) {
                        BookItem newItem = new BookItem();
                        newItem.QDBookId = qdBookId;
                        newItem.Author = bookAuthor;
                        newItem.LastChapterName = lcn;
                        newItem.LastChapterId = lcId;
                        newItem.LastChapterTime = lct;
                        newItem.BookName = bookName;
                        // The status is only overwritten when the page supplies one; otherwise
                        // BookItem keeps its default.
                        if (!TextUtils.isEmpty(bookStatus)) {
                            newItem.BookStatus = bookStatus;
                        }
                        QDBookManager.getInstance().AddBook(newItem, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                            @Override
                            public void onSuccess() {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("addToBookshelf", true);
                                    jo.put("callbackId", json.optInt("callbackId"));
                                    callJs("", getResult(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed() {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("addToBookshelf", false);
                                    jo.put("callbackId", json.optInt("callbackId"));
                                    callJs("", getResult(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Outside the validity check, so with isWithOpen the reader opens even when
                    // the add was skipped, including for book id 0.
                    if (isWithOpen) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", qdBookId);
                        Navigator.openReadingActivity(activityCurrent, intent);
                    }
                }
            } else if ("getLatestBook".equals(action)) {
                if (query != null) {
                    // With an empty shelf the reply carries bookName "wrong" and bookId "-1". The
                    // id is sent as a string either way.
                    String bookName = "wrong";
                    long bookId = -1;
                    BookItem ci = QDBookManager.getInstance().getFirstBookInShelf();
                    if (ci != null) {
                        bookName = ci.BookName;
                        bookId = ci.QDBookId;
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("bookId", String.valueOf(bookId));
                    jo.put("bookName", bookName);
                    jo.put("callbackId", json.optInt("callbackId"));
                    callJs("", getResult(jo));
                }
            } else if ("getRecommendBookListLastShare".equals(action)) {
                // intentionally ignored
            } else if ("login".equals(action)) {
                // The login screen opens with request code 99. The reply comes later from the
                // LoginEvent handler, and only when that event has code 1.
                Navigator.openLogin(activityCurrent, 99);
                mIsJssdk = true;
                jssdkCallbackId = callbackId;

            } else if ("checkLogin".equals(action) || "isLogin".equals(action)) {
                BaseActivity baseActivity = (BaseActivity) mRuntime.getActivity();
                JSONObject jo = new JSONObject();
                // The same login state is written under three keys, so a page reading any one of
                // them gets it.
                jo.put("loginState", QDUserManager.getInstance().isLogin());
                jo.put("isLogin", QDUserManager.getInstance().isLogin());
                jo.put("checkLogin", QDUserManager.getInstance().isLogin());
                jo.put("callbackId", json.optInt("callbackId"));
                callJs("", getResult(jo));
            } else if ("openLogin".equals(action)) {
                // The cast requires the host to be a BaseActivity. Otherwise ClassCastException is
                // logged by the catch at the end and no screen opens.
                Navigator.openLogin((BaseActivity) mRuntime.getActivity(), 99);
                mIsJssdk = true;
                jssdkCallbackId = callbackId;

            } else if ("quickLogin".equals(action)) {
                Navigator.quickLogin((BaseActivity) mRuntime.getActivity(), 99);
                mIsJssdk = true;
                jssdkCallbackId = callbackId;
            } else if ("openRecharge".equals(action)) {
                // Opens the recharge screen without sending any reply to the page.
                Navigator.openCharge();
            } else if ("setNavigationRightButton".equals(action)) {
                if (query != null) {
                    String text = query.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        // Copied so every later tap reports the id of the request that added the
                        // button. Taps call the "execCallback" function by name, unlike the empty
                        // name used elsewhere.
                        final int finalCallbackId = callbackId;
                        ((BrowserActivity) mRuntime.getActivity()).setNavigationRightButton(text, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("onclick", "setNavigationRightButton");
                                    jo.put("callbackId", finalCallbackId);
                                    callJs("execCallback", getResult(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } else if ("unsetNavigationRightButton".equals(action)) {
                ((BrowserActivity) mRuntime.getActivity()).removeNavigationRightButton();
            } else if ("share".equals(action)) {
                if (query != null) {
                    JSONObject jsonObject = query;
                    if (jsonObject != null) {
                        // Missing string keys become empty strings, "type" defaults to 0 and "id"
                        // to 0L; all of them are passed to share as they are.
                        String shareUrl = jsonObject.optString("url");
                        String shareTitle = jsonObject.optString("title");
                        String description = jsonObject.optString("desc");
                        String imgUrl = jsonObject.optString("imageUrl");
                        int shareId = jsonObject.optInt("type");
                        long bookId = jsonObject.optLong("id");
                        String channels = jsonObject.optString("channels");
                        ArrayList<String> recommendBookIdList = new ArrayList<>();
                        // Optional list; each element is added as a string to the cover book id
                        // list passed to share.
                        JSONArray coverBookIdArray = jsonObject.optJSONArray("coverBookIdList");
                        if (coverBookIdArray != null) {
                            for (int i = 0; i < coverBookIdArray.length(); i++) {
                                String coverBookId = coverBookIdArray.getString(i);
                                recommendBookIdList.add(coverBookId);
                            }
                        }
                        Activity activity = (Activity) mRuntime.getActivity();
                        // The share outcome comes later as a ShareEvent, answered with
                        // jssdkCallbackId.
                        new SharePluginImpl().share(activity, shareTitle, description, shareUrl, imgUrl, shareId, bookId, recommendBookIdList,channels);
                        mIsJssdk = true;
                        jssdkCallbackId = callbackId;

                    }
                }
            } else if ("shareBook".equals(action)) {
                if (query != null) {
                    JSONObject jsonObject = query;
                    if (jsonObject != null) {
                        // An invalid book id is not filtered here; 0 is passed on to
                        // ShareTo.shareBook.
                        long bookId = getBookId(jsonObject);
                        String channels = jsonObject.optString("channels");
                        ShareTo.shareBook(mRuntime.getActivity(), bookId, channels);
                        mIsJssdk = true;
                        jssdkCallbackId = callbackId;

                    }
                }
            } else if ("shareMedal".equals(action)) {
                if (query != null) {
                    String url = query.optString("url");
                    String shareTitle = query.optString("title");
                    String description = query.optString("desc");
                    String imgUrl = query.optString("imageUrl");
                    String medalName = query.optString("medalName");
                    String receiptTime = query.optString("time");
                    String headImage = query.optString("headImage");
                    String nickName = query.optString("nickName");
                    String channels = query.optString("channels");

                    // 0 means the medal share started. -999 means imageUrl or medalName was empty
                    // and nothing was shared. The reply is sent at once, and because the pending
                    // flag is not set, no ShareEvent reply follows.
                    int code = 0;
                    if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(medalName)) {
                        code = -999;
                    } else {
                        Activity activity = (Activity) mRuntime.getActivity();
                        new SharePluginImpl().shareMedal(activity, shareTitle, description, url, imgUrl, medalName, receiptTime, headImage, nickName, channels);
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("code", code);
                    jo.put("callbackId", json.optInt("callbackId"));
                    callJs("", getResult(jo));
                }
            } else if ("shareWelfare".equals(action)) {
                if (query != null) {
                    JSONObject jsonObject = query;
                    if (jsonObject != null) {
                        String shareUrl = jsonObject.optString("url");
                        String shareTitle = jsonObject.optString("title");
                        String description = jsonObject.optString("desc");
                        String imgUrl = jsonObject.optString("imageUrl");
                        Activity activity = (Activity) mRuntime.getActivity();
                        // Welfare shares go through shareOther, with only url, title, desc and
                        // image url; the outcome again comes back as a ShareEvent.
                        new SharePluginImpl().shareOther(activity, shareTitle, description, shareUrl, imgUrl);
                        mIsJssdk = true;
                        jssdkCallbackId = callbackId;
                    }
                }
            } else if ("showBook".equals(action)) {
                if (query != null) {
                    Activity activity = (Activity) mRuntime.getActivity();
                    final long bookId = getBookId(query);
                    query.optString("bookType");
                    if (bookId != 0) {
                        // handleMain already runs on the main thread, so runOnUiThread runs the
                        // navigation immediately.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Navigator.openBookDetail(activityCurrent, bookId);
                            }
                        });
                    }
                }
            } else if ("monthGearConfList".equals(action)) {
                // The three payment actions below send their replies to the "callback" name given
                // in the request, not to the empty name.
                onRequestMonthGearConfList(json);
            } else if ("monthRecharge".equals(action)) {
                onRequestMonthRecharge(json);
            } else if ("quickRecharge".equals(action)) {
                onRequestQuickRecharge(json);
            } else if ("upgrade".equals(action)) {
                Activity activity = (Activity) mRuntime.getActivity();
                AutoUpdateImpl au = new AutoUpdateImpl(activity);

                // The handler wraps this plugin. handleMessage returns false, so the upgrade
                // messages are not consumed here, and the page gets no reply for "upgrade".
                QDWeakReferenceHandler handler = new QDWeakReferenceHandler(this);
                AutoUpdate.check(mRuntime.getActivity(), au, handler, true);
            } else if ("isLatestVersion".equals(action)) {

                // Copied because the upgrade callbacks fire later. notNeedUpdate answers true; the
                // install and download prompts answer false. The error, dialog and progress
                // callbacks send nothing, so a failed check leaves the page with no reply.
                final int finalCallbackId = callbackId;
                AutoUpdate.AutoUpdateCallBack mCallBack = new AutoUpdate.AutoUpdateCallBack() {
                    /**
                     * 更新本版回调
                     *
                     * @param version
                     *            版本号
                     * @param forceUpgrade
                     *            是否强制更新
                     */
                    public void showApkInstallAlert(final String version, final boolean forceUpgrade) {
                        latestVersionCallBack(false,finalCallbackId);
                    }

                    /**
                     * 更新本版回调
                     *
                     * @param version
                     *            版本号
                     * @param forceUpgrade
                     *            是否强制更新
                     */
                    public void showApkDownloadAlert(Context ctx, final String version, final boolean forceUpgrade) {
                        latestVersionCallBack(false,finalCallbackId);
                    }

                    /**
                     * 版本没有更新回调
                     */
                    public void notNeedUpdate() {
                        latestVersionCallBack(true,finalCallbackId);
                    }

                    /**
                     * 下载新版本请安装提示框
                     *
                     * @param version
                     *            版本号
                     */
                    public void showInstallNotify(final String version) {
                        latestVersionCallBack(false,finalCallbackId);
                    }

                    /**
                     * 下载新版本请等待提示
                     *
                     * @param version
                     *            版本号
                     */
                    public void showDownLoadNotify(final String version) {
                        latestVersionCallBack(false,finalCallbackId);
                    }

                    // Returns false from closeDialog for this page-initiated check.
                    @Override public boolean closeDialog() {
                        return false;
                    }

                    /**
                     * 下载异常
                     */
                    public void downLoadError(int cause, String msg) {

                    }

                    /**
                     * 显示等待框
                     *
                     * @param show
                     *            true : 显示 false：隐藏
                     */
                    public void showWaitDialog(boolean show) {
                    }

                    /**
                     * 下载匹配XML文件失败
                     */
                    public void downXMLFail() {
                    }

                    /**
                     * 显示打开更新包页面
                     */
                    public void showOpenFile() {
                    }

                    @Override
                    public void onNoUpdateDialog() {

                    }

                    /**
                     * APK下载进度回调
                     *
                     * @param allcount
                     *            总大小
                     * @param already
                     *            完成大小
                     */
                    public void onProgress(final long allcount, final long already) {
                    }
                };
                // Same check as "upgrade", but with a WeakReferenceHandler and the callback above,
                // so the result reaches the page.
                WeakReferenceHandler handler = new WeakReferenceHandler(this);
                AutoUpdate.check(mRuntime.getActivity(), mCallBack, handler, true);
            }else if ("saveImage".equals(action)) {
                if (query != null) {
                    // The image address is read from the query's "imgUrl" key.
                    saveImageToAlbum(query.optString("imgUrl"), json);
                }
            }else if("audioPermissionStatus".equals(action)){
                audioStatus(json);
            }else if("audioPermissionRequest".equals(action)){
                audioRequest(json);
            }else if("audioRecordStart".equals(action)){
                audioRecordStart(json);
            }else if("audioRecordStop".equals(action)){
                audioRecordStop(json);
            }else if ("wechatGotoApplet".equals(action)){
                // The reply is always status 0, sent right after gotoApplet returns, even when
                // gotoApplet showed a toast and returned early.
                gotoApplet(query);
                JSONObject jo = new JSONObject();
                jo.put("status", 0);
                jo.put("callbackId", callbackId);
                callJs("", getResult(jo));
            }else if ("rechargeContinuousMonth".equals(action)){
                onContinuityMonthRecharge(json);
            }
        } catch (JSONException e) {
            // JSON and any other failure in a branch are logged. The page gets no reply for that
            // request.
            QDLog.exception(e);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }


    /**
     * 微信小程序跳转
     * @param query
     */
    private void gotoApplet(JSONObject query){
        // The pay SDK is initialised before anything else. A missing messaging app or one too old
        // for the jump ends with a toast and no jump. After that, "appletid", "path" and "env" are
        // all required; a missing key throws, the exception is printed, and no jump happens.
        WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
        Application application = ApplicationContext.getInstance();
        YWPayUtil.initYWPaySDK(MainApplication.getInstance());
        if (!weiXinUtilInstance.isInstalled(application)){
            HXToast.showShortToast(R.string.weixing_not_exisits);
            return;
        }
        if (!weiXinUtilInstance.isVersionSupported(application)){
            HXToast.showShortToast(R.string.weixing_low_version);
            return;
        }
        if (query!=null){
            try {
                String appletId = query.getString("appletid");
                String path = query.getString("path");
                int env = query.getInt("env");
                if (appletId!=null) {
                    WeiXinUtil weiXinUtil = new WeiXinUtil();
                    weiXinUtil.gotoApplet(MainApplication.getInstance(), appletId, path, env);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }


    /**
     * 连续包月 付款
     */

    private void onContinuityMonthRecharge(JSONObject json) {
        // Same flow as onRequestMonthRecharge. The choose-channel screen opens with the user's key
        // and guid, and a PayMonthGearItem is built from the query. The result listener is
        // registered after the screen starts, since the payment result only arrives later.
        com.jaltelio.QDReader.core.log.QDLog.e("method:monthRecharge  json: " + json);

        JSONObject query = json.optJSONObject("query");
        Context context = mRuntime.getActivity();
        final Intent intent = new Intent(context, ChoosePayChannelActivity.class);
        intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
        // NEW_TASK is added to the intent before the activity context starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PayMonthGearItem item = new PayMonthGearItem(query);
        intent.putExtra("payMonthGear", item);
        mRuntime.getActivity().startActivity(intent);

        // PayNotifier holds the request json and hands it back as args. The reply goes to the
        // callback name in args: result 0 on success or -1 on failure, the message, and
        // data.callbackId.
        PayNotifier.registerMonthPayResult(mRuntime.getActivity().getApplication(), json, new PayNotifier.OnJsReceivePayResultListener() {
            @Override
            public void onMonthPayResult(boolean isSuccess, String msg, JSONObject args) {
                try {
                    JSONObject jo = new JSONObject();
                    String callback = args.optString("callback", "");
                    jo.put("result", isSuccess ? 0 : -1);
                    jo.put("msg", msg);
                    JSONObject data = new JSONObject();
                    data.put("callbackId", args.optString("callbackId"));
                    jo.put("data", data);
                    callJs(callback, jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 月票 付款
     */
    private void onRequestMonthRecharge(JSONObject json) {
        // Opens the channel chooser for the gear described by the query, then waits for
        // PayNotifier to report the month payment result.
        com.jaltelio.QDReader.core.log.QDLog.e("method:monthRecharge  json: " + json);
        JSONObject query = json.optJSONObject("query");

        Context context = mRuntime.getActivity();
        final Intent intent = new Intent(context, ChoosePayChannelActivity.class);
        intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PayMonthGearItem item = new PayMonthGearItem(query);
        intent.putExtra("payMonthGear", item);
        mRuntime.getActivity().startActivity(intent);

        // On result, sends {result: 0 for success or -1 otherwise, msg, data: {callbackId}} to the
        // callback name found in args.
        PayNotifier.registerMonthPayResult(mRuntime.getActivity().getApplication(), json, new PayNotifier.OnJsReceivePayResultListener() {
            @Override
            public void onMonthPayResult(boolean isSuccess, String msg, JSONObject args) {
                try {
                    JSONObject jo = new JSONObject();
                    String callback = args.optString("callback", "");
                    jo.put("result", isSuccess ? 0 : -1);
                    jo.put("msg", msg);
                    JSONObject data = new JSONObject();
                    data.put("callbackId", args.optString("callbackId"));
                    jo.put("data", data);
                    callJs(callback, jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 快捷支付 付款
     */
    private void onRequestQuickRecharge(JSONObject json) {
        // A missing query object, or an "amount" that is not a number, throws here. handleMain
        // logs it, no screen opens and no reply is sent.
        com.jaltelio.QDReader.core.log.QDLog.e("method:quickRecharge  json: " + json);
        JSONObject query = json.optJSONObject("query");

        Context context = mRuntime.getActivity();
        final Intent intent = new Intent(context, QuickPayActivity.class);
        intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        intent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Float amount = Float.parseFloat(query.optString("amount", "0"));
        long ywAmount;
        try {
            // An unparsable "ywAmount" is treated as 0, which falls through to deriving it from
            // amount below.
            ywAmount = Long.parseLong(query.optString("ywAmount", "0"));
        } catch (Exception e) {
            e.printStackTrace();
            ywAmount = 0;
        }
        if (ywAmount == 0) {
            // ywAmount is in hundredths of amount, rounded half-up to two decimals first. Example:
            // amount 12.345 → BigDecimal of the float (about 12.3450003) → 12.35 → ×100 → 1235.
            ywAmount = (long) Math.round(new BigDecimal(amount.floatValue()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
        }

        intent.putExtra("amount", amount);
        intent.putExtra("ywAmount", ywAmount);
        mRuntime.getActivity().startActivity(intent);

        // The quick-pay result arrives through the same listener type used for month payments.
        PayNotifier.registerQuickPayResult(mRuntime.getActivity().getApplication(), json, new PayNotifier.OnJsReceivePayResultListener() {
            @Override
            public void onMonthPayResult(boolean isSuccess, String msg, JSONObject args) {
                try {
                    JSONObject jo = new JSONObject();
                    String callback = args.optString("callback", "");
                    jo.put("result", isSuccess ? 0 : -1);
                    JSONObject data = new JSONObject();
                    data.put("callbackId", args.optString("callbackId"));
                    // data.status is 1 on success. On failure it is -1 when there is no message
                    // and 0 when there is one, so the page can tell a plain failure from one with
                    // a reason.
                    if (isSuccess) {
                        data.put("status", 1);
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            data.put("status", -1);
                        } else {
                            data.put("status", 0);
                        }
                    }
                    jo.put("data", data);
                    callJs(callback, jo);
                    com.jaltelio.QDReader.core.log.QDLog.e("method:quickRecharge  result: " + jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取后台配置的包月档次列表
     */
    private void onRequestMonthGearConfList(JSONObject json) {
        com.jaltelio.QDReader.core.log.QDLog.e("method:getMonthGearConfList  json: " + json);
        final JSONObject args = json;
        // Fetches the month-pay gear list from the pay core for the current user's key and guid.
        YWPayCore.getPayInfo(mRuntime.getActivity(), QDUserManager.getInstance().getYWKey(), "" + QDUserManager.getInstance().getYWGuid(), ChargeType.MonthPay, ProductType.Entrant, new PayInfoCallBack() {
            @Override
            public void onSuccess(int state, PayInfoRespItem result) {
                JSONArray ja = result.getMonthGearConfListJsonArray();
                JSONObject jo = new JSONObject();
                try {
                    String callback = args.optString("callback", "");
                    jo.put("result", 0);
                    // A successful reply has result 0, msg "成功" and the gear list under data.
                    jo.put("msg", "成功");
                    JSONObject data = new JSONObject();
                    data.put("monthGearConfList", ja);
                    data.put("callbackId", args.optString("callbackId"));
                    jo.put("data", data);
                    callJs(callback, jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int state, String msg) {
                JSONObject jo = new JSONObject();
                try {
                    String callback = args.optString("callback", "");
                    // On error, result carries the pay core's state code. Putting null into an
                    // org.json object removes the key, so data holds only callbackId.
                    jo.put("result", state);
                    jo.put("msg", msg);
                    JSONObject data = new JSONObject();
                    data.put("monthGearConfList", null);
                    data.put("callbackId", args.optString("callbackId"));
                    jo.put("data", data);
                    callJs(callback, jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getReadingPrefer() {
        // The stored site type defaults to "0", and the result is that value plus one; a stored
        // "1" gives 2. A non-numeric setting throws NumberFormatException to the caller.
        int settingSiteType = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        int type = settingSiteType + 1;
        QDLog.d(TAG + ": sex = " + type);
        return type;
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private long parseQDBookId(String url) {
        long qdBookId = -1;
        try {
            // An id is only read from a URL that contains "bookId" past its first character, the
            // "page/book/detail.html" path and "pkgid" in any case. Example:
            // "page/book/detail.html?pkgId=1&bookId=42" gives 42. Anything else, or an id that
            // does not parse, gives -1.
            if (!TextUtils.isEmpty(url)
                    && url.contains("bookId") && url.contains("page/book/detail.html") && url.toLowerCase().contains("pkgid") && url.indexOf("bookId") > 0) {
                Uri uri = Uri.parse(url);
                String aid_string = uri.getQueryParameter("bookId");
                qdBookId = Long.parseLong(aid_string);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }

        return qdBookId;
    }

    /**
     * 检查版本最新回调
     */
    private void latestVersionCallBack(boolean isLatestVersion, int callbackId) {
        // Sends {latestVersion, callbackId} with the id captured when the check started.
        try {
            JSONObject jo = new JSONObject();
            jo.put("latestVersion", isLatestVersion);
            jo.put("callbackId", callbackId);
            callJs("", getResult(jo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void handleEvent(DismissEvent event) {
        // Dismissal only clears the flag and sends no reply. A result event arriving after that is
        // ignored, because every handler below checks the flag first.
        if (mIsJssdk) {
            mIsJssdk = false;
        }
    }

    @Subscribe
    public void handleEvent(LoginEvent event) {
        // Only code 1 completes a pending login, and the reply carries only the callbackId. Other
        // codes leave the flag set, so further "shareImg" requests keep being dropped.
        if (event.code == 1 && mIsJssdk) {
            mIsJssdk = false;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("callbackId", jssdkCallbackId);
                callJs("", getResult(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void handleEvent(ShareEvent event) {
        // Both outcomes reply only when a flow is pending: success with status 1 and the channel
        // name, failure with status -1 and no channel.
        if (event.getIsSuccess()) {
            if (mIsJssdk) {
                mIsJssdk = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = addShareChannel(jsonObject, event);
                    jsonObject.put("status", 1);
                    jsonObject.put("callbackId", jssdkCallbackId);
                    callJs("", getResult(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (mIsJssdk) {
                mIsJssdk = false;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", -1);
                    jsonObject.put("callbackId", jssdkCallbackId);
                    callJs("", getResult(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Maps the event's channel number to the name the page expects. For example, 2 becomes
     * "wechat". Any other number adds no "channel" key.
     */
    private JSONObject addShareChannel(JSONObject jsonObject, ShareEvent event) throws JSONException {
        if (5 == event.mChannel) {
            jsonObject.put("channel", "weibo");
        } else if (3 == event.mChannel) {
            jsonObject.put("channel", "qq");
        } else if (1 == event.mChannel) {
            jsonObject.put("channel", "wechattimeline");
        } else if (2 == event.mChannel) {
            jsonObject.put("channel", "wechat");
        } else if (4 == event.mChannel) {
            jsonObject.put("channel", "qzone");
        }
        return jsonObject;
    }

    @Subscribe
    public void handleEvent(SignEvent event) {
        // Sign results answer a pending flow with the event's code under "signIn".
        if (mIsJssdk) {
            mIsJssdk = false;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("signIn", event.code);
                jsonObject.put("callbackId", jssdkCallbackId);
                callJs("", getResult(jsonObject));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private long getBookId(JSONObject jsonObject) {
        long bookId = 0;
        try {
            // optString turns a missing key into an empty string and a JSON number into its text.
            // So "123" or 123 gives 123, while a missing, empty or non-numeric value gives 0.
            bookId = Long.parseLong(jsonObject.optString("bookId"));
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return bookId;
    }

    private long getChapterId(JSONObject jsonObject) {
        long chapterId = -1;
        try {
            // Same parsing as getBookId, but falls back to -1, so a chapter id of 0 stays a real
            // value.
            chapterId = Long.parseLong(jsonObject.optString("chapterId"));
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return chapterId;
    }


    /**
     * Only checks the audio permission and never asks for it: status 1 when granted, 0 otherwise.
     * The reply goes to the request's "callback" name.
     */
    private void audioStatus(JSONObject json) {
        try {
            JSONObject jo = new JSONObject();
            if(AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),new String[]
                    {android.Manifest.permission.RECORD_AUDIO}).build())){
                jo.put("status", 1);
            }else {
                jo.put("status", 0);
            }
            jo.put("callbackId", callbackId);
            callJs(json.optString("callback"), getResult(jo));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void audioRequest(final JSONObject jsonObject) {
        try {
            final JSONObject jo = new JSONObject();
            // When the permission is already granted, this answers status 1 at once. Otherwise it
            // asks through the app's permission dialog with the audio title and description
            // strings, and answers 1 if granted or 0 if denied, whether or not the user chose
            // never to be asked again.
            if(AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),new String[]
                    {android.Manifest.permission.RECORD_AUDIO}).build())){
                jo.put("status", 1);
                jo.put("callbackId", callbackId);
                callJs(jsonObject.optString("callback"), getResult(jo));
            }else {
                PermissionsParam param = new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),new String[]
                        {android.Manifest.permission.RECORD_AUDIO})
                        .callback(new RequestPermissionsCallBack() {
                            @Override
                            public void onPermissionsGranted() {
                                try {
                                    jo.put("status", 1);
                                    jo.put("callbackId", callbackId);
                                    callJs(jsonObject.optString("callback"), getResult(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onPermissionsDenied(boolean isNeverAsk) {
                                try {
                                    jo.put("status", 0);
                                    jo.put("callbackId", callbackId);
                                    callJs(jsonObject.optString("callback"), getResult(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .produce(DialogSetting.DialogSettingBuilder.produceBuild(mRuntime.getActivity().getString(R.string.produce_audio_title),
                                mRuntime.getActivity().getString(R.string.produce_audio_desc))).build();
                AppPermissionsUtil.requestPermissions(param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void audioRecordStart(final JSONObject jsonObject) {
        final String callback = jsonObject.optString("callback", "");
        // Without permission, this asks for it. On grant it calls itself again and now takes the
        // recording branch; on denial it sends only a message with no callbackId.
        if(!AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),new String[]
                {android.Manifest.permission.RECORD_AUDIO}).build())){
            PermissionsParam param = new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),new String[]
                {android.Manifest.permission.RECORD_AUDIO})
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                       audioRecordStart(jsonObject);
                    }
                    @Override
                    public void onPermissionsDenied(boolean isNeverAsk) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("msg", "未开启权限");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callJs(callback, getResult(jo));
                    }
                })
                .produce(DialogSetting.DialogSettingBuilder.produceBuild(mRuntime.getActivity().getString(R.string.produce_audio_title),
                        mRuntime.getActivity().getString(R.string.produce_audio_desc))).build();
            AppPermissionsUtil.requestPermissions(param);
        }else {
            // The recorder is created lazily and kept in the static field until audioRecordStop
            // clears it.
            if (mp3Recorder == null) {
                mp3Recorder = new Mp3Recorder();
            }
            try {
                JSONObject jo = new JSONObject();
                // A call made while already recording does not restart the recorder, but still
                // replies with "开始录音".
                if (!mp3Recorder.isRecording()) {
                    // Six random letters plus the current time in milliseconds, e.g. "aBcDeF"
                    // followed by the millis and ".mp3", keeps file names distinct.
                    String fileName = getRandomString() + System.currentTimeMillis() + ".mp3";
                    mp3Recorder.startRecording(QDPath.getAudioPath(), fileName);
                }
                // This reply takes callbackId from the request as a string, not from the int
                // field.
                jo.put("callbackId", jsonObject.optString("callbackId"));
                jo.put("msg", "开始录音");
                callJs(callback, getResult(jo));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds six characters, each picked at random from the 52 letters a–z and A–Z.
     */
    private String getRandomString() {
        //1.定义一个字符串（a-z，A-Z）即52个字母；
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        //2.由Random生成随机数
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        //3.长度为6的字符串
        for (int i = 0; i < 6; ++i) {
            //将产生的随机数作为字符串的下标,产生一个6位的字符串
            int number = random.nextInt(52);
            // nextInt(52) returns 0 to 51, which matches the indexes of the 52-letter string.
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    private void audioRecordStop(JSONObject json) {
        String callback = json.optString("callback", "");
        // With no recorder open, no reply is sent.
        if(QDAppApiPlugin.mp3Recorder!=null){
            QDAppApiPlugin.mp3Recorder.stopRecording();
            // The finished file is read back as Base64, and that text is what the reply carries
            // under "path".
            String mp3 = fileToBase64(QDAppApiPlugin.mp3Recorder.mp3File);
            // Clearing the static field means the next start builds a new recorder.
            QDAppApiPlugin.mp3Recorder = null;
            JSONObject jo = new JSONObject();
            try {
                jo.put("callbackId", callbackId);
                jo.put("path", mp3);
                callJs(callback, getResult(jo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole file as Base64, or null if the file cannot be opened or read.
     * Base64.DEFAULT wraps lines, so the text contains newlines.
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // For a FileInputStream, available() gives the bytes left in the file, so the buffer
            // is sized to the whole file. The count actually read is what gets encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    private void saveImageToAlbum(String url, JSONObject json) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // The storage permission is only checked, never requested. Without it the page
                // gets result -1.
                if (AppPermissionsUtil.checkPermissions(
                        new PermissionsParam.PermissionsParamBuilder(mRuntime.getActivity(),
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}).build())) {
                    DownloadCacheManager.getInstance().loadUrl(url, new DownloadCacheManager.DownloadImageCallback() {
                        @Override
                        public void success(String path) {
                            // The download manager's success path hands back a local path,
                            // reported with result 0. Its error path reports -1 with an empty
                            // path.
                            saveImageReCall(0, path, json);
                        }

                        @Override public void error() {
                            saveImageReCall(-1, "", json);
                        }
                    });
                } else {
                    saveImageReCall(-1, "", json);
                }
            } else {
                // An empty image address fails at once with -1. Any exception in this method is
                // swallowed and sends no reply.
                saveImageReCall(-1, "", json);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends {result, data: {callbackId, path}} straight to the empty callback name without the
     * getResult wrapping used elsewhere. Any failure while building it is swallowed.
     */
    private void saveImageReCall(int result, String path, JSONObject json) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("callbackId", json.optString("callbackId"));
            jo.put("path", path);
            JSONObject response = new JSONObject();
            response.put("result", result);
            response.put("data", jo);
            callJs("", response);
        } catch (Exception e) {
        }
    }

}
