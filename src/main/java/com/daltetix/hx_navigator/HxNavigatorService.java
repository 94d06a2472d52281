/*
 * Exposes navigator operations over an AIDL binder and forwards each call, arguments unchanged, to
 * the process-wide HXNavigatorSingleton. The service keeps no state of its own, so what these
 * calls do depends entirely on the singleton.
 */
package com.daltetix.hx_navigator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltetix.flutter.bridge.HXNavigatorSingleton;

import java.util.List;

/**
 * The service HxNavigatorPlugin binds to (action com.daltetix.aidl.service.hx_navigator): the
 * Flutter side's navigator calls reach the app's router through HXNavigatorSingleton.
 */
public class HxNavigatorService extends Service {

    /**
     * One stub is created with the service and handed to every client. A call from another process
     * arrives on a binder thread, so the singleton is reached off the main thread.
     */
    private final IHxNavigatorAidlInterface.Stub mBinder = new IHxNavigatorAidlInterface.Stub() {
        @Override
        public void setInteractivePopDisabled(boolean isInteract) {
            HXNavigatorSingleton.getInstance().setInteractivePopDisabled(isInteract);
        }

        @Override
        public void navigateTo(String name) {
            HXNavigatorSingleton.getInstance().navigateTo(name);
        }

        @Override
        public void registerPaths(List<String> paths) {
            HXNavigatorSingleton.getInstance().registerPaths(paths);
        }

        @Override
        public void notifyCurrentPath(String path) {
            HXNavigatorSingleton.getInstance().notifyCurrentPath(path);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
