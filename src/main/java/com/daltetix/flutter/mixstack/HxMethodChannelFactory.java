/*
 * Creates and caches one MethodChannel per channel name, attaching the matching native handler for
 * the four names declared in HxFlutterManager. The map keeps channels alive between calls until
 * clear, which HxFlutterManager.onDestroy calls.
 */
package com.daltetix.flutter.mixstack;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.flutter.channel.AppMethodChannelHandler;
import com.daltetix.flutter.channel.FontChannelHandler;
import com.daltetix.flutter.channel.NavigatorChannelHandler;
import com.daltetix.flutter.channel.ThemeChannelHandler;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 生产methodChannel的工厂类
 */
public class HxMethodChannelFactory {

    private static final String TAG = "HxMethodChannelFactory";
    private static volatile HxMethodChannelFactory instance;
    /**
     * methodChannelMap 来维持 method channel的生命周期
     */
    private Map<String, MethodChannel> mChannelMap;

    private HxMethodChannelFactory() {
        mChannelMap = new HashMap<>();
    }

    public static HxMethodChannelFactory getInstance() {
        if (instance == null) {
            synchronized (HxMethodChannelFactory.class) {
                if (instance == null) {
                    instance = new HxMethodChannelFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached channel for a name, or builds one on the given messenger and caches it.
     * The cache is keyed only by name, so a later call with another messenger still gets the first
     * channel until clear.
     */
    MethodChannel getMethodChannel(BinaryMessenger binaryMessenger, String channel) {

        // A null messenger returns null before the cache is touched; sendFlutterMessage skips its
        // call in that case.
        if (binaryMessenger == null) {
            CosXLog.e(TAG, "message is null");
            return null;
        }
        MethodChannel target = mChannelMap.get(channel);
        if (target != null) {
            return target;
        } else {
            MethodChannel newBuildChannel = new MethodChannel(binaryMessenger, channel);
            // A name outside these cases gets a channel with no handler, and that channel is still
            // cached.
            switch (channel) {
                case HxFlutterManager.NAVIGATOR_CHANNEL: {
                    newBuildChannel.setMethodCallHandler(new NavigatorChannelHandler());
                    break;
                }
                case HxFlutterManager.TAG_APP_CHANNEL: {
                    newBuildChannel.setMethodCallHandler(new AppMethodChannelHandler());
                    break;
                }
                case HxFlutterManager.THEME_CHANNEL: {
                    newBuildChannel.setMethodCallHandler(new ThemeChannelHandler());
                    break;
                }
                case HxFlutterManager.CHANNEL_FONT: {
                    newBuildChannel.setMethodCallHandler(new FontChannelHandler());
                    break;
                }

            }
            mChannelMap.put(channel, newBuildChannel);
            return newBuildChannel;
        }
    }

    public void clear() {
        // Drops only the cached channel objects; handlers already set on the messenger are not
        // unset here.
        mChannelMap.clear();
    }
}
