// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). A failed share.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
    public WeiboShareException(String message) {
        super(message);
    }
}
