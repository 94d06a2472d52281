/*
 * Bridges picture picking, uploading and previewing from React Native to the injected IMediaPlugin
 * under the name RNBridgeMediaModule. pickPictures stores its promise in mPickerPromise and starts
 * the plugin's picker. The reply arrives later through the activity-result listener registered in
 * the constructor, which settles the stored promise and clears it. uploadPictures hands its
 * promise to the plugin, and previewPictures sends no reply. All three read the same optional
 * keys, skip any that are absent, and collect the pictures array into a list of paths.
 */
package com.ixlefen.reactnative.bridge;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.IMediaPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

public class YRNBridgeMediaModule extends ReactContextBaseJavaModule {

    private IMediaPlugin mPlugin;

    private static final String TAG = "RNBridgeMediaModule";

    /**
     * Holds at most one pending picker request between pickPictures and onActivityResult; a second
     * pickPictures call before the result replaces it.
     */
    private Promise mPickerPromise;

    /**
     * Codes passed to JavaScript as the first argument of reject.
     */
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_PICKER_CANCELLED = "E_PICKER_CANCELLED";
    private static final String E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER";
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";


    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // 7081: request code of the picture picker
            if (requestCode == 7081) {
                // A picker result that arrives with no pending promise is dropped.
                if (mPickerPromise != null) {
                    // Cancelling is not treated as an error; it resolves with {pictures: null}.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        WritableMap map = new WritableNativeMap();
                        map.putArray("pictures", null);
                        mPickerPromise.resolve(map);
                    } else if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            WritableMap map = new WritableNativeMap();
                            // The chosen paths come from the SELECTED_PHOTOS string-list extra. A
                            // missing or empty list resolves with pictures null, the same reply as
                            // a cancel.
                            ArrayList<String> images = data.getStringArrayListExtra("SELECTED_PHOTOS");
                            if (images != null && images.size() > 0) {
                                map.putArray("pictures", ReactUtils.fileToReactArray(images));
                                mPickerPromise.resolve(map);
                            } else {
                                map.putArray("pictures", null);
                                mPickerPromise.resolve(map);
                            }
                        } else {
                            // An OK result with no intent data is the only case that rejects.
                            mPickerPromise.reject(E_NO_IMAGE_DATA_FOUND, "No image data found");
                        }
                    }
                    // Cleared after any result for this request code, so only the first result
                    // settles the promise.
                    mPickerPromise = null;
                }
            }
        }
    };

    public YRNBridgeMediaModule(ReactApplicationContext reactContext, @NonNull IMediaPlugin plugin) {
        super(reactContext);
        // Registered in the constructor so picker results reach this module's listener.
        reactContext.addActivityEventListener(mActivityEventListener);
        mPlugin = plugin;
    }


    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void pickPictures(ReadableMap params, Promise promise) {
        // Null params reject the promise; a null promise returns silently.
        if (params == null || promise == null) {
            if (promise != null) {
                promise.reject(E_FAILED_TO_SHOW_PICKER, "params is null");
            }
            return;
        }
        Log.d(TAG, "pickPictures");
        // Absent keys keep these defaults: maxCount 0, needClip false, userName null and an empty
        // path list.
        int rootTag = 0;
        if (params.hasKey("rootTag")) {
            rootTag = params.getInt("rootTag");
        }
        int maxCount = 0;
        if (params.hasKey("maxCount")) {
            maxCount = params.getInt("maxCount");
        }
        boolean needClip = false;
        if (params.hasKey("needClip")) {
            needClip = params.getBoolean("needClip");
        }
        String userName = null;
        if (params.hasKey("userName")) {
            userName = params.getString("userName");
        }
        ArrayList<String> paths = new ArrayList<>();
        if (params.hasKey("pictures")) {
            ReadableArray array = params.getArray("pictures");
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    // Paths keep the order they have in the JavaScript array and are passed to the
                    // plugin as is.
                    paths.add(array.getString(i));
                }
            }
        }

        final Activity currentActivity = getCurrentActivity();

        // The activity is checked before the promise is stored, so a missing activity rejects
        // without leaving a pending promise.
        if (currentActivity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }

        // Store the promise to resolve/reject when picker returns data
        mPickerPromise = promise;

        try {
            // clipping only applies to single picture selection
            if (maxCount != 1) {
                // With maxCount 3, or the default 0, needClip is forced to false; only maxCount 1
                // keeps the caller's value.
                needClip = false;
            }
            mPlugin.pickPictures(currentActivity, userName, maxCount, needClip, paths);
        } catch (Exception e) {
            // If the plugin throws while starting the picker, the stored promise is rejected and
            // cleared at once, so no later result can settle it.
            mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, e);
            mPickerPromise = null;
        }

    }

    @ReactMethod
    public void uploadPictures(ReadableMap params, Promise promise) {
        // Same null handling as pickPictures, but the reject uses the no-image-data code.
        if (params == null || promise == null) {
            if (promise != null) {
                promise.reject(E_NO_IMAGE_DATA_FOUND, "params is null");
            }
            return;
        }
        Log.d(TAG, "uploadPictures");
        int rootTag = 0;
        if (params.hasKey("rootTag")) {
            rootTag = params.getInt("rootTag");
        }
        int type = 0;
        if (params.hasKey("type")) {
            type = params.getInt("type");
        }
        String userName = null;
        if (params.hasKey("userName")) {
            userName = params.getString("userName");
        }
        ArrayList<String> paths = new ArrayList<>();
        if (params.hasKey("pictures")) {
            ReadableArray array = params.getArray("pictures");
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    paths.add(array.getString(i));
                }
            }
        }
        // With no pictures the plugin is not called, so the promise is rejected here.
        if (paths.size() > 0) {
            // The plugin receives the promise and must settle it.
            mPlugin.uploadPictures(getCurrentActivity(), type, userName, paths, promise);
        } else {
            promise.reject(E_NO_IMAGE_DATA_FOUND, "No pictures to upload");
        }
    }

    @ReactMethod
    public void previewPictures(ReadableMap params) {
        // With no promise, null params or an empty pictures list simply do nothing.
        if (params == null) {
            return;
        }
        Log.d(TAG, "previewPictures");
        int rootTag = 0;
        if (params.hasKey("rootTag")) {
            rootTag = params.getInt("rootTag");
        }
        String userName = null;
        if (params.hasKey("userName")) {
            userName = params.getString("userName");
        }
        ArrayList<String> paths = new ArrayList<>();
        if (params.hasKey("pictures")) {
            ReadableArray array = params.getArray("pictures");
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    paths.add(array.getString(i));
                }
            }
        }
        if (paths.size() > 0) {
            // Preview runs only when at least one path was sent.
            mPlugin.previewPictures(getCurrentActivity(), paths);
        }
    }
}
