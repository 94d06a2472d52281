/*
 * Builds an ACTION_VIEW intent from a deep-link string and asks the package manager whether any
 * activity resolves an intent, so a caller can build, check, then start it.
 */
package com.ixlefen.cooperate.adsdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object DeepLinkUtil {
    /**
     * 通过DeepLink url构造 Intent
     * deeplink 为空时返回null
     */
    @JvmStatic
    fun createIntentByDeepLink(deeplink: String?): Intent? {
        // Null or zero-length input yields null, so callers must check the result before querying
        // or starting it.
        if (TextUtils.isEmpty(deeplink)) {
            return null
        }
        val uri = Uri.parse(deeplink)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        return intent
    }


    /**
     * 设备是否能处理给定的 intent
     */
    @JvmStatic
    fun deviceCanHandleIntent(context: Context?, intent: Intent?): Boolean {
        // A null context or intent skips the query and returns false.
        var canHandle = false
        if (context != null && intent != null) {
            try {
                val pm = context.packageManager
                // Flag 0 applies no extra filtering; an empty list means no activity would receive
                // the intent.
                val activities = pm.queryIntentActivities(intent, 0)
                canHandle = activities.isNotEmpty()
            } catch (e: NullPointerException) {
                canHandle = false
            }
        }
        return canHandle
    }
}
