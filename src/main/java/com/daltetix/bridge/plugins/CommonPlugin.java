/*
 * Exposes ten bridge routes covering the bookshelf, device name, teen mode, image picking,
 * calendar reminders, coupons, toasts and personalization consent. mapping() binds each route path
 * to a private handler named by string, and each handler reads the route's query map and returns
 * an HBInvokeResult. Most handlers fill the result before returning. pickPictures fills it later
 * from the picker callback, and the two consent handlers never set result data. Calendar reminders
 * chain from remindOpen through a permission request to either addCalendarNotice or
 * finishRemindMission, with the Hawk flag "enable_sign_calendar_remind" choosing the path.
 */
package com.daltetix.bridge.plugins;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.OperationCallBack;
import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.util.CalendarReminderUtils;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.photo.PhotoPicker;
import com.ixlefen.photo.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用操作类
 */
public class CommonPlugin implements IHBPlugin {
    private static final String TAG = "CommonPlugin";
    /**
     * Filled by mapping(); repeated calls overwrite the same ten keys.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/book/add", "addBookToShelf");
        generateInvocation("/book/isInBookShelf", "isInBookShelf");
        generateInvocation("/coupon/select", "couponSelect");
        generateInvocation("/check/remind/open", "remindOpen");
        generateInvocation("/pick/image/crop", "pickPictures");
        generateInvocation("/teenmode/status", "isTeenMode");
        generateInvocation("/device/deviceName", "deviceName");
        generateInvocation("/toast/nativeShortToast", "nativeShortToast");
        generateInvocation("/privacy/individualizeRecommendChange", "individualizeRecommendChange");
        generateInvocation("/privacy/individualizeAdvertisementChange", "individualizeAdvertisementChange");
        return invocationMap;
    }

    /**
     * Each handler is found by its string name and no method in this class calls it directly, so a
     * renamed handler must be renamed here too.
     */
    private void generateInvocation(String api, String method) {
        invocationMap.put(api, new HBInvocation(this, method));
    }

    private HBInvokeResult deviceName() {
        Log.d(TAG, "deviceName");
        HBInvokeResult<Map<String, String>> result = new HBInvokeResult<>();
        Map<String, String> map = new HashMap<>();
        // Only the manufacturer string from the platform build info is sent, not the model.
        map.put("deviceName", Build.MANUFACTURER);
        result.setResultData(map);
        return result;
    }

    private HBInvokeResult isInBookShelf(HBRouteInfo routeInfo) {
        Log.d(TAG, "isInBookShelf");
        HBInvokeResult<Map<String, Integer>> result = new HBInvokeResult<>();
        Map<String, String> query = routeInfo.getQuery();
        Map<String, Integer> map = new HashMap<>();
        // Status 0 is the answer when there is no query. With a query, bookId must parse as a
        // long, and for example "1024" gives 1 only if the shelf holds that id.
        int status = 0;
        map.put("status", status);
        if (query != null) {
            String bookId = query.get("bookId");
            boolean isInBookShelf = QDBookManager.getInstance().isBookInShelf(Long.parseLong(bookId));
            status = isInBookShelf ? 1 : 0;
            map.put("status", status);
        }

        result.setResultData(map);

        return result;
    }

    private HBInvokeResult isTeenMode() {
        Log.d(TAG, "isTeenMode");
        HBInvokeResult<Map> result = new HBInvokeResult<>();
        Map<String, Integer> map = new HashMap<>();
        // 1 when teenager mode is on, otherwise 0.
        map.put("status", TeenagerManager.getInstance().isOpenTeenagerMode() ? 1 : 0);
        result.setResultData(map);
        return result;
    }

    private HBInvokeResult pickPictures(HBRouteInfo routeInfo) {
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> query = routeInfo.getQuery();
        if (query != null) {
            String maxCount = query.get("maxCount");
            String needClip = query.get("needClip");
            PhotoPickerActivity.onSelectedResult callBack = new PhotoPickerActivity.onSelectedResult() {
                @Override
                public void onResult(ArrayList<String> arrayList) {
                    Map resultMap = new HashMap();
                    // Only the first chosen path is reported; a null or empty list gives an empty
                    // path.
                    if (arrayList != null && arrayList.size() != 0) {
                        resultMap.put("path", arrayList.get(0));
                    } else {
                        resultMap.put("path", "");
                    }
                    hbInvokeResult.setResultData(resultMap);
                }
            };
            // maxCount must parse as an int, and cropping is requested only for single picks. For
            // example, maxCount "1" with needClip "true" in any letter case crops, while maxCount
            // "3" never crops whatever needClip says.
            PhotoPicker.builder()
                    .setPhotoCount(Integer.parseInt(maxCount))
                    .setShowCamera(false)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .setNeedClip(Integer.parseInt(maxCount) == 1 && Boolean.parseBoolean(needClip))
                    .startWithCallBack(MainApplication.getInstance().getActivity(), callBack);
        } else {
            hbInvokeResult.setResultData("");
        }
        // When a query exists this returns before the user picks, and the callback sets the data
        // on this same object afterwards.
        return hbInvokeResult;
    }

    private HBInvokeResult remindOpen() {
        HBInvokeResult<Object> result = new HBInvokeResult<>();
        // The flag stays false until addCalendarNotice stores true. The first use asks for
        // calendar permission and then adds the notices, while later uses ask again and then call
        // finishRemindMission through HomeService.
        if (!(Boolean) Hawk.get("enable_sign_calendar_remind", false)) {
            AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance().getActivity(), PermissionsConstant.PERMISSIONS_CALENDAR)
                    .callback(new RequestPermissionsCallBack() {
                        @Override
                        public void onPermissionsGranted() {
                            addCalendarNotice();
                        }

                        @Override
                        public void onPermissionsDenied(boolean isAlways) {

                        }
                    }).produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getActivity().getString(R.string.produce_calendar_title),
                            MainApplication.getInstance().getActivity().getString(R.string.produce_calendar_desc)))
                    .build());
        } else {
            AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance().getActivity(), PermissionsConstant.PERMISSIONS_CALENDAR)
                    .callback(new RequestPermissionsCallBack() {
                        @Override
                        public void onPermissionsGranted() {
                            //可以使用一些权限了
                            finishRemindMission();
                        }

                        @Override
                        public void onPermissionsDenied(boolean isAlways) {

                        }
                    }).produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getActivity().getString(R.string.produce_calendar_title),
                            MainApplication.getInstance().getActivity().getString(R.string.produce_calendar_desc)))
                    .build());

        }
        // Set whichever branch ran and whether or not permission is granted, since the permission
        // flow completes after this returns and denials are ignored.
        result.setResultData("");
        return result;
    }


    private void finishRemindMission() {
        // Only the request is fired: success does nothing and errors go to the ReadxSubscriber
        // base handling.
        RetrofitManager.getInstance().getService(HomeService.class).finishRemindMission().subscribe(new ReadxSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onBizError(HttpResult<Object> t) {
                super.onBizError(t);
            }

            @Override
            protected void onSuccess(Object result) {

            }
        });
    }

    private void addCalendarNotice() {
        // With no current activity nothing happens, not even setting the flag.
        if (null != MainApplication.getInstance().getActivity()) {
            // The flag is stored before the notices are added, so even if adding fails, the next
            // remindOpen takes the finishRemindMission branch.
            Hawk.put("enable_sign_calendar_remind", true);
            CalendarReminderUtils.addCalendarNoticeList(CommonConfigManager.getInstance().getSignCheckNoticeList(), MainApplication.getInstance().getActivity().getResources().getString(R.string.sign_remind_desc), MainApplication.getInstance().getActivity(), new OperationCallBack() {
                @Override
                public void success() {
                    HXToast.showShortToast("已开启提醒\n每日21：00提醒你");
                }

                // On failure a second dialog explains the calendar permission. Agreeing opens the
                // app's permission settings, and refusing does nothing.
                @Override
                public void fail() {
                    //二次弹窗前置，提醒用户开启对应权限
                    PermissionsRuntime.getInstance().getBridge().showSecondDialog(MainApplication.getInstance().getActivity(), AppPermissionsUtil.combineSecondDialog(MainApplication.getInstance().getActivity(), PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                        @Override
                        public void onAgree() {
                            AppPermissionsUtil.jumpToPermissionSetting(MainApplication.getInstance().getActivity());
                        }

                        @Override
                        public void onRefuse() {
                        }
                    });
                }
            });
        }
    }

    private HBInvokeResult couponSelect(HBRouteInfo routeInfo) {
        HBInvokeResult<Map> result = new HBInvokeResult<>();
        Map<String, Integer> map = new HashMap<>();
        Map<String, String> query = routeInfo.getQuery();
        int status = 0;
        // Status stays 0 unless couponId, detailId and bookId are all non-empty. Then it becomes 1
        // and the ShowBookEvent is posted to the bus on the main thread, after this method has
        // returned.
        map.put("status", status);
        if (query != null) {
            final String couponId = query.get("couponId");
            final String detailId = query.get("detailId");
            final String bookId = query.get("bookId");
            if (!TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(detailId) && !TextUtils.isEmpty(bookId)) {
                status = 1;
                map.put("status", status);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new ShowBookEvent(3, couponId, detailId, bookId));
                    }
                });
            }
        }

        result.setResultData(map);
        return result;
    }

    private HBInvokeResult addBookToShelf(HBRouteInfo routeInfo) {
        Log.d(TAG, "addBookToShelf");
        HBInvokeResult<String> result = new HBInvokeResult<>();
        Map<String, String> query = routeInfo.getQuery();
        boolean isSuccess = false;
        if (query != null) {
            String bookId = query.get("bookId");
            String bookName = query.get("bookName");
            String authorName = query.get("author");
            // An empty id or the literal "0" skips the add, so isSuccess stays false; any other id
            // must parse as a long.
            if (!TextUtils.isEmpty(bookId) && !bookId.equals("0")) {
                BookItem bookItem = new BookItem();
                bookItem.QDBookId = Long.parseLong(bookId);
                bookItem.Author = authorName;
                bookItem.BookName = bookName;
                isSuccess = QDBookManager.getInstance().AddBook(bookItem, false, null);
            }
        }

        if (isSuccess) {
            result.setResultData("");
        } else {
            // Failure is reported by placing a Throwable in the result data instead of the empty
            // string.
            result.setResultData(new Throwable("加入书架失败"));
        }
        return result;
    }

    private HBInvokeResult nativeShortToast(HBRouteInfo routeInfo) {
        HBInvokeResult<String> result = new HBInvokeResult<>();
        Map<String, String> query = routeInfo.getQuery();
        // Whatever msg holds is shown as a short toast, and the result is always the empty string.
        String msg = query.get("msg");
        HXToast.showShortToast(msg);
        result.setResultData("");
        return result;
    }

    private HBInvokeResult individualizeRecommendChange(HBRouteInfo routeInfo) {
        HBInvokeResult<String> result = new HBInvokeResult<>();
        Map<String, String> map = routeInfo.getQuery();
        try {
            // Only status 1 turns the setting on and any other integer turns it off. A missing or
            // non-numeric status is logged through CosXLog and leaves the setting untouched. No
            // result data is set either way.
            int status = Integer.parseInt(map.get("status"));
            HXADManager.getInstance().saveIndividualizeRecommend(status == 1);
        } catch (Exception e) {
            CosXLog.e(TAG,"individualizeRecommendChange setPersonalRecommendationConsent: " + Log.getStackTraceString(e));
        }

        return result;
    }

    private HBInvokeResult individualizeAdvertisementChange(HBRouteInfo routeInfo) {
        HBInvokeResult<String> result = new HBInvokeResult<>();
        Map<String, String> map = routeInfo.getQuery();
        try {
            int status = Integer.parseInt(map.get("status"));
            HXADManager.getInstance().saveIndividualizeAdvertisement(status == 1);
            // The ad SDK receives the value read back from HXADManager after saving, not the
            // parsed boolean directly.
            YWMediationAds.setPersonalRecommendationConsent(HXADManager.getInstance().getIndividualizeAdvertisement());
        } catch (Exception e) {
            CosXLog.e(TAG,"individualizeAdvertisementChange setPersonalRecommendationConsent: " + Log.getStackTraceString(e));
        }

        return result;
    }
}
