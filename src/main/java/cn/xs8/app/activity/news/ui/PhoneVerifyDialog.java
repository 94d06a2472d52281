/*
 * Binds a phone number to the current user in two server steps: the get-code button checks the
 * number and asks for an SMS code, and the commit button sends the typed code back for
 * verification. When the code is sent, a ReadSmsObserver is registered on the SMS content provider
 * and posts MSG_RECEIVED_CODE to handler, which fills in the code field. A 60-second countdown
 * also starts and keeps the get-code button unclickable until it ends. A successful bind refreshes
 * the user info and cancels the dialog; cancel also unregisters the observer and closes any
 * progress dialog.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.MobileSendStatus;
import cn.xs8.app.content.MobileStatus;
import cn.xs8.app.content.User;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.ReadSmsObserver;

import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/** 
 * 
 * 手机号绑定验证
 */
public class PhoneVerifyDialog extends Dialog implements View.OnClickListener {
    private Button btn_verify; // 获取验证码
    private Button btn_commit; // 确定
    private EditText et_verify; // 验证码输入框
    private EditText et_phone; // 获取手机号
    private TextView tv_time; // 倒计时
    private SortedMap<String, String> params = new TreeMap<String, String>(); // 创建一个有序的键值对容器
    private ProgressDialog progressDialog;

    private ReadSmsObserver mObserver;
    /**
     * Countdown length and tick interval in milliseconds, given to TimeCountDown: 60000 ms in
     * steps of 1000 ms.
     */
    private int countDown = 60 * 1000; // 60s
    private int countDownInterval = 1000; // 1s
    /**
     * The what value handler expects in a message that carries the received code as a String in
     * obj.
     */
    public static final int MSG_RECEIVED_CODE = 1;

    /**
     * The style is fixed whatever themeResId is passed, and touching outside the dialog does not
     * close it.
     */
    public PhoneVerifyDialog(Context context, int themeResId) {
        super(context, R.style.xs8_news_fullsreen_dialog);

        setContentView(R.layout.dialog_phoneverify);
        setCanceledOnTouchOutside(false);

        init();
        initListener();
    };

    public PhoneVerifyDialog(Context context) {
        this(context, 0);
    }

    private void init() {
        et_verify = (EditText) findViewById(R.id.dialog_phone_verify);
        et_phone = (EditText) findViewById(R.id.dialog_verify_phone_et);
        btn_verify = (Button) findViewById(R.id.dialog_getverify_btn);
        tv_time = (TextView) findViewById(R.id.dialog_verify_time);
        btn_commit = (Button) findViewById(R.id.dialog_verify_commit);
    }

    private void initListener() {
        btn_verify.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.dialog_getverify_btn: // 获取验证码
            String uid = GeneralUtil.getUid(getContext());
            String phone = et_phone.getText().toString().trim();

            // isMobile shows its own toast when the number is rejected, so nothing else needs to
            // happen here.
            if (isMobile(phone)) {
                sendMobileVerify(uid, phone);
            }
            break;

        case R.id.dialog_verify_commit: // 确定提交

            String mobile = et_phone.getText().toString().trim();
            String verifycode = et_verify.getText().toString().trim();

            // Both fields are checked before the progress dialog is created, so a rejected submit
            // never leaves a spinner on screen.
            if (mobile.isEmpty()) {
                ToastUtil.showToast(getContext().getString(R.string.phone_nonull));
                return;
            }

            if (verifycode.isEmpty()) {
                ToastUtil.showToast(getContext().getString(R.string.verify_nonull));
                return;

            }

            // The spinner stays up until getGetVerifyListener gets a reply or the dialog is
            // cancelled.
            progressDialog = new ProgressDialog(getContext(), R.style.pro_dialog);
            progressDialog.setMessage("绑定中...");
            progressDialog.show();

            String uid1 = GeneralUtil.getUid(getContext());
            sendverifyRequest(uid1, verifycode);

            break;
        default:
            break;
        }

    }

    private void sendMobileVerify(String uid, String mobile) {
        new HttpInterfaceTask(getContext(), getSendVerifyListener).execute(new String[] { HttpInterface.SENDBINDMOBILE_STRING, uid, mobile });
    }

    private void sendverifyRequest(String uid, String code) {

        // When AppConfig.TAG equals this value, the verify request sends only uid and code;
        // otherwise the trimmed phone number is added as a fourth argument.
        if (AppConfig.TAG == 16711682) {
            new HttpInterfaceTask(getContext(), getGetVerifyListener).execute(new String[] { HttpInterface.VERIFYRESULT_STRING, uid, code });
        } else {
            new HttpInterfaceTask(getContext(), getGetVerifyListener).execute(new String[] { HttpInterface.VERIFYRESULT_STRING, uid, code, et_phone.getText().toString().trim() });
        }
    }

    HttpInterfaceListener getSendVerifyListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {

            // The cast relies on the send task delivering a MobileSendStatus bean.
            MobileSendStatus sendBean = (MobileSendStatus) bean;

            if (sendBean.isErr()) {

                // -1062 has its own toast; other error codes show a general failure toast. A
                // successful send starts SMS watching and the 60 s button countdown.
                if (sendBean.getErr_code() == -1062) {

                    ToastUtil.showToast("手机号码已被占用");
                } else {
                    ToastUtil.showToast("验证码发送失败");
                }

            } else {

                // 发送短信成功
                getSmsVerify();

                // 开始按钮倒计时
                new TimeCountDown(countDown, countDownInterval).start();
            }

        }
    };

    HttpInterfaceListener getGetVerifyListener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bean) {

            // On an error reply the progress dialog is closed and this dialog stays open. Error
            // code -1060 still shows the bind_success text, and other codes show bind_fail.
            MobileStatus statusBean = (MobileStatus) bean;

            if (statusBean.isErr()) {

                if (statusBean.getErr_code() == -1060) {
                    ToastUtil.showToast(getContext().getString(R.string.bind_success));
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.bind_fail));
                }

                // progressDialog is not null here because the commit branch creates it before
                // sending this request.
                progressDialog.cancel();

            } else {

                MobclickAgent.onEvent(getContext(), "verify_bind_success");

                ToastUtil.showToast(getContext().getString(R.string.bind_success));

                // The refreshed user info is only logged by updateUserInfo, not shown.
                updateUserInfo(GeneralUtil.getUid(getContext()));

                // Calls the overridden cancel, which also closes the progress dialog and
                // unregisters the SMS observer.
                cancel();
            }

        }
    };

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Messages with any other what value are ignored.
            if (msg.what == MSG_RECEIVED_CODE) {

                MobclickAgent.onEvent(getContext(), "send_verify_success");

                String code = (String) msg.obj;
                et_verify.setText(code);
            }

        };

    };

    /**
     * Unregisters any earlier observer before registering a new one, so repeated code requests do
     * not stack observers. Registering with notifyForDescendants true means changes under any sms
     * sub-path also reach it.
     */
    public void getSmsVerify() {
        MobclickAgent.onEvent(getContext(), "send_verify");
        if (mObserver != null)
            getContext().getContentResolver().unregisterContentObserver(mObserver);
        mObserver = new ReadSmsObserver(getContext(), handler);
        Uri uri = Uri.parse("content://sms");
        getContext().getContentResolver().registerContentObserver(uri, true, mObserver);

    }

    /**
     * 验证手机格式
     */
    private boolean isMobile(String mobile) {
        // Allows an optional 0, 86 or 17951 prefix followed by an 11-digit number. Example:
        // "13812345678" matches as 138 plus the 8 digits 12345678, and "8613812345678" matches
        // with the 86 prefix.
        String REGEX_MOBILE = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";

        // A null or empty number shows phone_nonull, and a non-matching one shows
        // phone_import_error; both cases return false.
        if (mobile != null && !mobile.isEmpty()) {
            boolean flag = Pattern.matches(REGEX_MOBILE, mobile);

            if (flag) {

                return true;

            } else {
                ToastUtil.showToast(getContext().getString(R.string.phone_import_error));
            }
        } else {
            ToastUtil.showToast(getContext().getString(R.string.phone_nonull));
        }

        return false;
    }

    /**
     * Handles every way of closing the dialog: the base cancel runs first, then the progress
     * dialog and the SMS observer are released.
     */
    @Override
    public void cancel() {
        super.cancel();
        params = null; // 释放
        if (progressDialog != null)
            progressDialog.cancel();
        if (mObserver != null)
            getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    class TimeCountDown extends CountDownTimer {

        public TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 59999 ms left shows "59s". The button is
            // kept unclickable on every tick.
            tv_time.setText((millisUntilFinished / 1000) + "s");
            btn_verify.setClickable(false);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the button gets its re-request label back and becomes
            // clickable again.
            tv_time.setText(R.string.verify_countdown);
            btn_verify.setText(R.string.regetverify);
            btn_verify.setClickable(true);
        }

    }

    /**
     * Uses the user-info task when AppConfig.TAG equals this value and the user-coin task
     * otherwise; both replies are only logged as the bound phone.
     */
    private void updateUserInfo(String uid) {
        if (AppConfig.TAG == 16711682) {
            new HttpInterfaceTask(getContext(), new HttpInterfaceListener() {

                @Override
                public void onResult(BeanParent bean) {
                    LogUtil.d("updateUserInfo", "onResult: " + ((User) bean).getBind_phone());
                }

            }).execute(new String[] { HttpInterface.TASK_USER_INFO_STRING, uid });

        } else {
            new HttpInterfaceTask(getContext(), new HttpInterfaceListener() {

                @Override
                public void onResult(BeanParent bean) {
                    LogUtil.d("updateUserInfo", "onResult: " + ((User) bean).getBind_phone());
                }

            }).execute(new String[] { HttpInterface.TASK_USER_COIN_STRING, uid });
        }
    }

}
