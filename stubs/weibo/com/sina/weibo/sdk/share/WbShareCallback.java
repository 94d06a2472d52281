// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (not served for this API): a share's end.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
