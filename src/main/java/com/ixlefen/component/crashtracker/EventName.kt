/*
 * Event name prefixes that Reporter joins to a module name with an underscore.
 */
package com.ixlefen.component.crashtracker

class EventName {

    companion object {
        /**
         * 模块启动事件
         */
        const val MODULE_START = "module_start"

        /**
         * 模块崩溃事件
         */
        const val MODULE_CRASH = "module_crash"
    }
}
