/*
 * Reuses the guide layout to tell the user a teenager-mode limit applies, offering to dismiss and
 * open the teen-mode route or just dismiss. show ignores a null or finishing activity and, when
 * called off the UI thread, reposts itself so the dialog is built on the UI thread.
 */
package com.daltetix.login.teenager

import android.app.Activity
import android.content.Context

import com.daltetix.R
import com.daltetix.common.UiThreadUtil
import com.daltetix.util.Navigator
import com.ixlefen.library.widgets.dialog.YCenterSheet
import android.widget.TextView

class TeenagerLimitDialog(val ctx: Context) : YCenterSheet(ctx) {

    init {
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_teenager_guide)
        val desc = findViewById<TextView>(R.id.desc)!!
        val tvEnterTeenager = findViewById<TextView>(R.id.tvEnterTeenager)!!
        val tvKnow = findViewById<TextView>(R.id.tvKnow)!!
        desc.setText(R.string.teenager_dialog_limit_desc)
        tvEnterTeenager.text = "关闭青少年模式>"
        tvEnterTeenager.setOnClickListener {
            dismiss()
            Navigator.to(ctx, "/teen-mode")
        }
        tvKnow.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity?) {
            if (activity == null || activity.isFinishing) {
                return
            }
            if (UiThreadUtil.isOnUiThread()) {
                TeenagerLimitDialog(activity).show()
            } else {
                UiThreadUtil.runOnUiThread {
                    // Calling show again repeats the null and finishing checks on the UI thread,
                    // since the activity may finish before the posted block runs.
                    show(activity)
                }
            }
        }
    }
}
