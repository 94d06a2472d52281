/*
 * Exposes sign-in features to the bridge. mapping() registers five route paths, each bound by name
 * to a private method on this instance. The reminder routes read and flip the Hawk key
 * "enable_sign_calendar_remind": after a calendar permission request they add or delete calendar
 * events, and they write the key only when that calendar operation succeeds. The video routes
 * report whether the sign-in reward video should be offered and drive preload, playback and reward
 * posting. Asynchronous routes may return their HBInvokeResult before its data is set from
 * callbacks.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.ads.HXAdUtlis;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.OperationCallBack;
import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.signin.SignManager;
import com.daltetix.util.CalendarReminderUtils;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到模块业务插件
 */
public class SignPlugin implements IHBPlugin {
    /**
     * Repeated mapping() calls put the same keys again, replacing earlier entries rather than
     * adding duplicates.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    private static final String TAG = "SignPlugin";

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/sign/remindStatus", "remindStatus");
        generateInvocation("/sign/changeRemindStatus", "changeRemindStatus");
        generateInvocation("/sign/excitationVideoStatus", "excitationVideoStatus");
        generateInvocation("/sign/gotoLookVideo", "gotoLookVideo");
        generateInvocation("/sign/showSignInDialog", "showSignInDialog");
        return invocationMap;
    }

    /**
     * The handlers are private and never called directly here, so the method-name string is their
     * only link to a route; keep it in step when renaming a handler.
     */
    private void generateInvocation(String path, String methodName) {
        invocationMap.put(path, new HBInvocation(this, methodName));
    }

    /**
     * 获取提醒开关状态
     */
    @SuppressWarnings("unused")
    private HBInvokeResult remindStatus(){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Defaults to false when the key was never written, so a fresh install reports the
        // reminder as off.
        hbInvokeResult.setResultData(Hawk.get("enable_sign_calendar_remind", false));
        return hbInvokeResult;
    }

    /**
     * 改变日历提醒状态
     */
    @SuppressWarnings("unused")
    private  HBInvokeResult changeRemindStatus(){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // A logged-out user gets false with no permission prompt and no calendar change.
        if (QDUserManager.getInstance().isLogin()) {
            // Builds the request on the application context, not an activity, with the calendar
            // permission group and the title and description resources for the explanation dialog.
            PermissionsParam permissionsParam = new PermissionsParam.PermissionsParamBuilder(MainApplication.getInstance(), PermissionsConstant.PERMISSIONS_CALENDAR)
                .callback(new RequestPermissionsCallBack() {
                    @Override
                    public void onPermissionsGranted() {
                        // The toggle runs only once permission is granted, and it sets the result
                        // from its own callbacks.
                        switchCalendarRemindStatus(hbInvokeResult);
                    }

                    @Override
                    public void onPermissionsDenied(boolean isTemporary) {
                        // Any denial, temporary or not, reports false and leaves the stored flag
                        // untouched.
                        hbInvokeResult.setResultData(false);
                    }
                })
                .produce(DialogSetting.DialogSettingBuilder.produceBuild(MainApplication.getInstance().getString(R.string.produce_calendar_title), MainApplication.getInstance().getString(R.string.produce_calendar_desc))).build();
            AppPermissionsUtil.requestPermissions(permissionsParam);
        } else {
            hbInvokeResult.setResultData(false);
        }
        return hbInvokeResult;
    }

    /**
     * 更改签到提醒开关状态
     */
    private void switchCalendarRemindStatus(final HBInvokeResult hbInvokeResult) {
        // The stored flag picks the direction: true removes the reminder and false adds one. The
        // flag is rewritten only in the success callbacks, so a failed calendar operation leaves
        // it as it was.
        boolean value = Hawk.get("enable_sign_calendar_remind", false);
        if (value) {
            CalendarReminderUtils.deleteCalendarEvent(MainApplication.getInstance(), MainApplication.getInstance().getResources().getString(R.string.sign_remind_desc), new OperationCallBack() {
                @Override
                public void success() {
                    Hawk.put("enable_sign_calendar_remind", false);
                    // Records the switch as turned off (0); the add branch sends 1.
                    TogetherStatistic.statisticSignRemindSwitch(0, "auto");
                    // Toasts go through the UI thread because this callback may not run on it.
                    UiThreadUtil.runOnUiThread(() -> HXToast.showShortToast("已关闭提醒"));
                    // Here true means the toggle worked, not that the reminder is on; the new
                    // state is the stored false.
                    hbInvokeResult.setResultData(true);
                }

                @Override
                public void fail() {
                    // A settings dialog is offered only when a live activity exists; with no
                    // activity nothing is shown and no result data is set.
                    Activity activity = MainApplication.getInstance().getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        PermissionsRuntime.getInstance().getBridge().showSecondDialog(activity, AppPermissionsUtil.combineSecondDialog(activity, PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                            @Override
                            public void onAgree() {
                                // Agreeing opens the app's permission settings, and refusing does
                                // nothing.
                                AppPermissionsUtil.jumpToPermissionSetting(MainApplication.getInstance());
                            }

                            @Override
                            public void onRefuse() {
                            }
                        });
                        hbInvokeResult.setResultData(false);
                    }
                }
            });
        } else {
            // Passes the configured sign-check notice list with the same sign_remind_desc text
            // that the delete branch uses.
            CalendarReminderUtils.addCalendarNoticeList(CommonConfigManager.getInstance().getSignCheckNoticeList(), MainApplication.getInstance().getResources().getString(R.string.sign_remind_desc), MainApplication.getInstance(), new OperationCallBack() {
                @Override
                public void success() {
                    Boolean isOpen = true;
                    Hawk.put("enable_sign_calendar_remind", isOpen);
                    TogetherStatistic.statisticSignRemindSwitch(1, "auto");
                    UiThreadUtil.runOnUiThread(()->HXToast.showShortToast("已开启提醒\n每日21：00提醒你"));
                    hbInvokeResult.setResultData(isOpen);
                }

                @Override
                public void fail() {
                    Activity activity = MainApplication.getInstance().getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        PermissionsRuntime.getInstance().getBridge().showSecondDialog(activity, AppPermissionsUtil.combineSecondDialog(activity, PermissionsConstant.PERMISSIONS_CALENDAR), new PermissionsDialogCallBack() {
                            @Override
                            public void onAgree() {
                                AppPermissionsUtil.jumpToPermissionSetting(MainApplication.getInstance());
                            }

                            @Override
                            public void onRefuse() {
                            }
                        });
                        // Same fallback as the delete branch: false is set only when the dialog
                        // could be shown.
                        hbInvokeResult.setResultData(false);
                    }
                }
            });
        }
    }

    /**
     * 获取签到激励视频状态
     */
    @SuppressWarnings("unused")
    private HBInvokeResult excitationVideoStatus(){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // A null config yields true. Otherwise only a signVideoRewardState of exactly 1 gives
        // true, so 0 or 2 give false.
        HXADManager.HXMotivationalVideoADConfigModel model = HXADManager.getInstance().getSignVideoConfig();
        if (model == null) {
            hbInvokeResult.setResultData(true);
        } else {
            boolean needShow = model.signVideoRewardState == 1;
            hbInvokeResult.setResultData(needShow);
        }
        return hbInvokeResult;
    }

    /**
     * 去看视频
     */
    @SuppressWarnings("unused")
    private HBInvokeResult gotoLookVideo(){
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // With no live foreground activity, the method returns false at once and skips the
        // preload.
        final Activity activity = MainApplication.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            hbInvokeResult.setResultData(false);
            return hbInvokeResult;
        }
        // Playback starts only from the preload success callback; a preload failure shows a toast
        // and reports false.
        HXADManager.getInstance().preloadingIncentiveAd(activity, new IRewardVideoDownloadListener() {
            @Override
            public void onSuccess(AdContextInfo adContextInfo) {
                gotoLookViedo(hbInvokeResult);
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                UiThreadUtil.runOnUiThread(()->HXToast.showShortToast("出错啦，请稍后重试"));
                hbInvokeResult.setResultData(false);
            }
        });
        return hbInvokeResult;
    }

    /**
     * Re-reads the current activity because it may have changed during preload. If it is gone, the
     * method returns without setting any result.
     */
    private void gotoLookViedo(final HBInvokeResult hbInvokeResult){
        Activity activity = MainApplication.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the reward and fail callbacks act; the show, complete and close callbacks change
        // nothing.
        HXADManager.getInstance().loadIncentiveAd(activity, new IRewardVideoShowListener() {
            @Override
            public void onShow(AdContextInfo adContextInfo) {

            }

            @Override
            public void onPlayToReward(AdContextInfo adContextInfo) {
                // The reward is posted only once playback reaches the reward point; a network
                // failure shows a toast and reports false.
                HXAdUtlis hxAdUtlis = new HXAdUtlis();
                hxAdUtlis.postReward(new HXAdUtlis.HXADRequestCallback() {

                    @Override
                    public void onFailure(IOException e) {
                        UiThreadUtil.runOnUiThread(() -> HXToast.showShortToast("出错啦，请稍后重试"));
                        hbInvokeResult.setResultData(false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Clears the cached sign video config once the reward post succeeds,
                        // before reporting true.
                        HXADManager.getInstance().clearSignVideoConfig();
                        hbInvokeResult.setResultData(true);
                    }
                });
            }

            @Override
            public void onPlayComplete(AdContextInfo adContextInfo) {

            }

            @Override
            public void onClose(boolean b, AdContextInfo adContextInfo) {

            }

            @Override
            public void onFail(ErrorBean errorBean) {
               UiThreadUtil.runOnUiThread(()->HXToast.showShortToast("出错啦，请稍后重试"));
                hbInvokeResult.setResultData(false);
            }
        });
    }
    @SuppressWarnings("unused")
    private HBInvokeResult showSignInDialog(HBRouteInfo hbRouteInfo){
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> map = hbRouteInfo.getQuery();
        // clickType must be a decimal integer, and a missing or non-numeric value makes parseInt
        // throw NumberFormatException. signInType is false unless it reads "true" in any case. For
        // example, clickType=2&signInType=TRUE gives 2 and true.
        int clickType = Integer.parseInt(map.get("clickType"));
        boolean signInResult = Boolean.parseBoolean(map.get("signInType"));
        Activity activity = MainApplication.getInstance().getActivity();
        // The dialog needs a support FragmentManager, so any other activity type skips it; the
        // result is an empty string in both cases.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            SignManager.getInstance().showSigninDialog(fragmentActivity.getSupportFragmentManager(), clickType, signInResult);
        }
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }
}
