// Stand-in for the JPush / JCore SDK (cn.jpush, cn.jiguang), which no registry serves. Push service: no server is
// reached, so no registration or result ever arrives. A command result.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + ", extra=" + extra + "}";
    }
}
