/*
 * Adapts the binder interface IHxNavigatorAidlInterface to the plain IHxNavigatorInterface, so
 * callers need not handle RemoteException. Each method forwards one-to-one when the wrapped
 * interface is non-null and does nothing otherwise. A RemoteException, such as one raised when the
 * remote process dies, is printed and dropped, so callers never learn that the call failed.
 */
package com.daltetix.hx_navigator;

import android.os.RemoteException;

import java.util.List;

public class HxNavigatorServiceWrapper implements IHxNavigatorInterface {

    private final IHxNavigatorAidlInterface mIHxNavigatorAidlInterface;

    public HxNavigatorServiceWrapper(IHxNavigatorAidlInterface iHxNavigatorAidlInterface) {
        this.mIHxNavigatorAidlInterface = iHxNavigatorAidlInterface;
    }

    @Override
    public void setInteractivePopDisabled(boolean isInteract) {
        // A null here comes from Stub.asInterface receiving a null binder; every call then becomes
        // a no-op.
        if (mIHxNavigatorAidlInterface != null) {
            try {
                mIHxNavigatorAidlInterface.setInteractivePopDisabled(isInteract);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void navigateTo(String name) {
        if (mIHxNavigatorAidlInterface != null) {
            try {
                mIHxNavigatorAidlInterface.navigateTo(name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerPaths(List<String> paths) {
        if (mIHxNavigatorAidlInterface != null) {
            try {
                mIHxNavigatorAidlInterface.registerPaths(paths);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyCurrentPath(String path) {
        if (mIHxNavigatorAidlInterface != null) {
            try {
                mIHxNavigatorAidlInterface.notifyCurrentPath(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
