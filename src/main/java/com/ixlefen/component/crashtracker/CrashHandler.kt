/*
 * Acts as the default uncaught-exception handler, keeps the handler it replaced, and on a crash
 * writes the exception to a log file created earlier before passing the crash on. The constructor
 * decides whether the earlier handler is the platform's own. createHoldFile must run before a
 * crash, or nothing is written. uncaughtException writes through CrashWriter with the registered
 * module infos, then forwards to the earlier handler at most once.
 */
package com.ixlefen.component.crashtracker

import android.os.SystemClock
import android.util.Log
import com.ixlefen.component.crashtracker.cache.CrashWriter
import java.io.File
import java.lang.Thread.UncaughtExceptionHandler

/**
 * 全局异常监听捕获类
 */
class CrashHandler(previousHandler: UncaughtExceptionHandler?) : UncaughtExceptionHandler {

    /**
     * Set to null after the first crash is handled, so a later call forwards nothing.
     */
    private var previousHandler: UncaughtExceptionHandler? = null

    /**
     * The log file made ahead of time by createHoldFile. It stays null if creation failed or never
     * ran, and then a crash writes nothing.
     */
    var holdFile: File? = null

    private var previousHandlerName: String? = null

    //标记是否是系统自己捕获异常
    private var isSystemHandler = false

    init {
        //首先要防止循环注册（理论上这种情况不会也不应该出现 出现了则不注册）
        val needRegister = previousHandler?.javaClass?.name != this.javaClass?.name
        if (needRegister) {
            //当前已经存在一个Handler
            this.previousHandler = previousHandler
            if (this.previousHandler != null) {
                this.previousHandlerName = previousHandler?.javaClass?.name
                // True when the earlier handler's class name contains the platform RuntimeInit
                // path. This picks the delayed forwarding branch in uncaughtException.
                this.isSystemHandler =
                    previousHandlerName?.contains("com.android.internal.os.RuntimeInit") ?: false
            }
        }
    }

    fun createHoldFile(dir: File) {
        try {
            // The name is the current epoch milliseconds plus ".log". If that file already exists,
            // holdFile is left unchanged.
            val file = File(dir, "${System.currentTimeMillis()}.log")
            file.parentFile?.apply {
                if (!this.exists()) this.mkdirs()
            }
            if (!file.exists() && file.createNewFile()) {
                //持有文件
                holdFile = file
            }
        } catch (e: Throwable) {
            // Any failure here leaves holdFile as it was and is only printed.
            e.printStackTrace()
        }

    }

    /**
     * 在系统捕获异常之后 保持对Exception的引用 并转到外层进行操作
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        val start = SystemClock.elapsedRealtimeNanos()

        Log.d("uncaughtException", "before outer handle $t")
        /**
         * 判断当前是否是外层希望捕获的异常代理 如果是则不调用前置异常处理器
         * 过程: 1 检查当前异常堆栈信息中是否含有前置异常器
         */
        val current = Thread.currentThread()
        val stack = current.stackTrace

        var isOuterIntercept = false
        if (previousHandlerName != null) {
            for (element in stack) {
                // Any stack frame whose class name contains the earlier handler's class name means
                // that handler is already running on this thread.
                if (previousHandlerName != null && element.className.contains(previousHandlerName!!)) {
                    isOuterIntercept = true
                }
            }
        }
        // The measured time is only logged and has no other use.
        val end = SystemClock.elapsedRealtimeNanos()
        Log.d(
            "uncaughtException",
            "end check cost=${end - start}纳秒 | ${(end - start) / 1000.0f / 1000.0f}毫秒"
        )
        try {
            //先存储
            if (null != holdFile) {
                // Written only when the held file is still writable. A write failure is caught
                // here and the crash is still passed on.
                try {
                    holdFile?.apply {
                        if (this.canWrite()) {
                            CrashWriter(CrashTracker.moduleCache.modeInfos, this).writeUncaughtException(
                                t,
                                e
                            )
                        }
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }

            // Forwards at once only to a non-platform handler that is not already on the stack, so
            // control does not go back into a handler that called this one.
            if (isOuterIntercept.not() && !isSystemHandler) {
                //当前崩溃异常事件不是代理的异常事件 则传递给下一个异常代理器
                //如果没有其他异常处理代理器 则触发系统默认异常处理代理器（弹出系统弹框 则退出程序）
                previousHandler?.uncaughtException(t, e)
            }
            //如果之前注册的异常处理器是系统的 则等待3秒后再交给系统处理器
            //先上报 再传递
            if (isSystemHandler) {
                // Blocks the crashing thread for 3000 ms before the platform handler gets the
                // crash.
                Thread.sleep(3000)
                previousHandler?.uncaughtException(t, e)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        // This still runs if forwarding threw, because those exceptions are caught above.
        previousHandler = null
        //交出异常控制权
    }

}
