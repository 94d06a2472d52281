/*
 * Keeps one slot for each of the six push callbacks in a single shared instance, so the host's
 * setters and the receivers' getters use the same object. Each slot holds one callback at a time:
 * setting it again replaces the previous one, and setting null clears it.
 */
package com.ixlefen.push.callback;

/**
 * The callbacks the host app set through YWPushSDK; the receivers answer through them. Each
 * getter returns null until its setter has run.
 */
public class YWPushCallbackManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final YWPushCallbackManager INSTANCE = new YWPushCallbackManager();

    /**
     * Volatile, so a callback set on one thread is visible to receivers on another thread without
     * extra locking.
     */
    private volatile YWPushRegisterCallback mRegisterCallback;
    private volatile YWPushBindAliasCallback mBindAliasCallback;
    private volatile YWPushUnBindAliasCallback mUnBindAliasCallback;
    private volatile YWPushSetTagsCallback mSetTagsCallback;
    private volatile YWPushDeleteTagsCallback mDeleteTagsCallback;
    private volatile YWPushCallback mPushCallback;

    public static YWPushCallbackManager getInstance() {
        return INSTANCE;
    }

    public YWPushRegisterCallback getRegisterCallback() { return mRegisterCallback; }
    public void setRegisterCallback(YWPushRegisterCallback callback) { mRegisterCallback = callback; }
    public YWPushBindAliasCallback getBindAliasCallback() { return mBindAliasCallback; }
    public void setBindAliasCallback(YWPushBindAliasCallback callback) { mBindAliasCallback = callback; }
    public YWPushUnBindAliasCallback getUnBindAliasCallback() { return mUnBindAliasCallback; }
    public void setUnBindAliasCallback(YWPushUnBindAliasCallback callback) { mUnBindAliasCallback = callback; }
    public YWPushSetTagsCallback getSetTagsCallback() { return mSetTagsCallback; }
    public void setSetTagsCallback(YWPushSetTagsCallback callback) { mSetTagsCallback = callback; }
    public YWPushDeleteTagsCallback getDeleteTagsCallback() { return mDeleteTagsCallback; }
    public void setDeleteTagsCallback(YWPushDeleteTagsCallback callback) { mDeleteTagsCallback = callback; }
    public YWPushCallback getPushCallback() { return mPushCallback; }
    public void setPushCallback(YWPushCallback callback) { mPushCallback = callback; }
}
