/*
 * Abstract contract behind YRNBridgeTopicModule. The module resolves the values returned by
 * getTopic and checkDownloadTopic itself, while setTopic and downloadTopic must settle the promise
 * they receive.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.content.Context;

import com.facebook.react.bridge.Promise;

public abstract class ITopicPlugin {

    public abstract void setTopic(Context context, String id, Promise promise);

    public abstract String getTopic(Context context);

    public abstract int checkDownloadTopic(Context context, String id, String updateTime);

    public abstract void downloadTopic(Context context, String id, String url, String updateTime, Promise promise);
}
