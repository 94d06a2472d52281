/*
 * Mutable holder for one crash record: its time, main and cause stack frames, thread, related
 * modules, error message and origin, all starting empty.
 */
package com.ixlefen.component.crashtracker.entity

import java.util.ArrayList

class CrashInfo {
    var timeStamp = 0L
    var stackTraceElements: ArrayList<StackTraceElement> = ArrayList()
    var causeTraceElements: ArrayList<StackTraceElement> = ArrayList()
    var threadinfo: ThreadInfo = ThreadInfo("","")
    var moduleInfos: ArrayList<ModuleInfo> = ArrayList()
    var errorMsg: String = ""
    var origin: String = ""
}
