// Stand-in for the push SDK's com.tencent.android.tpush.XGPushClickedResult (not served): a clicked notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
