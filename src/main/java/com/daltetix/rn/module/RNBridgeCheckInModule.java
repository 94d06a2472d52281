/*
 * Lets JavaScript open the daily sign-in dialog and wait for a successful check-in. checkIn
 * switches to the UI thread, records a statistic, builds DailySignDialog on the current activity
 * and resolves with null when the dialog's callback reports success.
 */
package com.daltetix.rn.module;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.dialog.DailySignDialog;

public class RNBridgeCheckInModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeCheckInModule";

    public RNBridgeCheckInModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void checkIn(final Promise promise) {
        // React methods run off the main thread, and the dialog must be created and shown on the
        // UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The statistic is recorded before the activity check, so it counts even calls
                // that end up rejected.
                TogetherStatistic.statisticSignInDetail();
                Activity activity = getCurrentActivity();
                // With no foreground activity, nothing is shown and the promise is rejected.
                if (activity == null) {
                    promise.reject("-1", "activity is null");
                    return;
                }
                DailySignDialog dialog = new DailySignDialog(activity);
                dialog.setCheckInCallback(new DailySignDialog.CheckInCallback() {
                    @Override
                    public void onCheckInSuccess() {
                        // This callback is the only place the promise is resolved.
                        promise.resolve(null);
                    }
                });
                dialog.showDialog();
            }
        });
    }
}
