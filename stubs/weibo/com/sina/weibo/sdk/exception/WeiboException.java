// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). A failed sign-in or request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
