/*
 * Registers the bridge modules with React Native. For each plugin the YRNPluginManager holds, it
 * wraps that plugin in the matching module, and it adds no view managers. Which modules JavaScript
 * can see therefore depends only on which plugins are set on the manager when React Native asks
 * this package for its modules.
 */
package com.ixlefen.reactnative.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixlefen.reactnative.bridge.manager.YRNPluginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YRNBridgePackage implements ReactPackage {

    /**
     * The manager is read again each time createNativeModules runs, and its plugins are not copied
     * here.
     */
    private YRNPluginManager mPluginManager;
    public YRNBridgePackage(@NonNull YRNPluginManager manager) {
        mPluginManager = manager;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Returns an empty list because this package adds native modules only, no native views.
        return Arrays.<ViewManager>asList();
    }


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A null manager gives an empty list, so no bridge module is registered.
        if (mPluginManager != null) {
            // Each getter is called twice, once for the null check and once to build the module. A
            // null plugin leaves its module out, and the remaining modules are added in this fixed
            // order.
            if(mPluginManager.getAppPlugin() != null){
                modules.add(new YRNBridgeAppModule(reactContext, mPluginManager.getAppPlugin()));
            }
            if(mPluginManager.getBookPlugin() != null){
                modules.add(new YRNBridgeBookModule(reactContext, mPluginManager.getBookPlugin()));
            }
            if(mPluginManager.getMediaPlugin() != null){
                modules.add(new YRNBridgeMediaModule(reactContext, mPluginManager.getMediaPlugin()));
            }
            if(mPluginManager.getNavigationPlugin() != null){
                modules.add(new YRNBridgeNavigationModule(reactContext, mPluginManager.getNavigationPlugin()));
            }
            if(mPluginManager.getNetworkPlugin() != null){
                modules.add(new YRNBridgeNetworkModule(reactContext, mPluginManager.getNetworkPlugin()));
            }
            if(mPluginManager.getReportPlugin() != null){
                modules.add(new YRNBridgeReportModule(reactContext, mPluginManager.getReportPlugin()));
            }
            if(mPluginManager.getUiPlugin() != null){
                modules.add(new YRNBridgeUiModule(reactContext, mPluginManager.getUiPlugin()));
            }
            if(mPluginManager.getUserPlugin() != null){
                modules.add(new YRNBridgeUserModule(reactContext, mPluginManager.getUserPlugin()));
            }
            if(mPluginManager.getSharePlugin() != null){
                modules.add(new YRNBridgeShareModule(reactContext, mPluginManager.getSharePlugin()));
            }
            if(mPluginManager.getSplashPlugin() != null){
                modules.add(new YRNBridgeSplashScreenModule(reactContext, mPluginManager.getSplashPlugin()));
            }
            if(mPluginManager.getCachePlugin() != null){
                modules.add(new YRNBridgeCacheModule(reactContext, mPluginManager.getCachePlugin()));
            }
            if(mPluginManager.getThemePlugin() != null){
                modules.add(new YRNBridgeThemeModule(reactContext, mPluginManager.getThemePlugin()));
            }
            if(mPluginManager.getTopicPlugin() != null) {
                modules.add(new YRNBridgeTopicModule(reactContext, mPluginManager.getTopicPlugin()));
            }
        }
        return modules;
    }

}
