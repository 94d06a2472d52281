/*
 * Static final login settings: two app identifiers and one secret string.
 */
package com.daltetix.login2;

public class LoginConstant {

    public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";

    /**
     * Typed as long, unlike the other identifier.
     */
    public static final long APP_ID_QQ = 0L;

    public static final String APP_APP_SECRET = "YOUR_APP_SECRET";

}
