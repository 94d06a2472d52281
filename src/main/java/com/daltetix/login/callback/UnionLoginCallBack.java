/*
 * Adds WeChat login and message publishing notifications to the base CallBack methods.
 */
package com.daltetix.login.callback;

public interface UnionLoginCallBack extends CallBack {

    void onWeixinLogin(String appId, String json);

    void onPublishMessage();

}
