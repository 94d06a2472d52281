/*
 * Gives the hybrid bridge two logging routes. "/log/forceUpload" triggers a log upload through
 * CosXmlManager and shows a toast. "/log/xLog" writes one line to CosXLog using the query's type,
 * tag and msg.
 */
package com.daltetix.bridge.plugins

import com.welvitec.framework.widget.HXToast
import com.jaltelio.QDReader.component.cosxml.CosXmlManager
import com.jaltelio.QDReader.core.cosxlog.CosXLog
import com.ixlefen.hibridge.base.HBInvokeResult
import com.ixlefen.hibridge.core.HBInvocation
import com.ixlefen.hibridge.impl.IHBPlugin
import com.ixlefen.hibridge.model.HBRouteInfo

class XLogPlugin : IHBPlugin {

    private val invocationMap = HashMap<String, HBInvocation>()

    private fun generateInvocation(route: String, methodName: String) {
        invocationMap[route] = HBInvocation(this, methodName)
    }

    /**
     * Each call re-puts both routes into the same map and returns the map itself.
     */
    override fun mapping(): Map<String, HBInvocation> {
        generateInvocation("/log/forceUpload","forceUpload")
        generateInvocation("/log/xLog","xLog")
        return invocationMap
    }

    /**
     * Returns a result with no data set; the upload call's outcome is not checked here.
     */
    private fun forceUpload(): HBInvokeResult<Any> {
        val result = HBInvokeResult<Any>()
        CosXLog.i("XLogPlugin", "force upload Log")
        CosXmlManager.getInstance().putFileToCos()
        HXToast.show("感谢您的反馈", 0)
        return result
    }

    private fun xLog(info: HBRouteInfo): HBInvokeResult<Any> {
        val result = HBInvokeResult<Any>()
        val type = info.query["type"]
        val tag = info.query["tag"]
        val msg = info.query["msg"]
        // A missing type logs at info level. Any other unrecognised value, for example "w", falls
        // through to debug.
        when(type) {
            "i", null -> CosXLog.i(tag, msg)
            "v" -> CosXLog.v(tag, msg)
            "e" -> CosXLog.e(tag, msg)
            else -> CosXLog.d(tag, msg)
        }
        result.setResultData("")
        return result
    }
}
