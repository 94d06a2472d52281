/*
 * Screen that changes the signed-in user's password. onCreate reads the uid, then init binds the
 * three password fields and pre-fills the old one from the locally stored user record. A commit
 * click runs checkInput, which trims and validates the fields. If they pass, and a uid and network
 * are present, it starts a task that sends the old and new passwords. The listener either reports
 * the error and clears the old field, or deletes the stored password and sends the user to login.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

/**
 * 修改密码
 */
public class Xs8_News_UserInfo_ChangePW extends Xs8_News_BaseOtherActivity {

	/**
	 * Trimmed copies of the three fields, refreshed by every checkInput call; only the old and new
	 * values are sent.
	 */
	private String passWord_old;
	private String passWord_new;
	private String passWord_agin;

	private EditText oldpw;
	private EditText newpw;
	private EditText newpw_agin;
	/**
	 * Local user record for uid, loaded in init and loaded again after a successful change.
	 */
	private User userInfo;
	/**
	 * Set once in onCreate before init runs; when it is null, pre-fill is skipped and a valid
	 * commit does nothing, with no message.
	 */
	private String uid;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.user_binder_commit) {
			if (checkInput()) {
				if (uid != null) {
					if (Xs8_Application.isHaveInternet()) { // 判断是否有网
						// Task parameters in order: task name, uid, old password, new password;
						// the repeated entry is only used for the local match check.
						new HttpInterfaceTask(
								Xs8_News_UserInfo_ChangePW.this,
								getUserChangePasslistener)
								.setMessage("数据上传中...")
								.execute(new String[] {
										HttpInterface.TASK_USER_CHANGE_PASS,
										uid, passWord_old, passWord_new });
					} else {
						toast("请联网重试 ！");
					}
				}
			}
		}
	}

	HttpInterfaceListener getUserChangePasslistener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Timeout codes (-1 or the server timeout) and the wrong-password code each get their
			// own toast; any other error code shows none, but the old field is still cleared on
			// every error.
			if (bean.isErr()) {
				int err_code = bean.getErr_code();
				if (err_code == -1 // 请求超时
						|| err_code == AppConfig.CODE_TIMEOUT_ONSER) { // 服务器超时
					ToastUtil.showToast("数据请求超时");
				}
				if (err_code == AppConfig.CODE_PASSWORD_ERR) { // 密码错误
					ToastUtil.showToast("原密码错误，请重新输入！");
				}
				oldpw.setText("");
			} else {
				ToastUtil.showToast("修改密码成功，请重新登录");
				// Re-reads the record and removes its saved password, so init will not pre-fill a
				// stale password next time.
				userInfo = DataCenterHelper.getUserInfo(
						Xs8_News_UserInfo_ChangePW.this, uid);
				if (userInfo != null) {
					if (userInfo.getRaw_pass() != null) {
						DataCenterHelper.delPassWord(
								Xs8_News_UserInfo_ChangePW.this, uid);
					}
				}
				// 跳转到登录
				ActivityM.toLoginActivity(Xs8_News_UserInfo_ChangePW.this, null);
				ActivityAnimation.defaultAnimation(Xs8_News_UserInfo_ChangePW.this);
				// Finishing after starting login removes this screen from the back stack.
				finish();
			}
		}
	};

	/**
	 * 从布局文件获取控件
	 */
	private void init() {
		oldpw = (EditText) findViewById(R.id.user_password_old);
		newpw = (EditText) findViewById(R.id.user_password);
		newpw_agin = (EditText) findViewById(R.id.user_password_re);
		findViewById(R.id.user_binder_commit).setOnClickListener(this);
		// 从数据库获取个人信息
		if (uid != null) {
			userInfo = DataCenterHelper.getUserInfo(this, uid);
			if (userInfo != null) {
				// Pre-fill happens only when a saved password exists; the input type is switched
				// to password so it shows masked.
				if (userInfo.getRaw_pass() != null) {
					// 填入已保存的原密码，以密码形式显示
					oldpw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldpw.setText(userInfo.getRaw_pass());
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.change_pw)); // 设置标题

		// uid must be read before init, which needs it for the pre-fill lookup.
		uid = GeneralUtil.getUid(this);
		// 初始化界面
		init();
	}

	/**
	 * 检查输入的参数
	 */
	private boolean checkInput() {
		// 获取输入的内容并去掉头部和尾部的空格
		boolean res = false;
		passWord_old = oldpw.getText().toString().trim();
		passWord_new = newpw.getText().toString().trim();
		passWord_agin = newpw_agin.getText().toString().trim();
		// Checks run in order old, new, repeat, then match, and the first failure stops with a
		// shake, a toast and focus on that field. For example, old "abc", new " x1 " and repeat
		// "x1" trim to equal values and pass.
		if (passWord_old.equals("") || passWord_old == "") {
			View view = findViewById(R.id.user_change_passcontent_old);
			if (view != null) {
				view.startAnimation(getShake()); // 给出提示
			}
			ToastUtil.showToast("原密码不能为空！");
			oldpw.requestFocus();
		} else {
			if (passWord_new.equals("") || passWord_new == "") {
				View view = findViewById(R.id.user_change_passcontent_new);
				if (view != null) {
					view.startAnimation(getShake());
				}
				ToastUtil.showToast(Xs8_News_UserInfo_ChangePW.this, "新密码不能为空！",
						0);
				newpw.requestFocus();
			} else {
				if (passWord_agin.equals("") || passWord_agin == "") {
					View view = findViewById(R.id.user_change_passcontent_agin);
					if (view != null) {
						view.startAnimation(getShake());
					}
					ToastUtil.showToast(Xs8_News_UserInfo_ChangePW.this,
							"请再输入一次密码！", 0);
					newpw_agin.requestFocus();
				} else {
					if (passWord_new.equals(passWord_agin)
							|| passWord_new == passWord_agin) {// 比较密码是否一致
						res = true;
					} else {
						ToastUtil.showToast(Xs8_News_UserInfo_ChangePW.this,
								"两次密码不一致，请重新输入！", 0);
						// On a mismatch both new-password fields are emptied and focus returns to
						// the first one.
						newpw.setText("");
						newpw_agin.setText("");
						newpw.requestFocus();
					}
				}
			}
		}
		return res;
	}

	Animation set;

	private Animation getShake() { // 提示动画效果
		Animation res;
		// Loads the shake animation while set is null; otherwise resets set and reuses it.
		if (set == null) {
			res = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
		} else {
			set.reset();
			res = set;
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch (keyCode) {
		// Back finishes with a slide-in-left transition and consumes the key by returning true;
		// other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_changepw;
	}

}
