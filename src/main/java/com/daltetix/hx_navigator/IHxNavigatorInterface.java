/*
 * Process-local navigator contract without RemoteException; HxNavigatorServiceWrapper implements
 * it and HxNavigatorPlugin looks it up.
 */
package com.daltetix.hx_navigator;

import java.util.List;

public interface IHxNavigatorInterface {
    void setInteractivePopDisabled(boolean isInteract);

    void navigateTo(String name);

    void registerPaths(List<String> paths);

    void notifyCurrentPath(String path);
}
