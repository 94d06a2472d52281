/*
 * Exposes a slider-captcha check to the hybrid bridge. mapping() registers the
 * "/redpacket/sliderVarify" route against doSliderVarify, which reads captchaAId from the route
 * query and opens a Tencent TCaptchaDialog on the application's current activity. The
 * HBInvokeResult is returned at once and completed later: the cancel listener and the verify
 * listener call onError or setResultData on that same object.
 */
package com.daltetix.bridge.plugins

import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import com.jaltelio.QDReader.core.cosxlog.CosXLog
import com.daltetix.MainApplication
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener
import com.ixlefen.hibridge.base.HBInvokeResult
import com.ixlefen.hibridge.core.HBInvocation
import com.ixlefen.hibridge.impl.IHBPlugin
import com.ixlefen.hibridge.model.HBRouteInfo

class SliderPlugin : IHBPlugin {

    /**
     * Maps route to invocation; keyed by route, so repeated mapping() calls overwrite entries
     * rather than duplicating them.
     */
    private val invocationMap = HashMap<String, HBInvocation>()

    private fun generateInvocation(route: String, methodName: String) {
        invocationMap[route] = HBInvocation(this, methodName)
    }

    override fun mapping(): Map<String, HBInvocation> {
        generateInvocation("/redpacket/sliderVarify", "doSliderVarify")
        return invocationMap
    }

    /**
     * Fails immediately, without showing a dialog, when captchaAId is null or empty or there is no
     * current activity.
     */
    private fun doSliderVarify(info: HBRouteInfo): HBInvokeResult<Any> {
        Log.d(TAG,"doSliderVarify")
        val result = HBInvokeResult<Any>()
        val captchaAId = info.query["captchaAId"] as String?
        if(TextUtils.isEmpty(captchaAId)) {
            CosXLog.e("redpacket", "doSliderVarify captchaAId is empty")
            result.onError(Throwable("滑块验证异常"))
            return result
        }
        val activity = MainApplication.getInstance().activity
        val cancelListener = DialogInterface.OnCancelListener {
            result.onError(Throwable("您已取消"))
        }

        // Success needs a non-null JSON whose "ret" is 0; a missing "ret" reads as -1 and counts
        // as failure. On success, "ticket" and "randstr" are passed back as a two-entry map.
        val tCaptchaVerifyListener = TCaptchaVerifyListener { jsonObject ->
            if(jsonObject== null) {
                CosXLog.e("redpacket", "doSliderVarify jsonObject is empty")
                result.onError(Throwable("滑块验证异常"))
                Log.e(TAG,"jsonObject 为空")
            } else {
                val retCode = jsonObject.optInt("ret", -1)
                if (retCode != 0) {//error
                    CosXLog.e("redpacket", "ret: $retCode")
                    result.onError(Throwable("滑块验证异常"))
                    Log.e(TAG, jsonObject.optString("info").toString())
                } else {//success
                    val ticket = jsonObject.optString("ticket")
                    val randStr = jsonObject.optString("randstr")
                    val resultData = mapOf("ticket" to ticket,
                                            "randstr" to randStr)
                    CosXLog.i("redpacket", "ticket: $ticket randstr: $randStr result: $resultData")
                    result.setResultData(resultData)
                }
            }
        }
        if (activity != null) {
            // show() does not block, so the result below is returned before the user answers.
            TCaptchaDialog(activity, true, cancelListener, captchaAId,
                    tCaptchaVerifyListener, null).show()
        } else {
            CosXLog.e("redpacket", "doSliderVarify activity is null")
            result.onError(Throwable("滑块验证异常"))
        }
        return result
    }

    companion object {
        internal val TAG = SliderPlugin::class.java.simpleName
    }
}
