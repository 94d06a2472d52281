/*
 * Sends daily-active-user beacon events when the app starts and around midnight. start registers a
 * receiver for the once-a-minute time tick, reports at once, and schedules further reports at 30
 * s, 60 s and 180 s. At 180 s, if the QIMEI id is still empty, it begins retrying the QIMEI
 * request with growing delays. On each tick the receiver reads the wall clock and schedules
 * reports spanning 23:59 and 00:00. All delayed work goes through one shared main-thread handler,
 * and syncTime counts retries across calls.
 */
package com.daltetix.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.jaltelio.QDReader.core.config.QDAppInfo
import com.jaltelio.QDReader.core.useraction.BeaconReportManager
import com.tencent.beacon.qimei.IAsyncQimeiListener
import java.util.Calendar
import kotlin.math.pow

/**
 * DAU优化上报，使用定时补报机制 >=>DAU_startup,app启动时
 * 启动后30s ->DAU_startup_30s app运行中
 * 启动后1min ->DAU_startup_1min app运行中
 * 启动后3min ->DAU_startup_3min app运行中
 * 23:59:00 ->DAU_60scross24pm app运行中
 * 23:59:30 ->DAU_30scross24pm app运行中
 * 23:59:59 ->DAU_1scross24pm app运行中
 * 00:00:00 ->DAU_1scross24pm app运行中
 * 00:00:30 ->DAU_30scross24pm app运行中
 * 00:01:00 ->DAU_60scross24pm app运行中
 * 启动3min后QIMEI仍为空 ->DAU_startup_supplement 每隔2^N秒重新获取QIMEI，最多9次
 * */
class DauUtil {
    companion object {

        const val TAG = "DauUtil"
        /**
         * Counts QIMEI requests for the whole process and is never reset, so once it reaches 9 no
         * further request is made.
         */
        var syncTime = 0
        /**
         * Bound to the main looper, so every delayed report and retry runs on the main thread.
         */
        val handler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun start(context: Context) {

            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_TIME_TICK)

            // A new receiver is registered on every call; ACTION_TIME_TICK is only delivered to
            // receivers registered at runtime like this.
            context.registerReceiver(TimeChangeReceiver(), intentFilter)

            track("DAU_startup")
            delayTrack("DAU_startup_30s", 30)
            delayTrack("DAU_startup_1min", 60)
            handler.postDelayed({
                track("DAU_startup_3min")
                if (TextUtils.isEmpty(QDAppInfo.getQIMEI())) {
                    requestQIMEI(context)
                }
            }, 180000)
        }

        private fun requestQIMEI(context: Context) {
            // Caps the number of attempts at 9.
            if (syncTime >= 9) return
            syncTime++
            BeaconReportManager.getInstance().getQimei(IAsyncQimeiListener {
                Log.d(TAG, "dau-tracker, request qimei $syncTime: ${QDAppInfo.getQIMEI()}")
                if (TextUtils.isEmpty(QDAppInfo.getQIMEI())) {
                    // The delay doubles per attempt: 2 s after the first request, 8 s after the
                    // third. After the ninth, a call is still posted 512 s later but returns at
                    // the limit check.
                    handler.postDelayed({
                        requestQIMEI(context)
                    }, 1000 * 2.0.pow(syncTime.toDouble()).toLong())
                } else {
                    // Sent only when a callback finds a non-empty QIMEI.
                    track("DAU_startup_supplement")
                }
            })
        }

        /**
         * delay is in seconds and is converted to milliseconds for the handler.
         */
        private fun delayTrack(key: String, delay: Long) {
            handler.postDelayed({
                track(key)
            }, delay * 1000)
        }

        @JvmStatic
        fun track(key: String) {
            // Reporting errors are logged and swallowed, so a failed report never throws into
            // callers or handler callbacks.
            try {
                Log.d(TAG, "dau-tracker:$key,qimei ${QDAppInfo.getQIMEI()}")
                BeaconReportManager.getInstance().onBeaconReport(key, true, HashMap(), true)
            } catch (ex: Exception) {
                Log.d(TAG, "dau-track exception:${ex.message}")
            }
        }

        class TimeChangeReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && Intent.ACTION_TIME_TICK == intent.action) {

                    val calendar = Calendar.getInstance()
                    val hour = calendar.get(Calendar.HOUR_OF_DAY)
                    val min = calendar.get(Calendar.MINUTE)
                    val second = calendar.get(Calendar.SECOND)

                    Log.d(TAG, "minute change time:$hour,$min,$second")

                    // Ticks arrive at the start of each minute, so these reports land near
                    // 23:59:00, 23:59:30 and 23:59:59.
                    if (hour == 23 && min == 59) {
                        track("DAU_60scross24pm")
                        delayTrack("DAU_30scross24pm", 30)
                        delayTrack("DAU_1scross24pm", 59)
                    }

                    // The 1, 30 and 60 s offsets mirror the evening reports, ending around
                    // 00:01:00.
                    if (hour == 0 && min == 0) {
                        delayTrack("DAU_1scross24pm", 1)
                        delayTrack("DAU_30scross24pm", 30)
                        delayTrack("DAU_60scross24pm", 60)
                    }

                }
            }
        }
    }
}
