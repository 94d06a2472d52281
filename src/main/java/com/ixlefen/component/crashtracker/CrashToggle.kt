/*
 * Stores an on/off flag as 1 or 0 in private shared preferences. CrashTracker reads it once, when
 * init first runs, so a change takes effect only when init runs again.
 */
package com.ixlefen.component.crashtracker

import android.content.Context

class CrashToggle {
    companion object {
        val SP_NAME = "CRASH_SP"

        val openKey = "CRASH_OPEN"
        fun configOpen(context: Context?, enabled: Boolean?) {
            context?.apply {
                val open = if (enabled == true) 1 else 0
                // commit writes at once. A null context does nothing.
                this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(openKey, open).commit()
            }
        }

        fun isOpen(context: Context?): Boolean {
            context?.run {
                val sp = this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                // A missing key reads as 0, so tracking stays off until it is enabled.
                return sp.getInt(openKey, 0) == 1
            }
            return false
        }
    }
}
