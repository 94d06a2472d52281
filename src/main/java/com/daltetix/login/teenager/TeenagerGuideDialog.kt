/*
 * Shows a centered sheet urging the user into teenager mode, with one action that dismisses and
 * opens the teen-mode route and another that only dismisses. checkShow reads the cloud popup limit
 * to decide whether to build the dialog: -1 never, 0 once per calendar day, 2 on every call, and
 * any other value once per process. Building the dialog records the showing both in the in-memory
 * cold-start flag and in the persisted day key, and these are exactly what the 0 and default
 * branches read.
 */
package com.daltetix.login.teenager

import android.content.Context

import com.orhanobut.hawk.Hawk
import com.jaltelio.QDReader.component.setting.CloudConfig
import com.daltetix.R
import com.daltetix.util.Navigator
import com.ixlefen.library.widgets.dialog.YCenterSheet
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date

class TeenagerGuideDialog(val ctx: Context) : YCenterSheet(ctx) {

    init {
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_teenager_guide)
        val desc = findViewById<TextView>(R.id.desc)!!
        val tvEnterTeenager = findViewById<TextView>(R.id.tvEnterTeenager)!!
        val tvKnow = findViewById<TextView>(R.id.tvKnow)!!
        desc.setText(R.string.teenager_dialog_desc)
        tvEnterTeenager.text = "进入青少年模式>"
        tvEnterTeenager.setOnClickListener {
            dismiss()
            Navigator.to(ctx, "/teen-mode")
        }
        tvKnow.setOnClickListener {
            dismiss()
        }
        // Runs at construction, before show(), so merely building the dialog counts as shown for
        // both limits.
        saveShown()
    }

    companion object {

        const val TEENAGER_GUIDE_DIALOG_TODAY = "TEENAGER_GUIDE_DIALOG_TODAY"

        /**
         * Day-level pattern, so two timestamps on the same calendar day format to equal strings.
         */
        val sdf = SimpleDateFormat("yyyyMMdd")

        // 本次冷启动是否已展示过
        var isColdShow = false

        @JvmStatic
        fun checkShow(context: Context) {
            // With no teenager config the value is 1, which falls to the else branch and shows at
            // most once per process.
            val limitType = CloudConfig.getInstance().teenagerConfig?.teenagerModePopupShowLimit ?: 1
            when (limitType) {
                -1 -> {
                    return
                }
                0 -> {
                    val date = Hawk.get(TEENAGER_GUIDE_DIALOG_TODAY, "")
                    val curDate = sdf.format(Date(System.currentTimeMillis()))
                    // Shows when no day was stored yet or the stored day differs from today.
                    if (date != curDate) {
                        TeenagerGuideDialog(context).show()
                    }
                }
                2 -> {
                    TeenagerGuideDialog(context).show()
                }
                else -> {
                    if (!isColdShow) {
                        TeenagerGuideDialog(context).show()
                    }
                }
            }
        }

        fun saveShown() {
            isColdShow = true
            Hawk.put(TEENAGER_GUIDE_DIALOG_TODAY, sdf.format(Date(System.currentTimeMillis())))
        }
    }
}
