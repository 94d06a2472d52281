/*
 * Covers the activity once the teenager-mode time limit applies, in one of two layouts chosen by
 * type. With type 1 the user can only ask to close teenager mode, and the dialog dismisses when
 * the close callback reports status 0. Otherwise the user types a password that TeenagerManager
 * checks, and on success the unlock time is stored in TeenagerTimeLimitController before
 * dismissing. Every click first requires a logged-in user and starts quick login instead when
 * there is none. The dialog takes the activity window's size and cannot be cancelled, so only
 * these callbacks close it.
 */
package com.daltetix.login.teenager

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Observer

import com.jaltelio.QDReader.core.cosxlog.CosXLog
import com.daltetix.R
import com.daltetix.login.callback.LoginResult
import com.daltetix.login.callback.LoginResultLiveData
import com.daltetix.login.user.QDUserManager
import com.daltetix.util.Navigator
import com.daltetix.view.PwdEditTextView
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel

class TeenagerTimeLimitDialog(
    var act: Activity,
    var type: Int,
    var bridge: ITeenagerMangerBridge?
) : AppCompatDialog(act), View.OnClickListener {

    /**
     * 忘记密码
     */
    private var tvReset: TextView? = null

    /**
     * 退出未成年人模式
     */
    private var tvClose: TextView? = null

    /**
     * 密码确定
     */
    private var tvConfirm: TextView? = null

    /**
     * 密码错误提示文案
     */
    private var tvPasswordCheckTip: TextView? = null

    /**
     * 输入密码框
     */
    private var etPassword: PwdEditTextView? = null

    /**
     * 密码字符串
     */
    private var pwdStr: String = ""

    init {
        // Type 1 picks the full layout with only the close button; any other value picks the
        // password layout. Views are looked up right here in init, after setContentView, so the
        // listeners exist before onCreate runs.
        setContentView(if (type == 1) R.layout.dialog_teenager_time_limit_full else R.layout.dialog_teenager_time_limit)
        if (type == 1) {
            initFullView()
        } else {
            initNormalView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        // Copies the activity window's height and width so the dialog spans the same area as the
        // activity underneath.
        val lp = window.attributes
        val lpAct = act.window.attributes
        lp.height = lpAct.height
        lp.width = lpAct.width
        window.attributes = lp
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        // Back and outside touches cannot close it, so the limit can only be lifted through
        // onClick.
        setCancelable(false)
    }

    private fun initNormalView() {
        // Opens the keyboard and pans the window so the password field stays visible while typing.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        tvConfirm = findViewById(R.id.tv_confirm)
        tvConfirm?.setOnClickListener(this)
        // Stays disabled until the password view reports a finished input.
        tvConfirm?.isEnabled = false
        tvPasswordCheckTip = findViewById(R.id.tv_tip_password)
        tvReset = findViewById(R.id.tv_reset)
        tvReset?.setOnClickListener(this)
        tvReset?.let {
            val spanTxt = SpannableStringBuilder(resetTxt)
            // Colors only the trailing phrase: in the nine-character resetTxt it starts at index
            // 5, so the span covers 5 to 9.
            val start = resetTxt.indexOf("申述重置")
            val end = start + "申述重置".length
            spanTxt.setSpan(ForegroundColorSpan(act.resources.getColor(com.daltetix.login.R.color.primary1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = spanTxt
        }
        etPassword = findViewById(R.id.et_input)
        etPassword?.setOnInputListener(object : PwdEditTextView.OnInputListener {
            override fun onInputFinished(psw: String?) {
                // A null result is ignored, leaving confirm disabled.
                psw?.let {
                    pwdStr = it
                    tvConfirm?.isEnabled = true
                }
            }

            override fun onInputChanged(psw: String?) {
                // Any edit disables confirm again, so a stale pwdStr cannot be submitted until
                // input is finished once more.
                tvConfirm?.isEnabled = false
            }
        })
    }

    private fun initFullView() {
        tvClose = findViewById(R.id.tv_close)
        tvClose?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // If login starts here, the tapped action is dropped and the user must tap again after
        // logging in.
        if (toLogin()) {
            return
        }
        when (v?.id) {
            R.id.tv_confirm -> {
                //验证密码
                TeenagerManager.getInstance().checkTeenagerPwd(pwdStr, object : DefaultYWCallback() {
                    override fun onTeenagerStatus(status: YWTeenagerStatusModel?) {
                        super.onTeenagerStatus(status)
                        CosXLog.d(TAG, "onTeenagerStatus : ${status?.status}")
                        tvPasswordCheckTip?.visibility = View.GONE
                        // Stores the current time as the unlock moment on the time-limit
                        // controller before the dialog closes.
                        TeenagerTimeLimitController.instance.setYoungerModeUnlockTimeLimitTime(System.currentTimeMillis())
                        dismiss()
                    }

                    override fun onError(errorCode: Int, msg: String?) {
                        super.onError(errorCode, msg)
                        CosXLog.e(TAG, "onError : $msg  $errorCode")
                        // Shows the server message, or the fallback text when the message is null.
                        showPwdErrorTip(msg)
                    }
                })
            }
            R.id.tv_reset -> {
                //密码重置
                TeenagerManager.getInstance().goYoungerModeResetPassword(act)
            }
            R.id.tv_close -> {
                //关闭未成年人
                val callback = object : TeenagerManager.TeenagerCallBackImpl(act, bridge) {
                    override fun onTeenagerStatusChanged(status: Int) {
                        super.onTeenagerStatusChanged(status)
                        // Only status 0 closes the dialog; any other status leaves it in place.
                        if (status == 0) {
                            dismiss()
                        }
                    }
                }
                TeenagerManager.getInstance().closeTeenagerMode(act, callback)
            }
        }
    }

    private fun toLogin(): Boolean {
        if (!QDUserManager.getInstance().isLogin && !QDUserManager.getInstance().isLogin) {
            // The observer removes itself after the first result, whether or not login succeeded,
            // and only logs a success; it neither reopens nor retries the click.
            LoginResultLiveData.getInstance().observeForever(object : Observer<LoginResult> {
                override fun onChanged(loginResult: LoginResult) {
                    if (loginResult.success && loginResult.mLoginResultType == LoginResult.LoginResultType.login_in) {
                        CosXLog.d(TAG, "ILoginNextTask.TYPE_SUCCESS")
                    }
                    LoginResultLiveData.getInstance().removeObserver(this)
                }
            })
            Navigator.quickLogin(act, 0)
            return true
        }
        return false
    }

    private fun showPwdErrorTip(msg: String?) {
        tvPasswordCheckTip?.let {
            it.text = msg ?: "密码错误"
            it.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Log tag used for the password-check success and error logs.
         */
        private const val TAG = "YoungerModeTimeLimitController"
        private const val resetTxt = "忘记密码？申述重置"
    }
}
