/*
 * Sends events through YWLogReporter, tagged with this project's name and version. The event key
 * is the event name, an underscore, then the module name, for example
 * module_start_player_VideoPlayer.
 */
package com.ixlefen.component.crashtracker

import com.ixlefen.logreporter.YWLogReporter

class Reporter {


    companion object {
        /**
         * 无需传递自定义 content 的事件上报
         * eventName 为类型 value 以下划线作挂接
         */
        fun report(eventName: String, moduleCrash: String) {
            // The content is an empty string for events without a payload.
            YWLogReporter.report(
                Constant.PROJECT_NAME,
                Constant.PROJECT_VERSION,
                "${eventName}_${moduleCrash}",
                ""
            )
        }

        /**
         * 需要传递自定义 content 的事件上报 content 的内容建议使用JSON 格式进行封装 方便后期通过模型进行序列化 或字段对应
         */

        fun report(eventName: String, moduleName: String, content: String) {
            YWLogReporter.report(
                Constant.PROJECT_NAME,
                Constant.PROJECT_VERSION,
                "${eventName}_${moduleName}",
                content
            )
        }
    }
}
