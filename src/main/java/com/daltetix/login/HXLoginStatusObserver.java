/*
 * Reacts to login results published through a shared LiveData and refreshes user-dependent
 * services after each successful one. The lifecycle owner is held weakly and registered in
 * observe(), so the expected order is create(owner), then observe(), then release(). On success,
 * observe() reloads the teenager config and restarts community polling. It then sets the push
 * account, binds or unbinds the push alias, tags crash reports with the user id, refreshes the
 * common config and the welfare state, and clears book reports.
 */
package com.daltetix.login;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.WelfareStrategy;
import com.daltetix.pages.main.CommunityPoller;
import com.daltetix.pages.welfare.WelfareStatusObject;
import com.daltetix.util.YWPushUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class HXLoginStatusObserver {
    /**
     * Held weakly so this observer does not keep the owner alive; observe() does nothing once the
     * owner has been collected.
     */
    private WeakReference<LifecycleOwner> mOwner;
    public static final String TAG = "HXLoginStatusObserver";

    private HXLoginStatusObserver(LifecycleOwner owner) {
        this.mOwner = new WeakReference<>(owner);
    }

    public void observe() {
        // If the owner is already gone, no observer is registered at all.
        if (null != mOwner.get()) {
            // LiveData ties this callback to the owner's lifecycle, so results arrive only while
            // the owner is active, and the observer is removed when the owner is destroyed.
            LoginResultLiveData.getInstance().observe(mOwner.get(), result -> {
                CosXLog.i("HXLogTag_Login","HXLoginStatusObserver observe mLoginResultType: "+result.mLoginResultType + " success: " + result.success);
                // Failed results are only logged; the rest runs for every successful result type,
                // not just login_in.
                if(result.success) {
                    TeenagerManager.getInstance().loadTeenagerConfig();
                    CommunityPoller.getInstance().reStart();
                    long qdId = QDUserManager.getInstance().getQDUserId();
                    YWPushUtils.setAccount(String.valueOf(qdId));
                    // The push account is set for any success, but the alias is bound only for
                    // login_in; every other type, such as login_out, unbinds it.
                    if(result.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        YWPushUtils.bindAlias(ApplicationContext.getInstance(),String.valueOf(qdId));
                    } else {
                        YWPushUtils.unbindAlias(ApplicationContext.getInstance());
                    }
                    // Any exception here is logged and swallowed, so the config refresh, welfare
                    // refresh and report clearing below still run.
                    try {
                        // For example, qdId 12345 gives "12345", while qdId 0 or below falls back
                        // to the value from QDAppInfo.getQIMEI().
                        String userId = qdId > 0 ? String.valueOf(qdId) : QDAppInfo.getQIMEI();
                        CrashReport.setUserId(userId);
                    } catch (Exception exception) {
                        CosXLog.e("HXLogTag_Login","HXLoginStatusObserver observe Exception: "+ Log.getStackTraceString(exception));
                    }
                    CommonConfigManager.getInstance().refreshConfig(new CommonConfigManager.RefreshConfigCallback() {
                        @Override
                        public void refreshFail() {

                        }

                        @Override
                        public void refreshSuccess() {

                        }
                    });
                    CosXLog.i("HXLogTag_Login", "HXLoginStatusObserver mLoginResultType: " + result.mLoginResultType + " success: " + result.success);
                    refreshWelfareState(result);
                    BookReportManager.getInstance().clear();
                }
            });
        }
    }

    /**
     * Repeats the success check, so it is a no-op for failed results even if called from
     * elsewhere; result types other than login_in and login_out are ignored.
     */
    private void refreshWelfareState(LoginResult result) {
        if (!result.success) {
            return;
        }
        CosXLog.i("welfaretest", "HXLoginStatusObserver refreshWelfareState mLoginResultType: " + result.mLoginResultType);
        if (result.mLoginResultType == LoginResult.LoginResultType.login_in) {
            // For login_in the welfare status request runs on the io scheduler, and each response
            // is only logged in onNext.
            WelfareStrategy.getWelfareStatusFlowable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//onNext、onError、onComplete方法运行在主线程
                    .subscribe(new SimpleSubscriber<ServerResponse<WelfareStatusObject>>() {

                        @Override
                        public void onError(Throwable t) {
                            // Calling super keeps SimpleSubscriber's own error and completion
                            // handling.
                            super.onError(t);
                            CosXLog.e("welfaretest", "HXLoginStatusObserver refreshWelfareState onError: " + t.toString());
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            CosXLog.i("welfaretest", "HXLoginStatusObserver refreshWelfareState onComplete");
                        }

                        @Override
                        public void onNext(ServerResponse<WelfareStatusObject> welfareStatusObjectServerResponse) {
                            CosXLog.i("welfaretest", "HXLoginStatusObserver refreshWelfareState onNext");
                        }
                    });
        } else if (result.mLoginResultType == LoginResult.LoginResultType.login_out) {
            CosXLog.i("welfaretest", "HXLoginStatusObserver refreshWelfareState, clear welstate request flag");
            // On logout the welfare request-success flag is reset to false.
            WelfareState.getInstance().setWelfareStatusRequestSuccess(false);
        }

    }

    /**
     * Only builds the instance; observe() must be called before any result is handled.
     */
    public static HXLoginStatusObserver create(LifecycleOwner owner){
        return new HXLoginStatusObserver(owner);
    }

    /**
     * mOwner becomes null only when the owner was still alive; after that, another call to
     * observe() or release() would dereference null.
     */
    public void release() {
        CosXLog.i(TAG, "release");
        if(null != mOwner.get()) {
            mOwner.clear();
            mOwner = null;
        }
    }
}
