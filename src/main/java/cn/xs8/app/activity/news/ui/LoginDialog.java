/*
 * Shows a full-screen login form that fills in the stored user name, checks that both fields are
 * filled, and sends a login request through HttpInterfaceTask, whose reply arrives in
 * mLoginListener. On failure the listener shows a toast chosen by error code and clears the
 * password. On success it opens the follow-up dialog chosen by the static WHERE_DIALOG, which the
 * constructor sets, and then dismisses the login dialog. The cancel button sets WHERE_DIALOG back
 * to 0, so no follow-up dialog is waiting.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * WHERE_DIALOG 表示是从什么地方, 以确定是否需要继续打开其它的对话框
     */
    public static int BALLOY_DIALOG = 3;
    public static int COMMENT_DIALOG = 1;
    public static int REWARD_DIALOG = 2;
    /**
     * Static, so every LoginDialog instance shares it: the most recently built dialog's where
     * value is the one the listener reads when a reply arrives.
     */
    public static int WHERE_DIALOG = 0;
    /**
     * Book id passed unchanged to whichever follow-up dialog opens after login.
     */
    public String mBid;
    private Activity ctx;
    private EditText mPassWordEdit;
    /**
     * mUsername and mPassword are filled by checkLoging at click time, so they hold the values
     * that were submitted, not the live field text.
     */
    private String mPassword;
    private EditText mUserEdit;
    private String mUsername;
    protected HttpInterfaceListener mLoginListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            // The cast relies on the login task delivering a User bean.
            User user = (User) bean;

            if (user.isErr()) {
                int errCode = user.getErr_code();

                // Both -1 and the server timeout code show the timeout toast; any code not matched
                // here shows the server's own error message.
                if ((errCode == -1) || (errCode == AppConfig.CODE_TIMEOUT_ONSER)) {
                    ToastUtil.showToast("数据请求超时");
                } else if (errCode == AppConfig.CODE_PASSWORD_ERR) {
                    ToastUtil.showToast("密码错误");
                } else if (errCode == AppConfig.CODE_USER_NULL_ONSER) {
                    ToastUtil.showToast("用户不存在");
                } else {
                    ToastUtil.showToast(user.getErr_msg());
                }

                // Only the password is cleared, so the user can retry without typing the name
                // again.
                mPassWordEdit.setText("");

                // The analytics call is wrapped so that an exception while reporting cannot stop
                // the rest of the result handling.
                try {
                    MobclickAgent.onEvent(ctx, "login_fail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast("登录成功!");

                try {
                    MobclickAgent.onEvent(ctx, "login_ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A value of 0, set by cancel or by a caller, opens no follow-up. The ballot
                // dialog is opened with startShow instead of show.
                if (WHERE_DIALOG == COMMENT_DIALOG) {
                    CommentDialog cd = new CommentDialog(ctx, mBid);
                    cd.setCanceledOnTouchOutside(true);

                    cd.show();
                } else if (WHERE_DIALOG == REWARD_DIALOG) {
                    RewardDialog rd = new RewardDialog(ctx, mBid);
                    rd.setCanceledOnTouchOutside(true);
                    rd.show();
                } else if (WHERE_DIALOG == BALLOY_DIALOG) {
                    BallotDialog bd = new BallotDialog(ctx, mBid);
                    bd.setCanceledOnTouchOutside(true);
                    bd.startShow();
                }

                // The dialog closes only on success; after a failure it stays open for another
                // attempt.
                LoginDialog.this.dismiss();
            }
        }

    };

    public LoginDialog(Activity context, int where, String bid) {
        super(context, R.style.xs8_news_fullsreen_dialog);
        setContentView(R.layout.xs8_news_dialog_login);

        this.ctx = context;
        this.mBid = bid;
        // Overwrites the shared static, which affects any other LoginDialog that is still waiting
        // for a reply.
        WHERE_DIALOG = where;

        initView();
    }

    private void initView() {
        mUserEdit = ((EditText) findViewById(R.id.xs8_news_loging_user));
        mPassWordEdit = ((EditText) findViewById(R.id.xs8_news_loging_pass));

        String userName = GeneralUtil.getUserName(this.ctx);
        mUserEdit.setText(userName);

        // A listener is attached only if the layout actually contains the button.
        if (findViewById(R.id.xs8_news_loging_cancle) != null) {
            findViewById(R.id.xs8_news_loging_cancle).setOnClickListener(this);
        }
        if (findViewById(R.id.xs8_news_loging_commint) != null) {
            findViewById(R.id.xs8_news_loging_commint).setOnClickListener(this);
        }

    }

    public void onClick(View v) {
        if (v.getId() == R.id.xs8_news_loging_cancle) {
            WHERE_DIALOG = 0;
            cancel();
        } else if (v.getId() == R.id.xs8_news_loging_commint) {
            // Because of short-circuit evaluation, checkLoging does not run when checkNetwork
            // fails, so mUsername and mPassword keep their earlier values.
            if (GeneralUtil.checkNetwork() && checkLoging()) {
                new HttpInterfaceTask(ctx, mLoginListener).setMessage("登录中...").execute(
                        new String[] { HttpInterface.TASK_USER_LOGING_STRING, mUsername, mPassword });
            }

            // This runs whether or not a request was sent.
            saveUserName();
        }
    }

    /**
     * When the typed name differs from the stored one, this saves mUsername if the
     * DataCenterHelper list contains it, otherwise the first list entry; an empty or null list
     * saves nothing. Example: stored "a", typed "b", list ["c","b"] saves "b"; list ["c"] saves
     * "c".
     */
    private void saveUserName(){
        String userName = GeneralUtil.getUserName(ctx);

        if (! mUserEdit.getText().toString().trim().equals(userName)){
            List<String> mUserlist = DataCenterHelper.getUserName(ctx);

            if ( mUserlist != null && mUserlist.size() > 0 ){
                GeneralUtil.saveUserName(ctx, (mUserlist.contains(mUsername) ? mUsername : mUserlist.get(0)));
            }
        }
    }

    /**
     * Checks the user name before the password and returns false at the first empty field, with a
     * toast. Text is not trimmed, so a field holding only spaces passes.
     */
    boolean checkLoging() {
        mUsername = mUserEdit.getText().toString();
        mPassword = mPassWordEdit.getText().toString();

        if ((mUsername == null) || (mUsername.equals(""))) {
            ToastUtil.showToast(ctx.getString(R.string.xs8_news_loging_username_null));

            return false;
        } else if ((mPassword == null) || (mPassword.equals(""))) {
            ToastUtil.showToast(ctx.getString(R.string.xs8_news_loging_userpass_null));
            return false;
        }
        return true;
    }
}
