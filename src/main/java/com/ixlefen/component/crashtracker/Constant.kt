/*
 * Holds shared constants: a log tag, the project name and version sent with each report, the crash
 * folder name, and short flag keys.
 */
package com.ixlefen.component.crashtracker

class Constant {

    companion object {
        const val TAG: String = "C_T"
        const val PROJECT_NAME: String = "crashTracker"
        const val PROJECT_VERSION: String = "1.0.0"
        /**
         * Names the folder under the app cache directory where CrashTracker keeps crash log files.
         */
        const val CRASH_DIR_NAME: String = "crashtracker"

        const val MODULE_FLAG = "mod"
        const val THREAD_FLAG = "thr"
        const val STACK_FLAG = "sta"
        const val CAUSE_FLAG = "cau"
        const val MSG_FLAG = "msg"
        const val TIME_STAMP_FLAG = "tim"
    }

}
