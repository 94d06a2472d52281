/*
 * Starts share flows from JavaScript through an injected ISharePlugin and reports the outcome back
 * through a Promise. Each share method checks its input, stores the promise in the single field
 * mPromise, and then posts the plugin call to the UI thread. The result arrives later in
 * onActivityResult, which resolves the stored promise from the request code and clears it. Only
 * one promise is held, so a new share call replaces any promise still waiting. Input that fails a
 * check is rejected at once and clears mPromise, while generateQRCode hands its promise straight
 * to the plugin.
 */
package com.ixlefen.reactnative.bridge;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.ISharePlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

public class YRNBridgeShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeShareModule";
    private ISharePlugin mPlugin;
    /**
     * Kept so the activity-result listener can be registered, which is how share results reach
     * this module.
     */
    private ReactContext mContext;
    public YRNBridgeShareModule(ReactApplicationContext reactContext, @NonNull ISharePlugin plugin) {
        super(reactContext);
        mPlugin = plugin;
        mContext = reactContext;
        // Instance field initializers run right after super, so mActivityEventListener is already
        // set when it is registered here.
        mContext.addActivityEventListener(mActivityEventListener);
    }
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Promise of the share in progress. Each share method sets it, and it is cleared after any
     * activity result or a failed input check.
     */
    private Promise mPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Any activity result delivered to the React context reaches this listener, and
            // mPromise is cleared afterwards whatever the request code.
            if (mPromise != null) {
                try {
                    // Only request codes 6011 and 6012 settle the promise, with code 0 and code 1
                    // respectively. Any other request code leaves it unsettled.
                    WritableNativeMap map = new WritableNativeMap();
                    if (requestCode == 6011) {//分享成功
                        map.putInt("code", 0);
                        mPromise.resolve(map);
                    } else if (requestCode == 6012) {//分享失败
                        map.putInt("code", 1);
                        mPromise.resolve(map);
                    }
                } catch (Exception e) {
                    // If building or resolving the map throws, the promise is rejected with the
                    // exception message instead.
                    mPromise.reject("-1", e.getMessage());
                }
            }
            mPromise = null;

        }
    };

    @ReactMethod
    public void shareCircle(ReadableMap rMap, final Promise promise) {
        Log.d(TAG, "shareCircle");
        // A null map is rejected with empty params. A null promise returns quietly because there
        // is nothing to reply to.
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        final String shareLink = ReactUtils.getString(rMap, "url");
        final String headIcon = ReactUtils.getString(rMap, "headIcon");
        final String circleId = ReactUtils.getString(rMap, "circleId");
        final String circleName = ReactUtils.getString(rMap, "circleName");
        final String circleInfo = ReactUtils.getString(rMap, "circleInfo");
        final String shareDesc = ReactUtils.getString(rMap, "circleDesc");
        final long circleIdValue;
        try {
            circleIdValue = Long.parseLong(circleId);
        } catch (NumberFormatException e) {
            promise.reject("-1", e.getMessage());
            return;
        }
        // Stored only after the id parses, so a bad id never replaces a pending promise.
        mPromise = promise;
        // The plugin is called on the UI thread, while React methods run on a background thread.
        // circleId is parsed in this method, so a non-numeric id rejects the promise here.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getCurrentActivity is read when the Runnable runs on the UI thread, not when the
                // share was requested.
                mPlugin.shareCircle(getCurrentActivity(),
                        circleIdValue, headIcon, circleName,
                        circleInfo, shareDesc, shareLink);
            }
        });
        WritableNativeMap writableMap = new WritableNativeMap();
        writableMap.putInt("code", 0);
    }

    @ReactMethod
    public void shareBook(ReadableMap rMap, final Promise promise) {
        Log.d(TAG, "shareBook");
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        // A type of 1 sends comic to the plugin, and any other value sends qd.
        final int comicFlag = ReactUtils.getInt(rMap, "type");
        ReactUtils.getString(rMap, "url");
        String channels = ReactUtils.getString(rMap, "channels");
        // mPromise is set before the book id is checked, so the rejection branch below has to
        // clear it again.
        mPromise = promise;
        String id = ReactUtils.getString(rMap, "bookId");
        final long bookId = ReactUtils.getLongId(id);
        // Nothing is shared unless the book id is positive. Otherwise the promise is rejected.
        if (bookId > 0) {
            final String finalChannels = channels;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlugin.shareBook(getCurrentActivity(), bookId,
                            (comicFlag == 1) ? "comic" : "qd", finalChannels);
                }
            });
        } else {
            mPromise = null;
            promise.reject("-1", "invalid bookId");
        }
    }

    @ReactMethod
    public void shareWelfare(ReadableMap rMap, final Promise promise) {
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        String type = ReactUtils.getString(rMap, "url");
        String id = ReactUtils.getString(rMap, "title");
        String desc = ReactUtils.getString(rMap, "desc");
        String imgUrl = ReactUtils.getString(rMap, "imageUrl");
        mPromise = promise;
        final String title = id;
        final String shareDesc = desc;
        final String shareUrl = type;
        final String shareImageUrl = imgUrl;
        // An empty url shares nothing and rejects the promise.
        if (!TextUtils.isEmpty(shareUrl)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlugin.shareOther(getCurrentActivity(), title, shareDesc,
                            shareUrl, shareImageUrl);
                }
            });
        } else {
            mPromise = null;
            promise.reject("-1", "empty url");
        }
    }

    @ReactMethod
    public void shareMedal(ReadableMap rMap, final Promise promise) {
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        String type = ReactUtils.getString(rMap, "url");
        String id = ReactUtils.getString(rMap, "title");
        String desc = ReactUtils.getString(rMap, "desc");
        String imgUrl = ReactUtils.getString(rMap, "imageUrl");
        // Besides the common fields, the medal name, time, head image, nickname and channels are
        // passed on unchanged. Only url is checked.
        String medalName = ReactUtils.getString(rMap, "medalName");
        String time = ReactUtils.getString(rMap, "time");
        String headImage = ReactUtils.getString(rMap, "headImage");
        String nickName = ReactUtils.getString(rMap, "nickName");
        String channels = ReactUtils.getString(rMap, "channels");
        mPromise = promise;
        final String title = id;
        final String userName = nickName;
        final String headUrl = headImage;
        final String timeStr = time;
        final String shareDesc = desc;
        final String medalNameStr = medalName;
        final String shareUrl = type;
        final String shareImageUrl = imgUrl;
        final String shareChannels = channels;
        if (!TextUtils.isEmpty(shareUrl)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlugin.shareMedal(getCurrentActivity(), title, shareDesc,
                            shareUrl, shareImageUrl, medalNameStr, timeStr, headUrl, userName, shareChannels);
                }
            });
        } else {
            mPromise = null;
            promise.reject("-1", "empty url");
        }
    }

    @ReactMethod
    public void share(ReadableMap rMap, final Promise promise) {
        Log.d(TAG, "share");
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        String type = ReactUtils.getString(rMap, "url");
        String id = ReactUtils.getString(rMap, "title");
        String desc = ReactUtils.getString(rMap, "desc");
        String imgUrl = ReactUtils.getString(rMap, "imageUrl");
        String channels = ReactUtils.getString(rMap, "channels");
        ArrayList<String> imageUrls = new ArrayList<>();
        ReadableArray realBookIds = null;
        // coverBookIdList is optional. When present, each entry is read as a string into the list
        // that the plugin receives as its image list.
        if (rMap.hasKey("coverBookIdList")) {
            realBookIds = rMap.getArray("coverBookIdList");
        }
        if (realBookIds != null) {
            for (int i = 0; i < realBookIds.size(); i++) {
                imageUrls.add(realBookIds.getString(i));
            }
        }
        // The type field reaches the plugin as the reward value, and the id field is turned into a
        // long by ReactUtils.getLongId.
        int shareReward = ReactUtils.getInt(rMap, "type");
        String vipCode = ReactUtils.getString(rMap, "id");
        long vipCodeId = ReactUtils.getLongId(vipCode);
        mPromise = promise;
        final String title = id;
        final String shareDesc = desc;
        final String shareUrl = type;
        final String shareImageUrl = imgUrl;
        final String shareChannels = channels;

        // The Runnable runs later on the UI thread and captures these final copies.
        final ArrayList<String> shareImageUrls = imageUrls;
        final int reward = shareReward;
        final long shareId = vipCodeId;
        if (!TextUtils.isEmpty(shareUrl)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlugin.share(getCurrentActivity(), title, shareDesc, shareUrl, shareImageUrl, reward, shareId, shareImageUrls, shareChannels);
                }
            });
        } else {
            mPromise = null;
            promise.reject("-1", "empty url");
        }
    }

    @ReactMethod
    public void shareInvite(ReadableMap rMap, final Promise promise) {
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        String type = ReactUtils.getString(rMap, "url");
        String id = ReactUtils.getString(rMap, "title");
        String desc = ReactUtils.getString(rMap, "desc");
        String imgUrl = ReactUtils.getString(rMap, "imageUrl");
        // userName and avatar reach the plugin as the invite nickname and head image, and url is
        // the only required field.
        String inviteName = ReactUtils.getString(rMap, "userName");
        String userHead = ReactUtils.getString(rMap, "avatar");
        mPromise = promise;
        final String title = id;
        final String shareDesc = desc;
        final String shareUrl = type;
        final String shareImageUrl = imgUrl;
        final String inviteHead = userHead;
        final String inviteNickName = inviteName;
        if (!TextUtils.isEmpty(shareUrl)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlugin.shareInvite(getCurrentActivity(), title, shareDesc, shareUrl, shareImageUrl, inviteNickName, inviteHead);
                }
            });
        } else {
            mPromise = null;
            promise.reject("-1", "empty url");
        }
    }

    @ReactMethod
    public void generateQRCode(ReadableMap rMap, Promise promise) {
        if (rMap == null || promise == null) {
            if (promise != null) {
                promise.reject("-1", "empty params");
            }
            return;
        }
        // The url is read with getString directly rather than through ReactUtils. The plugin is
        // then called on the React method thread instead of being posted to the UI thread.
        String imgUrl = rMap.getString("url");
        mPromise = promise;
        if(!TextUtils.isEmpty(imgUrl)) {
            // The plugin receives the promise itself. Because mPromise also holds it, an activity
            // result with request code 6011 or 6012 can resolve it as well.
            mPlugin.generateQRCode(getCurrentActivity(), imgUrl, promise);
        } else {
            mPromise = null;
            promise.reject("-1", "empty url");
        }
    }
}
