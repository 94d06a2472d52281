/*
 * Opens a donation dialog for a book from JavaScript and reports through a Promise whether a gift
 * was sent. giveGift checks and reads bookId, type and roleId on the calling thread, then posts to
 * the main looper to build DonateDialog on the current activity. The dismiss listener resolves
 * with code "0" when the dialog reports a send and "1" otherwise.
 */
package com.daltetix.rn.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.daltetix.bizdialog.DonateDialog;

public class RNBridgeGiftModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeGiftModule";

    public RNBridgeGiftModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void giveGift(ReadableMap map, final Promise promise) {
        // A null map or a missing bookId is rejected with code "-1".
        if (map == null) {
            promise.reject("-1", "map is null");
            return;
        }
        if (!map.hasKey("bookId")) {
            promise.reject("-1", "bookId is null");
            return;
        }
        // bookId must be a decimal string; "abc" or a null value makes Long.parseLong throw
        // NumberFormatException.
        final long bookId = Long.parseLong(map.getString("bookId"));
        // The defaults type 0 and roleId "0" apply when the keys are absent; the temporaries are
        // copied into finals below because the anonymous Runnable may only capture effectively
        // final locals.
        int tempType = 0;
        String tempRoleId = "0";
        if (map.hasKey("type")) {
            tempType = map.getInt("type");
        }
        if (map.hasKey("roleId")) {
            tempRoleId = map.getString("roleId");
        }
        final int type = tempType;
        final String roleId = tempRoleId;
        // The dialog is UI work, so it is posted to the main looper; the activity is looked up
        // there, at the moment it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    promise.reject("-1", "activity is null");
                    return;
                }
                final DonateDialog donateDialog = new DonateDialog(activity, bookId, roleId, type);
                // The promise is settled on dismissal, whatever closed the dialog, and isSend
                // tells a completed gift apart from a cancel.
                donateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This local map shadows the method's parameter of the same name.
                        WritableNativeMap map = new WritableNativeMap();
                        if (donateDialog.isSend()) {
                            map.putString("code", "0");
                        } else {
                            map.putString("code", "1");
                        }
                        promise.resolve(map);
                    }
                });
                donateDialog.showDialog();
            }
        });
    }
}
