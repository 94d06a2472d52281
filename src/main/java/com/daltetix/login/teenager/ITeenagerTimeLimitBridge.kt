package com.daltetix.login.teenager

import android.app.Activity
import android.app.Dialog

/**
 * 未成年人模式时长限制接口（提供外界和宿主通信能力）
 *
 */
interface ITeenagerTimeLimitBridge {
    /**
     * 是否需要拦截
     */
    fun needIntercept(act: Activity): Boolean

    /**
     * 创建对话框
     */
    fun createDialog(activity: Activity, type: Int): Dialog?

    /**
     * 当前页面停止操作（tts 屏幕常亮取消）
     */
    fun blockOperation(): Boolean

    /**
     * 判断用户是否同意协议
     */
    fun agreePrivacyPolicy(): Boolean

    /**
     * tts 是否在读书
     */
    fun isTtsPlaying(): Boolean

}
