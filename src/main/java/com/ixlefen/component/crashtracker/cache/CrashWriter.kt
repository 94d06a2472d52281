package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.ModuleInfo
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Appends one crash to the held file as one JSON line, in the form CrashReader reads back:
 * tim, msg, mod (name, pkgs), thr (name, id), sta and cau (cname, mname, fname, lnumber).
 */
class CrashWriter(private val moduleInfos: Set<ModuleInfo>, private val file: File) {

    fun writeUncaughtException(thread: Thread, throwable: Throwable) {
        val json = JSONObject()
        json.put("tim", System.currentTimeMillis())
        json.put("msg", throwable.toString())
        val modules = JSONArray()
        for (module in moduleInfos) {
            val mod = JSONObject()
            mod.put("name", module.moduleName)
            mod.put("pkgs", JSONArray(module.pkgname.toList()))
            modules.put(mod)
        }
        json.put("mod", modules)
        val thr = JSONObject()
        thr.put("name", thread.name)
        thr.put("id", thread.id)
        json.put("thr", thr)
        json.put("sta", stackToJson(throwable.stackTrace))
        json.put("cau", stackToJson(throwable.cause?.stackTrace ?: emptyArray()))
        file.appendText(json.toString() + "\n")
    }

    private fun stackToJson(stack: Array<StackTraceElement>): JSONArray {
        val array = JSONArray()
        for (element in stack) {
            val obj = JSONObject()
            obj.put("cname", element.className)
            obj.put("mname", element.methodName)
            obj.put("fname", element.fileName ?: "")
            obj.put("lnumber", element.lineNumber)
            array.put(obj)
        }
        return array
    }
}
