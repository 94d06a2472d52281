/*
 * Whether the user is logged in and, if so, through which of three login kinds.
 */
package com.ixlefen.cooperate.adsdk.model;

public enum LoginType {
    NOT_LOGIN, LOGIN_QQ, LOGIN_WX, LOGIN_OTHER
}
