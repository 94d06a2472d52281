// Stand-in for the push SDK's com.tencent.android.tpush.XGPushShowedResult (not served): a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    String title;
    String content;
    String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
