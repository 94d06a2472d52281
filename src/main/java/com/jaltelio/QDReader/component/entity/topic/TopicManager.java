/*
 * Keeps the parsed theme settings for the current skin in one shared instance. On creation it
 * reads the skin name from SkinCompatManager, fetches that skin's JSON through TopicUtil and
 * parses it with Gson into a TopicBean. setTopic repeats the same load for another name. The
 * loader callbacks only log the current skin name and do not reload anything.
 */
package com.jaltelio.QDReader.component.entity.topic;

import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.common.gson.GsonWrap;

import skin.support.SkinCompatManager;

public class TopicManager implements SkinCompatManager.SkinLoaderListener {
    /**
     * Volatile so the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile TopicManager sInstance;
    private TopicBean mTopicBean;

    public TopicManager() {
        String skinName = SkinCompatManager.getInstance().getCurSkinName();
        resetTopicBean(skinName);
    }

    private void resetTopicBean(String skinName) {
        Log.d("skin", "resetTopicBean: " + skinName);
        // Empty names and "night" clear the bean, so getTopicBean returns null for them; a config
        // that cannot be read comes back as an empty string, which Gson also turns into null.
        if (TextUtils.isEmpty(skinName) || "night".equals(skinName)) {
            mTopicBean = null;
            return;
        }
        String topicJson = TopicUtil.getTopicJson(ApplicationContext.getInstance(), skinName);
        mTopicBean = GsonWrap.buildGson().fromJson(topicJson, TopicBean.class);
        Log.d("skin", "resetTopicBean: " + mTopicBean);
    }


    public static TopicManager getInstance() {
        if (null == sInstance) {
            synchronized (TopicManager.class) {
                if (null == sInstance) {
                    sInstance = new TopicManager();
                }
            }
        }
        return sInstance;
    }

    public void setTopic(String skinName) {
        resetTopicBean(skinName);
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    @Override
    public void onStart() {
        Log.d("887", "onStart: " +SkinCompatManager.getInstance().getCurSkinName());
    }

    @Override
    public void onSuccess() {
        Log.d("887", "onSuccess: " +SkinCompatManager.getInstance().getCurSkinName());
    }

    @Override
    public void onFailed(String s) {
        Log.d("887", "onFailed: " + SkinCompatManager.getInstance().getCurSkinName());
    }
}
