/*
 * Bridges Flutter to native Android features by answering method calls that arrive over a
 * MethodChannel: login and phone binding, image picking and saving, analytics, status bar,
 * bookshelf listing, sharing, membership payment and contracts, calendar reminders, search history
 * and OS version. onMethodCall is the single entry point. It compares call.method against the
 * string constants and either replies on the MethodChannel.Result at once or hands that Result to
 * a helper. The helper replies later from an asynchronous callback: login LiveData, permission
 * prompt, network subscriber, pay SDK or pay broadcast. Activities and contexts are looked up
 * through HxFlutterManager on every use, and the handler instance keeps a bind-phone delegate and
 * a pending picker observer between calls.
 */
package com.daltetix.flutter.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.welvitec.app.wxapi.WechatUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bizdialog.LoginFundToast;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.flutter.FlutterExceptionActivity;
import com.daltetix.flutter.FlutterJsonUtils;
import com.daltetix.flutter.bridge.HxIpc;
import com.daltetix.flutter.dialog.FlutterShareDialog;
import com.daltetix.flutter.dialog.FlutterShareDialogAdapter;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.flutter.model.ImageModel;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.CheckIsLoginBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.WeiXinUtilInstance;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.main.CommunityPoller;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.OperationCallBack;
import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.probation.ProbationManager;
import com.daltetix.router.regexp2.StringUtils;
import com.daltetix.util.BookShelfUtil;
import com.daltetix.util.CalendarReminderUtils;
import com.daltetix.util.Navigator;
import com.daltetix.util.PayNotifier;
import com.daltetix.util.QDSearchSetting;
import com.daltetix.util.StatusBarUtil;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.widget.dialog.CenterDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.PaySimpleCallback;
import com.ixlefen.pay.core.ResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.photo.PhotoPickerUtils;
import com.ixlefen.photo.notify.ImageModelData;
import com.ixlefen.photo.notify.ImgSelectedNotifier;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateful handler: besides the method-name constants it holds the bind-phone delegate and the
 * pending image-picker observer. The same instance has to receive a call and its later callbacks
 * for those fields to mean anything.
 */
public class AppMethodChannelHandler implements MethodChannel.MethodCallHandler {


    //禁用系统手势
    private static final String METHOD_DISABLE_TAB_GESTURE = "tabbar.disableGesture";
    /**
     * Method names are matched with exact String.equals against call.method, so each value must
     * stay identical to the name the Dart side invokes.
     */
    private static final String METHOD_IS_LOGIN = "login.isLogin";
    private static final String METHOD_CHECK_AND_LOGIN = "login.check";
    private static final String METHOD_CHECK_LOGIN_AND_BIND_PHONE = "login.checkAndBindPhone";
    private static final String METHOD_COMMUNITY_UPLOAD_IMAGES = "community.upload.images";
    private static final String METHOD_NOTIFY_COMMUNITY_MESSAGE = "notifyCommunityMessage";
    private static final String METHOD_REQUEST_COMMUNITY_MESSAGE = "requestCommunityMessage";
    private static final String METHOD_UNCATCH_EXCEPTION = "exception.unCatch";
    private static final String METHOD_SAVE_IMAGE = "image.save";
    private static final String METHOD_BI_REPORT = "bi.report";
    private static final String METHOD_HIDDEN_STATUS_BAR = "statusBar.hidden";
    private static final String METHOD_GET_BOOKSHELF_BOOKS = "bookshelf.books";
    private static final String METHOD_SHARE_INVITATION = "share.invitation";


    /**
     * Membership, calendar, search-history and OS-version calls, dispatched by the same equals
     * chain as the names above.
     */
    private static final String MEMBER_BENEFIT_CONFLIST = "member.benefit.conflist";
    private static final String MEMBER_BENEFIT_MONTHPAY = "member.benefit.monthpay";
    private static final String MEMBER_BENEFIT_MONTHPAY_CONTRACT = "member.benefit.monthpay.contract";
    private static final String MEMBER_BENEFIT_CONTRACT_DELETE = "member.benefit.contract.delete";
    private static final String MEMBER_CALENDAR_ADD = "calendar.add";
    private static final String MEMBER_CALENDAR_REMOVE = "calendar.remove";
    private static final String MEMBER_CALENDAR_EXIST = "calendar.exist";
    private static final String METHOD_MEMBER_SQL_SELECTSEARCHHISTORY = "sql.selectSearchHistory";
    private static final String METHOD_MEMBER_OS_VERSION = "os.version";
    private static final String METHOD_MEMBER_BENEFIT_RECEIVE = "member.benefit.receive";

    /**
     * Sign and cancel calls for the pay-later contract, routed to enjoyBeforePaySign and
     * enjoyBeforePayTermination.
     */
    private static final String MEMBER_CREDIT_READ_CONTRACT = "credit.read.contract";
    private static final String MEMBER_CREDIT_READ_CONTRACT_DELETE = "credit.read.contract.delete";

    /**
     * checkBind calls listen() on this delegate right before it opens the bind-phone page.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    /**
     * Non-null only while a picker result is awaited. Its own onChanged resets it to null so the
     * next upload call can register a fresh observer.
     */
    private Observer<List<ImageModelData>> observer;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // call.method is dereferenced directly, so dispatch assumes the channel always supplies a
        // method name.
        final String method = call.method;
        if (method.equals(METHOD_DISABLE_TAB_GESTURE)) {
            // Precondition: the argument must be a Boolean. A null or any other type throws during
            // the cast or the unboxing.
            boolean disableGesture = (boolean) call.arguments;

            HxIpc.getInstance().disableTabGesture(disableGesture);
            // Replies the constant 1 as a plain acknowledgement. The gesture change itself is not
            // reported back.
            result.success(Integer.valueOf(1));
            Logger.e("flutter ", "disableTabGesture: " + disableGesture);

        } else if (method.equals(METHOD_IS_LOGIN)) {
            // Replies the current login state synchronously, without starting any login flow.
            result.success(QDUserManager.getInstance().isLogin());
        } else if (method.equals(METHOD_CHECK_AND_LOGIN)) {
            // When logged out, the forever-observer is registered before quick login starts, so
            // the login outcome cannot be posted before anyone listens.
            if (!QDUserManager.getInstance().isLogin()) {
                LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                    @Override
                    public void onChanged(LoginResult loginResult) {
                        // Only a successful event of type login_in answers true. A failed login,
                        // or a successful event of another type, answers false.
                        if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                        // The observer removes itself after the first event, so each login.check
                        // call replies exactly once and does not leak a forever-observer.
                        LoginResultLiveData.getInstance().removeObserver(this);
                    }
                });
                // Opens the quick-login flow on the Flutter host context. The answer comes only
                // through the LiveData observer above.
                Navigator.quickLogin(getContext(), 0);
            } else {
                result.success(true);
            }
        } else if (method.equals(METHOD_CHECK_LOGIN_AND_BIND_PHONE)) {//登录&绑定
            // Adapts OnBindListener to the channel: success(boolean) becomes result.success, and
            // onError becomes result.error with the same code and message.
            checkLoginAndBind(new OnBindListener() {
                @Override
                public void success(boolean isSuccess) {
                    result.success(isSuccess);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    result.error(errorCode, errorMessage, null);
                }
            });
        } else if (method.equals(METHOD_COMMUNITY_UPLOAD_IMAGES)) {//上传图片
            // maxNum must be present as an integer. A missing value throws when it is unboxed to
            // int.
            int maxNum = (int) call.argument("maxNum");
            Logger.e("flutter ", "community.upload.images: " + maxNum);
            // The picker is launched first. The chosen images come back later through
            // ImgSelectedNotifier, not through this call.
            PhotoPickerUtils.pickPictures(getSafeActivity(getContext()), maxNum, false);
            // Only one observer is registered at a time. A second upload call made while one is
            // pending reuses the existing observer, and that observer holds the first call's
            // Result.
            if (observer == null) {
                observer = new Observer<List<ImageModelData>>() {
                    @Override
                    public void onChanged(List<ImageModelData> data) {
                        // Unregisters and clears the field before replying, so one picker
                        // selection answers one Result and later calls can register again.
                        ImgSelectedNotifier.getInstance().removeObserver(observer);
                        observer = null;
                        ImageModel imageModel = new ImageModel();
                        imageModel.data = data;
                        // Wraps the selected list in an ImageModel and sends it to Flutter as a
                        // Gson JSON string, not as a map.
                        String json = GsonWrap.buildGson().toJson(imageModel);
                        Logger.e("flutter ", "community.upload.images result: " + json);
                        result.success(json);
                    }
                };
                // The current activity is cast to LifecycleOwner for the observation. The cast
                // throws if that activity does not implement it.
                ImgSelectedNotifier.getInstance().observe((LifecycleOwner) MainApplication.getInstance().getActivity(), observer);
            }
        } else if (method.equals(METHOD_NOTIFY_COMMUNITY_MESSAGE)) {//已读
            try {
                // Each flag is false when its argument is missing, null or not a Boolean, so Dart
                // may omit any of them.
                boolean isReadLike = checkBooleanArgus(call, "isReadLike");
                boolean isReadReply = checkBooleanArgus(call, "isReadReply");
                boolean isReadFans = checkBooleanArgus(call, "isReadFans");
                // firstPostNum defaults to 0 when absent. A value that is not an Integer throws
                // ClassCastException, which the catch below swallows.
                Integer idValue = (Integer) call.argument("firstPostNum");
                int firstPostNum = idValue == null ? 0 : idValue;
                CommunityPoller.getInstance().sendAlreadyRead(isReadLike, isReadReply, isReadFans, firstPostNum);

            } catch (Exception e) {
                // Any failure is only printed.
                e.printStackTrace();
            }
        } else if (method.equals(METHOD_REQUEST_COMMUNITY_MESSAGE)) {//重启
            // Restarts the community message poller. Nothing is sent back on the Result.
            CommunityPoller.getInstance().reStart();
        } else if (method.equals(METHOD_UNCATCH_EXCEPTION)) {//flutter未捕获的异常处理
            try {

                // Only the stack text reaches the crash reporter, wrapped as the message of a new
                // Throwable. The exception text is used only by the debug screen.
                String ex = (String) call.argument("exception");
                String stack = (String) call.argument("stack");
                CrashReport.postCatchedException(new Throwable(stack));

                // On debug hosts a full-screen activity also shows the Flutter exception and
                // stack. Other hosts only report it.
                if (Host.isDebugHost()) {
                    FlutterExceptionActivity.launcher(getSafeActivity(HxFlutterManager.getInstance().getRootActivity()), ex, stack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (method.equals(METHOD_SAVE_IMAGE)) {//保存图片
            // The argument is the image path as a plain String.
            String path = (String) call.arguments;

            // Asks for external-storage write permission from the current activity. The
            // DialogSetting supplies the explanation title and text used by the permission flow.
            PermissionsParam param = new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance()
                    .getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .callback(new RequestPermissionsCallBack() {
                        @Override
                        public void onPermissionsGranted() {
                            // After permission is granted, the save runs and its boolean outcome
                            // is forwarded. Any exception thrown while replying is caught and
                            // printed.
                            PhotoPickerUtils.saveImg(AppMethodChannelHandler.this.getContext(), path, success -> {
                                try {
                                    result.success(success);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onPermissionsDenied(boolean hasAlert) {
                            // A denial answers false rather than an error, so Dart sees it the
                            // same way as a failed save.
                            result.success(false);
                        }
                    })
                    .produce(DialogSetting.DialogSettingBuilder
                            .produceBuild(MainApplication.getInstance()
                                            .getString(R.string.produce_external_title),
                                    MainApplication.getInstance()
                                            .getString(R.string.produce_external_desc))).build();
            // Starts the permission flow. The reply always comes from one of the callbacks above.
            AppPermissionsUtil.requestPermissions(param);

        } else if (method.equals(METHOD_BI_REPORT)) {
            // Only a Map argument is reported. Any other argument type is ignored.
            Object arguments = call.arguments;
            if (arguments instanceof Map) {
                Map map = (Map) arguments;

                String event_id = (String) map.get("event_id");

                // Without a non-empty event_id nothing is tracked.
                if (TextUtils.isEmpty(event_id)) {
                    return;
                }
                Logger.e("flutter bi: " + map);

                // Every entry becomes a tracker argument, including event_id itself.
                Set<Map.Entry<String, Object>> entries = map.entrySet();
                try {
                    List<CmfuTrackerArgsItem> list = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : entries) {
                        // Each value is cast to String. For {"event_id":"x","pos":1} the Integer 1
                        // throws ClassCastException, the catch below swallows it, and the whole
                        // event is dropped.
                        CmfuTrackerArgsItem item = new CmfuTrackerArgsItem(entry.getKey(), (String) entry.getValue());
                        list.add(item);
                    }

                    // Sends the collected pairs under event_id, with false as the second argument.
                    CmfuTracker.CmfuTracker(event_id, false, list.toArray(new CmfuTrackerArgsItem[list.size()]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (method.equals(METHOD_HIDDEN_STATUS_BAR)) {//隐藏
            // true or false is passed to StatusBarUtil as the full-screen flag for the current
            // activity.
            boolean hidden = (boolean) call.arguments;
            StatusBarUtil.setFullScreenExtra(getSafeActivity(getContext()), hidden);
            // Replies 0 as an acknowledgement once the flag has been applied.
            result.success(0);
        } else if (method.equals(METHOD_GET_BOOKSHELF_BOOKS)) {//书架书籍
            try {
                // Reads the shelf through QDBookShelfManager with the arguments 0, 0 and false. A
                // null list is answered with an error below.
                ArrayList<BookShelfItem> bookShelfItems = QDBookShelfManager.getBookShelfBooksByDisplayType(0, 0, false);

                if (bookShelfItems != null) {
                    // Builds one map per shelf entry, each with the same eight keys, in shelf
                    // order.
                    List books = new ArrayList();
                    for (BookShelfItem bookShelfItem : bookShelfItems) {
                        BookItem bookItem = bookShelfItem.getBookItem();
                        Map<String, Object> args = new HashMap<>();

                        // The id is sent as a string; for example, a QDBookId of 12345 arrives in
                        // Dart as "12345".
                        args.put("bookId", String.valueOf(bookItem.QDBookId));
                        // isTop is true only when IsTop equals 1. Any other value gives false.
                        args.put("isTop", bookItem.IsTop == 1);
                        // String.valueOf turns a null name into the literal text "null", not a
                        // null value.
                        args.put("bookName", String.valueOf(bookItem.BookName));
                        args.put("updateTime", StringUtil.parseTime(bookItem.LastChapterTime));

                        args.put("authorName", String.valueOf(bookItem.Author));
                        // lastChapter is passed through unchanged and may be null.
                        args.put("lastChapter", bookItem.LastChapterName);
                        args.put("readProcess", BookShelfUtil.getReadStatus(ApplicationContext.getInstance(), bookItem));
                        // Preloaded entries carry the fixed tag text. All other entries get an
                        // empty string.
                        args.put("tag", bookShelfItem.isPreloadBook() ? "推荐" : "");

                        books.add(args);
                    }
                    // The list is wrapped in a map under the key "books".
                    Map<String, Object> args = new HashMap<>();
                    args.put("books", books);
                    result.success(args);
                } else {
                    // A null shelf and any exception both reply with code "-1" and the same
                    // message, so Dart cannot tell them apart.
                    result.error("-1", "getBookshelfError", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.error("-1", "getBookshelfError", null);
            }
        } else if (method.equals(METHOD_SHARE_INVITATION)) {//分享
            Object arguments = call.arguments;
            // Parsing and showing the share dialog happen entirely in showShare.
            showShare(arguments);
        } else if (method.equals(MEMBER_BENEFIT_CONFLIST)) {//权益列表
            // The reply is sent from the pay SDK callback in getMemberBenefitConfListFromNet.
            getMemberBenefitConfListFromNet(result);
        } else if (method.equals(MEMBER_BENEFIT_MONTHPAY) || method.equals(MEMBER_BENEFIT_MONTHPAY_CONTRACT)) {//开通包月
            Object arguments = call.arguments;
            // Non-map arguments are ignored.
            if (arguments instanceof Map) {
                monthRecharge((Map<String, Object>) arguments, result);
            }

        } else if (method.equals(MEMBER_BENEFIT_CONTRACT_DELETE)) {//删除包约
            Object arguments = call.arguments;
            if (arguments instanceof Map) {
                // The reply is sent from the pay SDK callback in deleteContract.
                deleteContract((Map<String, Object>) arguments, result);
            }
        } else if (method.equals(MEMBER_CALENDAR_ADD)) {//订阅日历
            Object arguments = call.arguments;
            // addCalendar casts the arguments to a Map and requests calendar permission before
            // inserting.
            addCalendar(arguments, result);
        } else if (method.equals(MEMBER_CALENDAR_REMOVE)) {
            Object arguments = call.arguments;
            // removeCalendar deletes without asking for permission first and handles refusal in
            // its fail callback.
            removeCalendar(arguments, result);
        } else if (method.equals(MEMBER_CALENDAR_EXIST)) {
            Object arguments = call.arguments;
            // existCalendar asks for permission before querying.
            existCalendar(arguments, result);
        } else if (method.equals(METHOD_MEMBER_BENEFIT_RECEIVE)) {//领取限免卡
            // Forwards the boolean that LoginFundToast reports once its task finishes.
            LoginFundToast.getInstance().executeTask(success -> result.success(success));
        } else if (method.equals(MEMBER_CREDIT_READ_CONTRACT)) {//先享后付
            // The raw arguments are passed on. enjoyBeforePaySign parses them inside its own try.
            enjoyBeforePaySign(call.arguments, result);
        } else if (method.equals(MEMBER_CREDIT_READ_CONTRACT_DELETE)) {//先享后付解约
            enjoyBeforePayTermination(call.arguments, result);
        } else if (method.equals(METHOD_MEMBER_SQL_SELECTSEARCHHISTORY)) {//搜索历史
            // Replies a single string, empty when there is no history.
            result.success(getSearchHisToryByString());
        } else if (method.equals(METHOD_MEMBER_OS_VERSION)) {//系统版本
            // Replies the API level as an int, for example 33 on Android 13.
            result.success(Build.VERSION.SDK_INT);
        } else {
            // Unmatched names answer notImplemented, which Flutter raises on the Dart side as
            // MissingPluginException.
            result.notImplemented();
        }
    }

    /**
     * Reads the stored keys through getSearchKeys(0). A null or empty array returns "" instead of
     * a joined string.
     */
    private String getSearchHisToryByString() {
        QDSearchSetting settingManager = QDSearchSetting.getInstance();
        String[] searchKeys = settingManager.getSearchKeys(0);

        if (searchKeys == null || searchKeys.length == 0)
            return "";

        // The keys are joined through StringUtils.join with "," as the separator argument.
        return StringUtils.join(",", searchKeys);
    }

    /**
     * True only for an actual Boolean true. A missing key, null, the string "true" or the number 1
     * all give false.
     */
    private boolean checkBooleanArgus(MethodCall call, String argus) {
        final Object isReadLike = call.argument(argus);
        return (isReadLike instanceof Boolean) && (boolean) isReadLike;
    }

    /**
     * Uses the same wait-for-login pattern as login.check. A successful login continues into
     * checkBind instead of replying, and a failed or cancelled login reports success(false) rather
     * than an error.
     */
    private void checkLoginAndBind(OnBindListener onBindListener) {
        if (!QDUserManager.getInstance().isLogin()) {
            LoginResultLiveData.getInstance().observeForever(new Observer<LoginResult>() {
                @Override
                public void onChanged(LoginResult loginResult) {
                    if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        checkBind(onBindListener);
                    } else {
                        onBindListener.success(false);
                    }
                    // Self-removal keeps the forever-observer from firing again for later,
                    // unrelated logins.
                    LoginResultLiveData.getInstance().removeObserver(this);
                }
            });
            Navigator.quickLogin(getContext(), 0);
        } else {
            // An already logged-in user goes straight to the binding check.
            checkBind(onBindListener);
        }
    }

    /**
     * Delegates to HxFlutterManager to resolve an Activity from the given context.
     */
    private Activity getSafeActivity(Context context) {
        return HxFlutterManager.getInstance().getSafeActivity(context);
    }

    /**
     * The Flutter host context from HxFlutterManager. Every helper calls this again each time
     * instead of caching it.
     */
    private Context getContext() {
        return HxFlutterManager.getInstance().getContext();
    }


    /**
     * Asks the server whether a phone is bound. If it is, the answer is true. If not, a dialog
     * offers binding. Business and HTTP failures go to onError.
     */
    private void checkBind(OnBindListener onBindListener) {

        RetrofitManager.getInstance().getService(HomeService.class)
                .checkBindPhone()
                .subscribe(new ReadxSubscriber<CheckIsLoginBean>() {
                    @Override
                    protected void onSuccess(CheckIsLoginBean checkIsLoginBean) {
                        if (checkIsLoginBean.isBind) {
                            onBindListener.success(true);
                        } else {
                            // The dialog is built on the activity resolved from the Flutter host
                            // context at response time.
                            Activity activity = AppMethodChannelHandler.this.getSafeActivity(AppMethodChannelHandler.this.getContext());
                            String title = activity.getString(R.string.binding_phone_tips);
                            String negative = activity.getString(R.string.quxiao);
                            String positive = activity.getString(R.string.bind_phone);
                            CenterDialog bindDialog = new CenterDialog(activity)
                                    .setTitle(title).setNegative(negative).setPositive(positive).setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and
                                            // BUTTON_NEGATIVE. The positive path starts the
                                            // delegate and opens the bind-phone URL without
                                            // calling onBindListener here.
                                            if (which == -1) {  //跳转到绑定界面
                                                mBindPhoneDelegate.listen();
                                                Navigator.to(activity, UserApi.getBindPhoneUrl());
                                            } else if (which == -2) {
                                                onBindListener.success(false);
                                            }
                                        }
                                    });
                            // The dialog is shown only while the activity is not finishing.
                            // Otherwise only a log line is written.
                            if (!activity.isFinishing()) {
                                bindDialog.show();
                            } else {
                                QDLog.e("AppMethodChannelHandler", "activity isFinishing");
                            }

                        }
                    }

                    @Override
                    protected void onBizError(HttpResult<CheckIsLoginBean> result) {
                        // super runs first so the subscriber's default business-error handling
                        // still happens.
                        super.onBizError(result);
                        // The numeric business code becomes a string for the channel; for example,
                        // 1001 becomes "1001".
                        onBindListener.onError(result.code + "", result.msg);
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        // Transport failures use the fixed code "-1" with the throwable's message.
                        onBindListener.onError("-1", e.getMessage());
                    }
                });
    }


    /**
     * 添加日历到系统，订阅
     */
    private void addCalendar(Object arguments, MethodChannel.Result result) {
        // Arguments must be a Map with string title and location and a Long time. Dart integers
        // arrive as Long only above the 32-bit range (above 2147483647), so time must be a value
        // of that size to pass the cast.
        final Map map = (Map) arguments;
        final String title = (String) map.get("title");
        final String location = (String) map.get("location");
        final String url = (String) map.get("url");
        final Long time = (Long) map.get("time");

        // The permission dialog texts are read from the activity resolved when the request is
        // built.
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(getContext(), PermissionsConstant.PERMISSIONS_CALENDAR)
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        // Inserts the event with the flag true. Success replies the string "true",
                        // not a boolean.
                        CalendarReminderUtils.addCalendarEvent(AppMethodChannelHandler.this.getContext(), title, location, time, true, new OperationCallBack() {
                            @Override
                            public void success() {
                                result.success("true");
                            }

                            @Override
                            public void fail() {
                                // A failed insert shows the second permission dialog, whose agree
                                // button opens the app's permission settings. The error reply is
                                // sent at once, without waiting for the user's choice.
                                PermissionsRuntime.getInstance().getBridge().showSecondDialog(AppMethodChannelHandler.this.getSafeActivity(AppMethodChannelHandler.this.getContext()), AppPermissionsUtil.combineSecondDialog(AppMethodChannelHandler.this.getSafeActivity(AppMethodChannelHandler.this.getContext()), PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                                    @Override
                                    public void onAgree() {
                                        AppPermissionsUtil.jumpToPermissionSetting(AppMethodChannelHandler.this.getSafeActivity(AppMethodChannelHandler.this.getContext()));
                                    }

                                    @Override
                                    public void onRefuse() {
                                    }
                                });
                                // Every calendar failure uses code "-13001" with the same message,
                                // whatever the cause.
                                result.error("-13001", "系统日历权限未开启，请开启后重试", null);
                            }
                        });
                    }

                    @Override
                    public void onPermissionsDenied(boolean hasAlert) {
                        // A denied permission replies with the same code as a failed insert.
                        result.error("-13001", "系统日历权限未开启，请开启后重试", null);
                    }
                })
                .produce(DialogSetting.DialogSettingBuilder
                        .produceBuild(getSafeActivity(getContext()).getString(R.string.produce_calendar_title), getSafeActivity(getContext()).getString(R.string.produce_calendar_desc)))
                .build());

    }

    /**
     * The Map is read only inside the grant callback, so on denial the arguments are never
     * inspected. beginTime is subject to the same Long cast as the time in addCalendar.
     */
    private void existCalendar(Object arguments, MethodChannel.Result result) {
        AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(getContext(), PermissionsConstant.PERMISSIONS_CALENDAR)
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        boolean exist = false;
                        final Map map = (Map) arguments;
                        final String location = (String) map.get("location");
                        final Long beginTime = (Long) map.get("beginTime");

                        try {
                            // A query exception is reported as the calendar permission error and
                            // returns before the success reply, so only one reply is sent.
                            exist = CalendarReminderUtils.hasInsertedToday(AppMethodChannelHandler.this.getContext(), location, beginTime);
                        } catch (Exception e) {
                            result.error("-13001", "系统日历权限未开启，请开启后重试", null);
                            return;
                        }
                        // Replies true when hasInsertedToday finds an event for this location and
                        // beginTime, otherwise false.
                        result.success(exist);
                    }

                    @Override
                    public void onPermissionsDenied(boolean hasAlert) {
                        result.error("-13001", "系统日历权限未开启，请开启后重试", null);
                    }
                })
                .produce(DialogSetting.DialogSettingBuilder
                        .produceBuild(getSafeActivity(getContext()).getString(R.string.produce_calendar_title), getSafeActivity(getContext()).getString(R.string.produce_calendar_desc)))
                .build());
    }

    /**
     * Deletion runs without a permission request. Refusal is handled only through the fail
     * callback, which shows the settings dialog.
     */
    private void removeCalendar(Object arguments, MethodChannel.Result result) {


        final Map map = (Map) arguments;
        // location is the only argument read.
        final String location = (String) map.get("location");

        CalendarReminderUtils.deleteCalendarEvent(getContext(), location, new OperationCallBack() {
            @Override
            public void success() {
                // Success replies the string "true", matching addCalendar.
                result.success("true");
            }

            @Override
            public void fail() {
                // The settings dialog and the error reply are issued together, as in addCalendar.
                PermissionsRuntime.getInstance().getBridge().showSecondDialog(getSafeActivity(getContext()), AppPermissionsUtil.combineSecondDialog(getSafeActivity(getContext()), PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                    @Override
                    public void onAgree() {
                        AppPermissionsUtil.jumpToPermissionSetting(getSafeActivity(getContext()));
                    }

                    @Override
                    public void onRefuse() {
                    }
                });
                result.error("-13001", "系统日历权限未开启，请开启后重试", null);
            }
        });
    }

    /**
     * All fields are cast to String, so a non-string value throws and the catch below drops the
     * dialog. The share row gets four targets in probation mode and five otherwise, and the second
     * row holds either delete or report.
     */
    private void showShare(Object object) {
        if (object instanceof Map) {
            try {
                Map map = (Map) object;
                String isOwn = (String) map.get("isOwn");
                String imageUrl = (String) map.get("imageUrl");
                String postId = (String) map.get("postId");
                String title = (String) map.get("title");
                String content = (String) map.get("content");
                String isVideo = (String) map.get("isVideo");
                String contextKey = (String) map.get("contextKey");

                FlutterShareDialog dialog = new FlutterShareDialog(HxFlutterManager.getInstance().getSafeActivity(getContext()));

                // The list is created with an initial capacity of 10.
                List<FlutterShareDialogAdapter.Item> shareItems = new ArrayList<FlutterShareDialogAdapter.Item>(10);
                shareItems.add(new FlutterShareDialogAdapter.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                shareItems.add(new FlutterShareDialogAdapter.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                // The extra share target is added only when probation mode is off.
                if (!ProbationManager.getInstance().isProbationMode()) {
                    shareItems.add(new FlutterShareDialogAdapter.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                }
                shareItems.add(new FlutterShareDialogAdapter.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                shareItems.add(new FlutterShareDialogAdapter.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));

                List<FlutterShareDialogAdapter.Item> reportItems = new ArrayList<FlutterShareDialogAdapter.Item>();

                // isOwn of "1", in any letter case, shows the delete entry. Any other value,
                // including null, shows report.
                if ("1".equalsIgnoreCase(isOwn)) {
                    reportItems.add(new FlutterShareDialogAdapter.Item(8994, R.drawable.ic_icon_delete, R.string.delete));
                } else {
                    reportItems.add(new FlutterShareDialogAdapter.Item(8995, R.drawable.ic_icon_report, R.string.report));
                }
                // Item ids are passed through to the dialog adapter, which decides what each id
                // does.
                dialog.bindShareItem(shareItems, reportItems);
                dialog.setShareData(imageUrl, postId, title, content, isVideo, contextKey);
                dialog.showDialog();

                // The share statistic is recorded after showDialog returns, with "button" as its
                // argument.
                TogetherStatistic.statisticPostDetailShare("button");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //权益列表
    private void getMemberBenefitConfListFromNet(MethodChannel.Result result) {

        // getYWGuid() + "" converts the guid to a string for the SDK, the same way every pay call
        // in this class does.
        String ywKey = QDUserManager.getInstance().getYWKey();
        String ywGuid = QDUserManager.getInstance().getYWGuid() + "";
        YWPayCore.getPayInfo(ApplicationContext.getInstance()
                , ywKey
                , ywGuid
                , true, true, new PayInfoCallBack() {
            @Override
            public void onSuccess(int i, PayInfoRespItem payInfoRespItem) {
                // Only the month-gear config array is forwarded, converted by FlutterJsonUtils
                // into Java lists and maps that the channel codec can encode.
                JSONArray monthGearConfListJsonArray = payInfoRespItem.getMonthGearConfListJsonArray();
                if (monthGearConfListJsonArray != null) {
                    try {
                        List<Object> objects = FlutterJsonUtils.convertJsonToArray(monthGearConfListJsonArray);
                        result.success(objects);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing array and a conversion failure both reply "-1" with the
                        // message "error".
                        result.error("-1", "error", null);
                    }
                } else {
                    result.error("-1", "error", null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The SDK's own error code is dropped. Dart always receives "-1" with the SDK
                // message.
                result.error("-1", msg, null);
            }
        });
    }

    //开通包约
    private void monthRecharge(Map<String, Object> arguments, MethodChannel.Result result) {
        // Application context, used both to start the pay activity and to register for the pay
        // result.
        final Application instance = ApplicationContext.getInstance();
        JSONObject jsonObject = null;
        try {
            // Converts the Flutter map into the JSONObject that PayMonthGearItem is built from.
            jsonObject = FlutterJsonUtils.convertMapToJson(arguments);
        } catch (Exception e) {
            e.printStackTrace();
            result.error("-1", e.getMessage(), null);
        }
        // Stops here. When conversion threw, the error reply has already been sent above.
        if (jsonObject == null) {
            return;
        }

        Intent intent = new Intent(ApplicationContext.getInstance(), ChoosePayChannelActivity.class);
        intent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
        intent.putExtra("ywGuid", QDUserManager.getInstance().getYWGuid()+"");
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The selected gear travels to ChoosePayChannelActivity as an intent extra, together with
        // the user key and guid.
        intent.putExtra("payMonthGear", new PayMonthGearItem(jsonObject));
        instance.startActivity(intent);

        //监听
        PayNotifier.registerMonthPayResult(instance, result, new PayNotifier.OnReceiverListener<MethodChannel.Result>() {
            @Override
            public void onMonthPayResult(boolean success, String desc, MethodChannel.Result param) {
                if (success) {
                    result.success(desc);
                    // A successful payment also posts RechargeEvent(1) on the event bus after
                    // replying.
                    BusProvider.getInstance().post(new RechargeEvent(1));
                } else {
                    // A failed payment replies "-1" with the description supplied by PayNotifier.
                    result.error("-1", desc, null);
                }
            }
        });
    }

    //删除包约
    private void deleteContract(Map<String, Object> arguments, MethodChannel.Result result) {
        final Application instance = ApplicationContext.getInstance();
        // contractCode must arrive as a String of digits. null is rejected just below, while a
        // non-numeric value such as "abc" makes Long.parseLong throw NumberFormatException.
        final String contractCode = (String) arguments.get("contractCode");

        if (contractCode == null) {
            result.error("-1", "contractCode null", null);
            return;
        }

        YWPayCore.deleteContractOrder(instance, QDUserManager.getInstance().getYWKey(),
                QDUserManager.getInstance().getYWGuid() + "", Long.parseLong(contractCode), new ResultCallBack<String>() {
                    @Override
                    public void onSuccess(int code, String data) {
                        // Success replies the fixed string "yes". The data string from the SDK is
                        // not forwarded.
                        result.success("yes");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The SDK error code is forwarded as a string together with its message.
                        result.error(code + "", msg, null);
                    }
                });


    }

    /**
     * 先享后付开通
     */
    private void enjoyBeforePaySign(Object arguments, MethodChannel.Result result) {
        try {
            WeiXinUtilInstance weiXinUtilInstance = new WeiXinUtilInstance();
            Context context = ApplicationContext.getInstance();
            // The pay SDK is initialised on every call before anything else runs.
            YWPayUtil.initYWPaySDK(MainApplication.getInstance());

            //微信兼容性检测
            if (!weiXinUtilInstance.isInstalled(context)) {
                HXToast.showShortToast(R.string.weixing_not_exisits);
                result.error("-90", context.getString(R.string.weixing_not_exisits), null);
                return;
            }

            if (!weiXinUtilInstance.isVersionSupported(context)) {
                HXToast.showShortToast(R.string.weixing_low_version);
                result.error("-90", context.getString(R.string.weixing_low_version), null);
                return;
            }

            Map map = (Map) arguments;
            // amount arrives as a String and is parsed as a float; for example, "15.00" gives
            // 15.0f. A missing or non-numeric value throws into the catch, which replies "-9".
            final float amount = Float.parseFloat((String) map.get("amount"));
            final String productId = (String) map.get("productId");
            final Integer ywAmount = (Integer) map.get("ywAmount");
            final Integer channelType = (Integer) map.get("channelType");
            final Integer channelId = (Integer) map.get("channelId");
            final Integer productType = (Integer) map.get("productType");


            // The order is placed only after an openId is obtained. The surrounding try covers
            // only code that runs before getOpenId returns, not these callbacks.
            WechatUtils.getInstance().getOpenId(context, new WechatUtils.WeiXinUtilCallback() {
                @Override
                public void onSuccess(int code, String openId) {
                    // Builds the order from the user key, the guid string, channelId, channelType,
                    // ywAmount and amount, then adds productType and productId.
                    PayParamItem payParamItem = new PayParamItem(QDUserManager.getInstance().getYWKey(),
                            QDUserManager.getInstance().getYWGuid() + "", channelId, channelType, ywAmount, amount);
                    payParamItem.setProductType(productType);
                    payParamItem.setProductId(productId);

                    YWPayCore.scoreOrder(context, openId, payParamItem, new PaySimpleCallback() {
                        @Override
                        public void onSuccess() {
                            // Success replies an empty string.
                            result.success("");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            result.error(code + "", msg, null);

                            // Every order error is replied. A toast is shown for every code except
                            // -2.
                            if (code != -2)
                                HXToast.showShortToast(msg);
                        }
                    });
                }

                @Override
                public void onFail(int code, String info) {
                    // A failed openId lookup forwards its code and info as the channel error.
                    result.error(code + "", info, null);
                }
            });
        } catch (Exception e) {
            // Any synchronous failure, such as a bad cast or parse, replies "-9" and shows the
            // same message as a toast.
            result.error("-9", "参数错误", null);
            HXToast.showShortToast("参数错误");
        }
    }

    /**
     * 先享后付解约
     */
    private void enjoyBeforePayTermination(Object arguments, MethodChannel.Result result) {
        // Arguments must be a Map. channelType + "" turns a missing value into the text "null",
        // and 2 into "2".
        final Map map = (Map) arguments;
        final String remark = (String) map.get("remark");
        final Integer channelType = (Integer) map.get("channelType");
        final String contractCode = (String) map.get("contractCode");

        YWPayCore.completeScoreOrder(ApplicationContext.getInstance(),
                QDUserManager.getInstance().getYWKey(),
                QDUserManager.getInstance().getYWGuid() + "",
                channelType + "",
                contractCode,
                remark,
                new ResultCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        // The SDK's JSONObject is replied as a JSON string rather than a map.
                        result.success(jsonObject.toString());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors are shown to the user as a toast and also returned to Dart with
                        // the code as a string.
                        HXToast.showShortToast(msg);
                        result.error(code + "", msg, null);
                    }
                });
    }

    /**
     * Outcome of the login-and-bind flow. success(false) covers a failed login and a declined
     * binding dialog. onError covers failures of the bind-status request.
     */
    private interface OnBindListener {
        void success(boolean isSuccess);

        void onError(String errorCode, String errorMessage);
    }
}
