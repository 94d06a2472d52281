// Stand-in for the push SDK's com.tencent.android.tpush.XGPushTextMessage (not served): a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    String content;
    String customContent;

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
    }
}
