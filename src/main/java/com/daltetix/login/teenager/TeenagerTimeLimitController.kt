/*
 * Enforces teenager-mode usage limits by keeping timers on a handler, persisting per-user limit
 * state in Hawk and showing blocking dialogs through a bridge. Each resumed activity becomes the
 * current one and arms up to three messages: an immediate restricted-hours check, a
 * daily-allowance check delayed by the stored remaining time, and a wake-up at the next window
 * boundary. The boundary message calls start(), which fetches server config on a pool thread;
 * parseConfig then updates the window and allowance and restarts all timers. Most actions need
 * teenager mode on and a non-null bridge, and going to background stops the timers unless speech
 * is playing.
 */
package com.daltetix.login.teenager

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.util.Log
import com.orhanobut.hawk.Hawk
import com.jaltelio.QDReader.core.Host
import com.jaltelio.QDReader.core.cosxlog.CosXLog
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler
import com.jaltelio.QDReader.framework.core.thread.ThreadPool
import com.daltetix.login.YWTimeUtil
import com.daltetix.login.user.QDUserManager
import com.ixlefen.library.http.QDHttpClient
import com.ixlefen.library.http.QDHttpResp
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间限制控制器
 * 实现思路:
 * 1. resume时候,开始走定时器
 * 2. 读配置,如果后台没有配置,走默认时间,如果有配置,更新定时器
 * 3. 点击解锁成功,今天不再展示普通限制弹窗
 * 4. 应用退到后台且语音没有播放时,停止定时器
 */
class TeenagerTimeLimitController private constructor() : Handler.Callback {

    companion object {

        // 时间段限制 start
        private const val MSG_TYPE_TIME_SCOPE_CHANGE = 1000
        /**
         * One day in milliseconds, used to move the next allowed-window start to tomorrow.
         */
        private const val DAY_TIME_SCOPE = 1000L * 60 * 60 * 24
        private const val MIN_TIME_SCOPE = (1000 * 60).toLong()
        private const val START_TIME_STR = "08:00:00" //默认开始时间
        private const val END_TIME_STR = "22:00:00" //默认结束时间
        // 时间段限制 end

        // 使用时长的配置 start
        private const val MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL = 1001
        private const val MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL = 1002
        /**
         * TOTAL_TIME_DEFAULT_SECONDS below multiplies this by 60 * 1000, so it holds 2,400,000,
         * the 40-minute default expressed in milliseconds, and is the fallback when no remaining
         * time is stored.
         */
        private const val TOTAL_TIME_DEFAULT_MINUTES = 40L //默认使用时长40mins
        // 使用时长的配置 end
        const val TOTAL_TIME_DEFAULT_SECONDS = TOTAL_TIME_DEFAULT_MINUTES * 60 * 1000
        /**
         * The three keys below are stored in Hawk prefixed with the current user id, so each user
         * keeps separate fetch, unlock and remaining-time values.
         */
        const val KEY_TEENAGER_CONFIG_TIME_LIMIT_TIME =
            "com.welvitec.app.teenager_config_time_limit_time" //记录上次获取限制展示配置的时间
        const val KEY_TEENAGER_UNLOCK_TIME =
            "com.welvitec.app.teenager_unlock_time_limit_time" //记录上次解锁的时间
        const val KEY_TEENAGER_AVAILABLE_LEFT_TIME_LIMIT_TIME =
            "com.welvitec.app.teenager_available_left_time_limit_time" //记录剩余可用时间
        private const val TAG = "TeenagerModeTimeLimitController"
        private const val PATH_URL_GET_TEENAGER_TIME_LIMIT_CONFIG =
            "/api/v1/teenager/timelimit/timeleft" //查询限制时间配置的path

        /**
         * Lazy synchronized singleton; with the private constructor, every caller shares one
         * handler, one set of dialogs and one current activity.
         */
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TeenagerTimeLimitController()
        }
    }

    /**
     * Source-only marker for the dialogType parameters; only TIME_LIMIT_FULL and TIME_LIMIT_NORMAL
     * are handled by the dialog methods.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        companion object {
            const val TIME_LIMIT_FULL = 1
            const val TIME_LIMIT_NORMAL = 2
        }
    }

    private var sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private var sdf2 = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Its callback is this controller, so every scheduled message lands in handleMessage.
     */
    private var mHandler = WeakReferenceHandler(this)
    /**
     * Holds only a time of day such as 08:00:00; server values must be in HH:mm:ss form, or
     * parsing yields 0 and isMeetLimitTimeScope treats the window as unrestricted.
     */
    private var startTimeStr//默认开始时间
            : String = TeenagerTimeLimitController.START_TIME_STR
    /**
     * Recomputed on each read against today's date, so the window follows the calendar day without
     * any stored date.
     */
    private val startTime//开始时间
            : Long
        get() = getTimeInMilSecond(getStartTimeStr())
    private var endTimeStr//默认结束时间
            : String = TeenagerTimeLimitController.END_TIME_STR
    private val endTime: Long
        get() = getTimeInMilSecond(getEndTimeStr())
    /**
     * Provides dialogs, interception, blocking, TTS state and privacy consent; while null, no
     * config is fetched and no dialog is created.
     */
    var bridge: ITeenagerTimeLimitBridge? = null
    /**
     * Weak so the controller never keeps a finished activity alive; dialog messages are dropped
     * once it is collected.
     */
    private var curAct: WeakReference<Activity>? = null
    /**
     * Remembered so a later check can tell whether the dialog is still showing in the current
     * activity.
     */
    private var limitTimeNormalDialog: Dialog? = null
    private var limitTimeFullDialog: Dialog? = null

    /**
     * Only fetches config; the timers are armed by parseConfig or by onActivityResume.
     */
    fun start() {
        if (TeenagerManager.getInstance().isOpenTeenagerMode) {
            CosXLog.i(TAG, "start()")
            queryConfig()
        }
    }

    /**
     * Recording the activity before the intercept check matters: dialog messages already queued
     * will target it and then skip it through needIntercept.
     */
    fun onActivityResume(act: Activity) {
        CosXLog.i(TAG, "onActivityResume() act: " + act.javaClass.name + " ｜ curAct: " + curAct?.get()?.javaClass?.name)
        //每次resume更新当前activity
        curAct = WeakReference(act)
        //当前activity需要拦截时,不启动定时器
        if (needIntercept(act)) return
        // Safe to call on every resume because startTimerTask skips any message type that is
        // already queued.
        startTimerTask()
    }

    fun onBackground(act: Activity) {
        CosXLog.i(TAG, "onBackground() act: " + act.javaClass.name)
        //应用退到后台的时候,如果语音在播放,则timer继续跑
        if (bridge?.isTtsPlaying() == false) {
            stopTimerTask()
        }
    }

    /**
     * Intercepts in teenager mode when now is in restricted hours, or when the allowance is used
     * up and no unlock happened today. The expression reduces to scope || (left <= 0 &&
     * !unlocked), e.g. left 0 at 15:00 with no unlock today returns true.
     */
    fun isYoungerModeLimitTimeIntercepted(): Boolean {
        val isTeenagerMode = TeenagerManager.getInstance().isOpenTeenagerMode
        //没有剩余时间且今天没解锁且不在限制时间段内,或者在限制时间段内,则拦截
        val result1 = isTeenagerMode && (getLeftTime() <= 0 && !isUnlockTimeLimitToday() && !isMeetLimitTimeScope() || isMeetLimitTimeScope())
        CosXLog.i(TAG, "isYoungerModeLimitTimeIntercepted() $result1")
        return result1
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // start() refetches config, and parseConfig clears and re-arms every timer, so each
            // boundary crossing reschedules the next one.
            MSG_TYPE_TIME_SCOPE_CHANGE ->
                start()
            MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL -> {
                curAct?.get()?.let {
                    tryShowYoungerModeTimeLimitDialog(it, Type.TIME_LIMIT_NORMAL)
                }
            }
            MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL -> {
                curAct?.get()?.let {
                    tryShowYoungerModeTimeLimitDialog(it, Type.TIME_LIMIT_FULL)
                }
            }
            else -> return false
        }
        return true
    }

    fun startTimerTask() {
        val isTeenagerMode = TeenagerManager.getInstance().isOpenTeenagerMode()
        if (isTeenagerMode) {
            CosXLog.i(TAG, "======== startTimerTask() START========")
            // Restricted-hours check runs at once so resuming during restricted hours blocks
            // without delay.
            if (!mHandler.hasMessages(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL)) {
                val delay = 0L
                CosXLog.i(TAG, "startTimerTask() MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL -> delay : $delay")
                mHandler.sendEmptyMessage(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL)
            }
            // Fires when the stored remaining allowance runs out; the delay is read once, so later
            // updateLeftTime calls do not move an already queued message.
            if (!mHandler.hasMessages(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL)) {
                val leftTime = getLeftTime()
                CosXLog.i(TAG, "startTimerTask() MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL ->  delay : $leftTime")
                mHandler.sendEmptyMessageDelayed(
                        MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL,
                        leftTime
                )
            }
            // Wakes at the next start or end boundary, e.g. 10 hours ahead at 12:00 with a 22:00
            // end.
            if (!mHandler.hasMessages(MSG_TYPE_TIME_SCOPE_CHANGE)) {
                val postDelayTime = getPostDelayTime()
                CosXLog.i(TAG, "startTimerTask() MSG_TYPE_TIME_SCOPE_CHANGE -> delay : $postDelayTime")
                mHandler.sendEmptyMessageDelayed(
                        TeenagerTimeLimitController.MSG_TYPE_TIME_SCOPE_CHANGE,
                        postDelayTime
                )
            }
            CosXLog.i(TAG, "======== startTimerTask() END========")
        }
    }

    fun stopTimerTask() {
        val isTeenagerMode = TeenagerManager.getInstance().isOpenTeenagerMode
        if (isTeenagerMode) {
            CosXLog.i(TAG, "stopTimerTask()")
            // Removes all three message types, so the boundary wake-up is cancelled too.
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Runs the request off the main thread; failures are logged and no timers restart, so earlier
     * ones keep whatever state they had.
     */
    private fun queryConfig() {
        if (TeenagerManager.getInstance().isOpenTeenagerMode && bridge?.agreePrivacyPolicy() == true) {
            //后台线程拉取配置,然后更新今天的限制定时器
            ThreadPool.getInstance(0).submit(Runnable {
                try {
                    // A null response passes null to parseConfig, which still applies the daily
                    // reset and restarts timers.
                    val timeLimitMissionSync = getTimeLimitMissionSync()
                    parseConfig(timeLimitMissionSync?.data)
                } catch (e: Exception) {
                    CosXLog.e(TAG, Log.getStackTraceString(e))
                }
            })
        }
    }

    private fun parseConfig(json: String?) {
        CosXLog.i(TAG, "parseConfig() \n $json")
        // Must run before the fetch time is saved below: it resets the allowance only when the
        // previous fetch was on another day.
        setYoungerModeLeftTimeToday(-1, false)
        if (json != null) {
            try {
                val obj = JSONObject(json)
                val code = obj.optInt("code")
                if (code == 0) {
                    val data = obj.optJSONObject("data")
                    if (data != null) {
                        setStartTimeStr(data.optString("start"))
                        setEndTimeStr(data.optString("end"))
                        // Goes through the totalTime setter, so a server value of 2400 becomes 40
                        // minutes and zero or missing keeps the old value.
                        totalTime = data.optLong("totaltime")
                        // Server seconds become milliseconds; without a timeleft key this passes
                        // -1000 with fromNet false, which takes the same daily-reset path as
                        // above.
                        setYoungerModeLeftTimeToday(
                            1000 * data.optLong("timeleft", -1),
                            data.has("timeleft")
                        )
                    }
                }
            } catch (e: Exception) {
                CosXLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        // Records this fetch so later calls on the same day skip the daily reset.
        setYoungerModeConfigTimeLimitTime(System.currentTimeMillis())
        stopTimerTask()
        startTimerTask()
    }

    //弹窗是否正在显示,仅仅针对同一个Activity展示的Dialog
    private fun limitDialogShowing(dialog: Dialog?): Boolean {
        // Counts as showing only if the dialog belongs to the current activity; otherwise it is
        // dismissed here as a side effect, which is how stale dialogs from earlier activities are
        // closed.
        val result1 = if (dialog != null && dialog.context == curAct?.get() && dialog.isShowing) {
            true
        } else {
            //不是当前Activity的弹窗或者没在显示,直接关了
            dialog?.dismiss()
            false
        }
        CosXLog.i(TAG, "limitDialogShowing(): $result1")
        return result1
    }

    /**
     * Server values are stored as given; local values that are negative reset to totalTime minutes
     * only on a new day since the last fetch, and non-negative local values are stored directly.
     */
    private fun setYoungerModeLeftTimeToday(time: Long, fromNet: Boolean) {
        CosXLog.i(TAG, "======== setYoungerModeLeftTimeToday() START time : $time  | fromNet : $fromNet========")
        if (fromNet) {
            setYoungerModeLeftTimeLimitTime(time)
        } else {
            if (time < 0) {
                if (!YWTimeUtil.isSameDay(
                                getYoungerModeConfigTimeLimitTime(),
                                System.currentTimeMillis()
                        )
                ) {
                    CosXLog.i(TAG, "setYoungerModeLeftTimeToday() is not SameDay")
                    setYoungerModeLeftTimeLimitTime(totalTime * 60 * 1000)
                }
            } else {
                setYoungerModeLeftTimeLimitTime(time)
            }
        }
        CosXLog.i(TAG, "======== setYoungerModeLeftTimeToday() END ========")
    }

    // 累计使用时间
    fun updateLeftTime(useTime:Long){
        // Usage is not counted during restricted hours, since the full dialog already governs
        // those.
        val isTeenagerMode = TeenagerManager.getInstance().isOpenTeenagerMode()
        if(isTeenagerMode && !isMeetLimitTimeScope()){
            CosXLog.i(TAG,"updateLeftTime() useTime: $useTime")
            // Result is clamped to zero, e.g. 600000 stored minus 900000 used stores 0.
            val leftTime = getYoungerModeLeftTimeLimitTime() - useTime
            setYoungerModeLeftTimeToday(if(leftTime>=0)leftTime else 0,false)
        }
    }

    /**
     * Kept in minutes; the setter divides incoming values by 60 and ignores values of zero or
     * less.
     */
    var totalTime: Long = TOTAL_TIME_DEFAULT_MINUTES // 以分钟为单位的总时长
        set(value) {
            if (value > 0) {
                field = value / 60
            }
        }

    // 剩余时间
    private var leftTime: Long = totalTime * 60 * 1000

    // 获取开始时间
    private fun getStartTimeStr(): String {
        // Yields today's date plus the configured time, e.g. yyyy-MM-dd 08:00:00, matching sdf1.
        return "${getDateFormatStr(System.currentTimeMillis())} $startTimeStr"
    }

    // 设置开始时间
    private fun setStartTimeStr(text: String) {
        // Empty values, which optString returns for a missing key, keep the previous time.
        if (text.isNotEmpty()) {
            startTimeStr = text
        }
    }

    // 获取结束时间
    private fun getEndTimeStr(): String {
        return "${getDateFormatStr(System.currentTimeMillis())} $endTimeStr"
    }

    // 设置结束时间
    private fun setEndTimeStr(text: String) {
        if (text.isNotEmpty()) {
            endTimeStr = text
        }
    }

    private fun getLeftTime(): Long {
        return getYoungerModeLeftTimeLimitTime()
    }

    /**
     * Called from handler messages with the activity captured from curAct at delivery time.
     */
    private fun tryShowYoungerModeTimeLimitDialog(curAct: Activity, @Type dialogType: Int) {
        val isTeenagerMode = TeenagerManager.getInstance().isOpenTeenagerMode()
        if (isTeenagerMode) {
            // Activities the bridge excludes never get a dialog; the next resume of another
            // activity re-arms timers.
            if (needIntercept(curAct)) {
                CosXLog.i(TAG, "======== showYoungerModeTimeLimitDialog($dialogType)  CANCEL")
                return
            }
            when (dialogType) {
                Type.TIME_LIMIT_FULL -> {
                    CosXLog.i(TAG, "======== showYoungerModeTimeLimitDialog() START | curAct: " + curAct.javaClass.name + " | dialogType : full========")
                    // Inside restricted hours the full dialog replaces any normal one; outside
                    // them a full dialog still showing is closed.
                    if (isMeetLimitTimeScope()) {
                        if (!limitDialogShowing(limitTimeFullDialog)) {
                            //显示这个弹窗时,需要把普通弹窗影藏
                            hideYoungerModeTimeLimitDialog(Type.TIME_LIMIT_NORMAL)
                            // Hiding the full dialog first clears a stale reference left in
                            // another activity before a new one is created.
                            hideYoungerModeTimeLimitDialog(Type.TIME_LIMIT_FULL)
                            limitTimeFullDialog = bridge?.createDialog(curAct, dialogType)
                            limitTimeFullDialog?.show()
                            blockOperation()
                            CosXLog.i(TAG, "showYoungerModeTimeLimitDialog() dialogType : full")
                        }
                    } else {
                        //不在限制时间段里,关掉还在显示的限制弹窗
                        if (limitDialogShowing(limitTimeFullDialog)) {
                            hideYoungerModeTimeLimitDialog(Type.TIME_LIMIT_FULL)
                        }
                    }
                }
                Type.TIME_LIMIT_NORMAL -> {
                    CosXLog.i(TAG, "======== showYoungerModeTimeLimitDialog() START | curAct: " + curAct.javaClass.name + " | dialogType : normal========")
                    // The normal dialog never appears on a day with an unlock or during restricted
                    // hours; after showing, remaining time is set to 0, so
                    // isYoungerModeLimitTimeIntercepted stays true until an unlock.
                    if (!isUnlockTimeLimitToday() && !isMeetLimitTimeScope() && !limitDialogShowing(limitTimeNormalDialog)) {
                        limitTimeNormalDialog = bridge?.createDialog(curAct, dialogType)
                        limitTimeNormalDialog?.show()
                        blockOperation()
                        // 显示完成，清零
                        setYoungerModeLeftTimeToday(0,false)
                        CosXLog.i(TAG, "showYoungerModeTimeLimitDialog() dialogType : normal")
                    }
                }
            }
            CosXLog.i(TAG, "======== showYoungerModeTimeLimitDialog() END ========")
        }
    }

    /**
     * Without a bridge nothing is intercepted.
     */
    private fun needIntercept(curAct: Activity): Boolean {
        val needIntercept: Boolean = bridge?.needIntercept(curAct) ?: false
        if (needIntercept) {
            CosXLog.i(TAG, "======== needIntercept curAct: " + curAct.javaClass.name)
            return true
        }
        return false
    }

    /**
     * No-op without a bridge.
     */
    private fun blockOperation() {
        CosXLog.i(TAG, "blockOperation()")
        bridge?.blockOperation()
    }

    /**
     * Clearing the reference lets limitDialogShowing report false for the next check.
     */
    private fun hideYoungerModeTimeLimitDialog(@Type dialogType: Int) {
        CosXLog.i(TAG, "hideYoungerModeTimeLimitDialog() dialogType $dialogType")
        when (dialogType) {
            Type.TIME_LIMIT_FULL -> {
                limitTimeFullDialog?.dismiss()
                limitTimeFullDialog = null
            }
            Type.TIME_LIMIT_NORMAL -> {
                limitTimeNormalDialog?.dismiss()
                limitTimeNormalDialog = null
            }
        }
    }

    // 设置上次解锁时间
    fun setYoungerModeUnlockTimeLimitTime(time: Long) {
        // Writing today's time here suppresses the normal dialog and the allowance-based
        // interception for the rest of the day.
        Hawk.put("${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_UNLOCK_TIME", time)
    }

    // 获取上次解锁时间
    private fun getYoungerModeUnlockTimeLimitTime(): Long {
        // Default 0 is never the same day as now, so a user who never unlocked counts as not
        // unlocked.
        val time: Long = Hawk.get("${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_UNLOCK_TIME", 0L)
        return time
    }

    // 设置有效时长剩余时间
    private fun setYoungerModeLeftTimeLimitTime(time: Long) {
        // Values are in milliseconds and are read back as the normal-dialog delay.
        Hawk.put("${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_AVAILABLE_LEFT_TIME_LIMIT_TIME", time)
    }

    // 获取有效时长剩余时间
    private fun getYoungerModeLeftTimeLimitTime(): Long {
        // Falls back to the 40-minute default when nothing is stored for this user.
        val time: Long = Hawk.get(
                "${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_AVAILABLE_LEFT_TIME_LIMIT_TIME",
                TOTAL_TIME_DEFAULT_SECONDS
        )
        return time
    }

    // 设置上次拉取配置时间
    private fun setYoungerModeConfigTimeLimitTime(time: Long) {
        Hawk.put("${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_CONFIG_TIME_LIMIT_TIME", time)
    }

    // 获取上次拉取配置时间
    private fun getYoungerModeConfigTimeLimitTime(): Long {
        // Default 0 makes the first local negative update count as a new day and reset the
        // allowance.
        val time: Long = Hawk.get("${QDUserManager.getInstance().qdUserId}$KEY_TEENAGER_CONFIG_TIME_LIMIT_TIME", 0L)
        return time
    }

    private fun isUnlockTimeLimitToday(): Boolean {
        val lastShowTime = getYoungerModeUnlockTimeLimitTime()
        val now = System.currentTimeMillis()
        //1.是不是同一天
        CosXLog.i(TAG, "isUnlockTimeLimitToday() : $lastShowTime(lastShowTime) , $now(now) ")
        // Only the calendar day is compared, so any unlock earlier today counts.
        val isToday = YWTimeUtil.isSameDay(lastShowTime, now)
        CosXLog.i(TAG, "isUnlockTimeLimitToday() :  $isToday ")
        return isToday
    }

    private fun isMeetLimitTimeScope(): Boolean {
        //当前时间在开始时间之前或者结束时间之后,即在限制时间段里面
        val now = System.currentTimeMillis()

        CosXLog.i(TAG, "isMeetLimitTimeScope() : $startTime(start) , $endTime(end) , $now(now)")
        var result = false
        // If either time failed to parse it is 0, and the window is treated as unrestricted.
        if (startTime > 0 && endTime > 0) {
            // The end is exclusive of allowed time, e.g. exactly 22:00:00 already counts as
            // restricted.
            result = startTime > now || endTime <= now
        }
        CosXLog.i(TAG, "isMeetLimitTimeScope() : $result")
        return result
    }

    /** 获取当前时间到下一个时间段边界的时间差 */
    private fun getPostDelayTime(): Long {
        var delayTime: Long
        //1. 取到开始时间和结束时间
        val startTime = startTime
        val endTime = endTime
        val currentTimeMillis = System.currentTimeMillis()
        CosXLog.i(
                TAG,
            "getDelayTime() : $startTime(start)${YWTimeUtil.getCalendarField(
                startTime,
                    Calendar.HOUR_OF_DAY
            )}点 , $endTime(end)${YWTimeUtil.getCalendarField(
                endTime,
                    Calendar.HOUR_OF_DAY
            )}点, $currentTimeMillis(now)${YWTimeUtil.getCalendarField(
                currentTimeMillis,
                    Calendar.HOUR_OF_DAY
            )}点"
        )

        // Examples with an 08:00-22:00 window: at 07:00 the delay is 1 hour; at 12:00 it is 10
        // hours; at 23:00 it is today's 08:00 plus one day minus now, 9 hours.
        delayTime = if (currentTimeMillis >= startTime) {
            if (currentTimeMillis <= endTime) {
                //开始时间 < 当前时间 < 结束时间
                endTime - currentTimeMillis
            } else {
                //结束时间 < 当前时间
                startTime + DAY_TIME_SCOPE - currentTimeMillis
            }
        } else {
            //当前时间 < 开始时间
            startTime - currentTimeMillis
        }
        //取绝对值
        delayTime = Math.abs(delayTime)
        // The absolute value above guarantees a non-negative delay for sendEmptyMessageDelayed.
        CosXLog.i(TAG, "getDelayTime() : $delayTime(delayTime)")
        return delayTime
    }

    /**
     * Both helpers lock on the controller, so formatting and parsing never use a formatter at the
     * same time.
     */
    @Synchronized
    private fun getDateFormatStr(timeMillis: Long): String {
        return sdf2.format(timeMillis)
    }

    @Synchronized
    private fun getTimeInMilSecond(dateStr: String): Long {
        var result: Long = 0
        try {
            // Any parse failure leaves result at 0, which callers treat as no window.
            val date = sdf1.parse(dateStr)
            result = date.time
        } catch (ignore: Throwable) {
        }
        return result
    }

    fun getTimeLimitMissionSync(): QDHttpResp? {
        // Blocking call with no bridge check on the caller's thread; returns null when no bridge
        // is set.
        if (bridge != null) {
            val builder = QDHttpClient.Builder().build()
            return builder.get(Host.getApiHost() + TeenagerTimeLimitController.PATH_URL_GET_TEENAGER_TIME_LIMIT_CONFIG)
        }
        return null
    }
}
