// Stand-in for the UserAction SDK (com.tencent.useraction), which no registry serves; its implementation would be
// loaded from a downloaded dex. Analytics: its debug switch.
package com.tencent.useraction.core;

public final class CoreSettings {
    public static volatile boolean debug;

    private CoreSettings() {
    }
}
