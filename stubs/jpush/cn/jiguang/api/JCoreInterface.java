// Stand-in for the JPush / JCore SDK (cn.jpush, cn.jiguang), which no registry serves. Push service: no server is
// reached, so no registration or result ever arrives. The core's switches.
package cn.jiguang.api;

import android.content.Context;

public final class JCoreInterface {
    private static boolean sWakeEnable = true;

    private JCoreInterface() {
    }

    public static void setWakeEnable(Context context, boolean enable) {
        sWakeEnable = enable;
    }
}
