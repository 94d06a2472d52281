package com.daltetix.login.teenager

import android.text.SpannableStringBuilder

/**
 * 未成年人模式接口（提供外界和宿主间通信能力）
 *
 */
interface ITeenagerMangerBridge {

    /**
     * 创建未成年人使用协议文本
     */
    fun buildYoungerAgreement(): SpannableStringBuilder
}
