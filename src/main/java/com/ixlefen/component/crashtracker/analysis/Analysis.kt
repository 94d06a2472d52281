/*
 * Schedules a one-time background pass over a crash directory. Once the main thread's queue goes
 * idle, a new thread analyses every file except the ignored one and then deletes it.
 */
package com.ixlefen.component.crashtracker.analysis

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread

class Analysis(private var dir: File, private var ignoreFile: File?) {
    fun start() {
        Handler(Looper.getMainLooper()).post {
            // Analyse crash files in the background once the main thread is idle
            Looper.myQueue().addIdleHandler {
                thread {
                    // Locking on the class object means passes started from any Analysis instance
                    // cannot scan and delete files at the same time.
                    synchronized(Analysis::class.java) {
                        if (dir.exists()) {
                            dir.listFiles()?.forEach {
                                if (it.absolutePath != ignoreFile?.absolutePath) {
                                    analysisFile(it)
                                    // The file is removed after analysis so its crashes are not
                                    // reported again on a later pass.
                                    it.delete()
                                }
                            }
                        }
                    }
                }

                // Returning false removes this idle handler, so each start() scans only once.
                return@addIdleHandler false
            }
        }
    }

    private fun analysisFile(file: File?) {
        if(file == null) {
            throw NullPointerException()
        }
        CrashFileAnalysis(file).analysis()
    }
}
