// Stand-in for the push SDK's com.tencent.android.tpush.XGPushRegisterResult (not served): a registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }
}
