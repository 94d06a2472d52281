/*
 * Handles React Native navigation calls. open routes through Navigator, and openWeb starts
 * BrowserActivity with either a POST body or a query string. close either posts a QDRNEvent or
 * pops a root tag, and setRootPaths replaces the shared RNRouterHelper.RN_ROOT_PATHS list. A
 * bottom-tab click maps its path to one of four tabs, and showPopupDialog decides whether a
 * must-show popup appears; only when it emits false is the vast rewards message shown. onPageFocus
 * logs the route and stores it with CrashHelper.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.UiThreadUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.RootTagManager;
import com.daltetix.bizdialog.MustPopupDialog;
import com.daltetix.pages.gifts.manager.VastRewardsManager;
import com.daltetix.rn.utils.RNRouterHelper;
import com.daltetix.util.CrashHelper;
import com.daltetix.util.Navigator;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.belveren.event.QDRNEvent;
import com.ixlefen.reactnative.bridge.inject.INavigationPlugin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class NavigationPluginImpl extends INavigationPlugin {
    /**
     * Holds the last popup created; it is checked on the UI thread so that a popup still showing
     * blocks a new one on a later tab click.
     */
    MustPopupDialog mustPopupDialog;

    @Override
    public void open(Context activityContext, String navigationKey, String argument) {
        if (activityContext == null) {
            return;
        }
        Navigator.to(activityContext, argument, navigationKey);
    }

    @Override
    public void openWeb(Activity activity, String navigationKey, String argument, String url, String postArgument) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // argument picks the mode: "POST" sends postArgument as postBody with a refresh flag, and
        // any other value appends postArgument to the url as a query.
        if (argument.equals("POST")) {
            intent.putExtra("Url", url);
            if (!TextUtils.isEmpty(postArgument)) {
                intent.putExtra("postBody", postArgument);
                intent.putExtra("isShowRefresh", true);
            }
        } else {
            // An empty url leaves Url unset on the intent, but the activity is still started.
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(postArgument)) {
                    // Example: "/a?b=1" with postArgument "c=2" becomes "/a?b=1&c=2", and "/a"
                    // becomes "/a?c=2".
                    if (url.contains("?")) {
                        url += "&" + postArgument;
                    } else {
                        url += "?" + postArgument;
                    }
                }
                intent.putExtra("Url", url);
            }
        }
        activity.startActivity(intent);
    }

    @Override
    public void close(int nextPageReactTag, Promise promise, boolean isGoBack) {
        // A forward close posts event id 101 with the next page's react tag and resolves with
        // null; a go-back only removes the top root tag and does not touch the promise.
        if (!isGoBack) {
            QDRNEvent event = new QDRNEvent();
            event.setEventId(101);
            event.setReactTag(nextPageReactTag);
            BusProvider.getInstance().post(event);
            promise.resolve(null);
        } else {
            RootTagManager.getInstance().removeUpRootTag();
        }
    }

    @Override
    public void setRootPaths(ArrayList<String> paths) {
        // The list is cleared first, so a null argument leaves no root paths at all.
        RNRouterHelper.RN_ROOT_PATHS.clear();
        if (paths != null) {
            RNRouterHelper.RN_ROOT_PATHS.addAll(paths);
        }
    }

    /**
     * 点击bottom tab的回调
     */
    @Override
    public void onTabClick(Activity activity, String path) {
        String tabPath = null;
        // Matching is by prefix and the first match wins, so "/store/detail" maps to "/store"; any
        // unmatched path shows no popup and no rewards message.
        if (path.startsWith("/bookshelf")) {
            tabPath = "/bookshelf";
        } else if (path.startsWith("/store")) {
            tabPath = "/store";
        } else if (path.startsWith("/welfare")) {
            tabPath = "/welfare";
        } else if (path.startsWith("/my")) {
            tabPath = "/my";
        } else {//不能识别该path，return
            return;
        }

        final String positionName = tabPath;
        // The subscriber gets one Boolean per click: true only if a must-show popup was opened.
        showPopupDialog(activity, tabPath).subscribeOn(AndroidSchedulers.mainThread()).subscribe(haveShowDialog -> {
            //是否弹出了强制弹窗，如果没有，则去弹出红包弹窗
            if (!haveShowDialog) {
                VastRewardsManager.getInstance().showVastRewardMessage(activity, positionName);
            }
        });
    }

    private Observable<Boolean> showPopupDialog(Activity activity, String tabPath) {
        return Observable.create(emitter -> {
            // Each setting holds the md5 of the last popup shown on that tab; a popup whose md5
            // matches any of the four counts as already shown, whichever tab it was saved under.
            String bookshelfSetting = QDConfig.getInstance().GetSetting("/bookshelf_popup_time", "");
            String storeSetting = QDConfig.getInstance().GetSetting("/store_popup_time", "");
            String welfareSetting = QDConfig.getInstance().GetSetting("/welfare_popup_time", "");
            String mySetting = QDConfig.getInstance().GetSetting("/my_popup_time", "");

            MustPopupInfo.Item mustPopItem = WelfareState.getInstance().getMustPopItem(tabPath);

            // The popup item must belong to the clicked tab; otherwise false is emitted.
            if (mustPopItem != null && tabPath.equals(mustPopItem.mPositionName)) {
                String md5 = mustPopItem.md5;
                long startTime = mustPopItem.mStartTime;
                long endTime = mustPopItem.mEndTime;

                if (!bookshelfSetting.equals(md5) && !storeSetting.equals(md5) && !welfareSetting.equals(md5) && !mySetting.equals(md5)) {
                    long currentTime = System.currentTimeMillis();
                    // The window is inclusive, so a current time equal to mStartTime or mEndTime
                    // still qualifies.
                    if (currentTime >= startTime && currentTime <= endTime) {
                        // A null md5 gets past the equals checks above, because equals(null) is
                        // false, and is stopped here before anything is saved.
                        if (md5 == null) {
                            emitter.onNext(false);
                            return;
                        }
                        // The md5 is saved before the dialog is shown, under tabPath +
                        // "_popup_time" (for example "/store_popup_time"), which is one of the
                        // four keys read above.
                        QDConfig.getInstance().SetSetting(tabPath + "_popup_time", md5);
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the previous dialog is still showing, false is emitted and
                                // the md5 saved above stays saved.
                                if (mustPopupDialog == null || !mustPopupDialog.isShowing()) {
                                    mustPopupDialog = new MustPopupDialog(activity, mustPopItem);
                                    mustPopupDialog.showDialog();
                                    emitter.onNext(true);
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        });
                    } else {
                        emitter.onNext(false);
                    }
                } else {
                    emitter.onNext(false);
                }
            } else {
                emitter.onNext(false);
            }
        });
    }

    @Override
    public void onPageFocus(@Nullable Activity currentActivity, String routeName) {
        if (currentActivity != null) {
            currentActivity.getClass().getName();
        }
        QDLog.e("RNBridgeNavigation", "onPageFocus: " + routeName);
        CrashHelper.storePath(routeName);
    }
}
