// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. What a granted token would hold: none is granted, so it is empty and counts as expired.
package com.unicom.xiaowo.account.shield.util;

public final class AuthDataHolder {
    private static String operatorType;
    private static String securityPhone;
    private static String accessToken;
    private static String authCode;
    private static String msgId;
    private static long expiresAt;

    private AuthDataHolder() {
    }

    public static String getOperatorType() {
        return operatorType;
    }

    public static String getSecurityPhone() {
        return securityPhone;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getAuthCode() {
        return authCode;
    }

    public static String getMsgId() {
        return msgId;
    }

    public static boolean hasToken() {
        return accessToken != null && !accessToken.isEmpty();
    }

    public static boolean isTokenExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
