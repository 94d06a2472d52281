// Stand-in for the UserAction SDK (com.tencent.useraction), which no registry serves; its implementation would be
// loaded from a downloaded dex. Analytics: told when init has finished.
package com.tencent.useraction.api;

public interface ActionCallback {
    void onInitEnd(boolean success);
}
