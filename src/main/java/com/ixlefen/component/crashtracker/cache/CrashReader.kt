/*
 * Parses a crash file into CrashInfo objects, one JSON record per line, and appends them to
 * crashInfos. Each line's module list, thread info, stack frames and cause frames are read with
 * opt lookups, so a missing key gives a default value instead of an error. A line that throws
 * while parsing is skipped. Any failure while reading the file stops the read and keeps the
 * records already added.
 */
package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.CrashInfo
import com.ixlefen.component.crashtracker.entity.ModuleInfo
import com.ixlefen.component.crashtracker.entity.ThreadInfo
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class CrashReader {

    /**
     * Records build up across calls, so reading two files with one reader gives both files'
     * crashes.
     */
    var crashInfos = ArrayList<CrashInfo>();

    fun readUncaughtException(file: File) {
        try {
            if(!file.exists()) return

            // Collects the modules of every earlier line that listed any. A later line with no
            // "mod" array inherits all of them: if the first two lines each name one module, the
            // third line gets both.
            val originSets = ArrayList<ModuleInfo>()

            val originLines = if (file.exists()) file.readLines() else emptyList<String>();
            originLines.forEach {
                try {
                    val crashInfo = CrashInfo()
                    crashInfo.origin = it;
                    val jsonObject = JSONObject(it)
                    crashInfo.timeStamp = jsonObject.optLong("tim")
                    crashInfo.errorMsg = jsonObject.optString("msg")
                    //解析module
                    val modArr = jsonObject.optJSONArray("mod")

                    if(modArr != null && modArr.length() > 0) {
                        // The range runs from 0 to length minus 1. For a length of 3, i takes the
                        // values 0, 1 and 2.
                        for (i in 0 .. (modArr?.length() ?: 0) - 1) {
                            val modObj = modArr?.optJSONObject(i);
                            val pkgArray = modObj?.optJSONArray("pkgs")
                            var pkgets = mutableSetOf<String>()
                            for(j in 0 .. (pkgArray?.length() ?: 0) - 1) {
                                val pkg = pkgArray?.optString(j);
                                // Missing entries come back from optString as empty strings and
                                // are dropped here.
                                if(pkg != null && pkg.isNotEmpty()) {
                                    pkgets.add(pkg)
                                }
                            }

                            val module = modObj?.optString("name")

                            // A module with no name is discarded, even if it lists packages.
                            if(module != null && module.isNotEmpty()) {
                                val moduleInfo = ModuleInfo(pkgets, module)
                                crashInfo.moduleInfos.add(moduleInfo)
                            }
                        }

                        if(crashInfo.moduleInfos.isNotEmpty()) {
                            originSets.addAll(crashInfo.moduleInfos)
                        }
                    }else if(originSets.isNotEmpty()) {
                        crashInfo.moduleInfos.addAll(originSets)
                    }

                    //解析thread
                    val threadObj = jsonObject.optJSONObject("thr")
                    if (threadObj != null) {
                        val thName = threadObj.optString("name")
                        // A missing id becomes optInt's default of 0, so the thread id string is
                        // "0".
                        val thid = threadObj.optInt("id").toString()
                        crashInfo.threadinfo = ThreadInfo(thName, thid)
                    }
                    //解析堆栈
                    val stackArr = jsonObject.optJSONArray("sta")
                    crashInfo.stackTraceElements = parseStack(stackArr)

                    val causeArr = jsonObject.optJSONArray("cau")
                    crashInfo.causeTraceElements = parseStack(causeArr)

                    // A record is added only after every field has parsed. An exception anywhere
                    // above discards the whole line.
                    crashInfos.add(crashInfo)
                }catch (e: Exception) {
                    //不处理
                }
            }
        }catch (e: Throwable) {
            //不处理
        }
    }

    /**
     * A null array has length 0 here and gives an empty list. Entries that are not objects are
     * skipped. Missing keys become empty strings, or 0 for the line number.
     */
    fun parseStack(stackArr: JSONArray?) : ArrayList<StackTraceElement> {
        val arrayList = ArrayList<StackTraceElement>();
        for(i in 0 .. (stackArr?.length() ?: 0) - 1) {
            val stackObj = stackArr?.optJSONObject(i);
            if(stackObj != null) {
                val cname = stackObj.optString("cname")
                val mname = stackObj.optString("mname")
                val fname = stackObj.optString("fname")
                val lnumber = stackObj.optInt("lnumber")
                val element = StackTraceElement(cname, mname, fname, lnumber);
                arrayList.add(element);
            }
        }
        return arrayList;
    }
}
