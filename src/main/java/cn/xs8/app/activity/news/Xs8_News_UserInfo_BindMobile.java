/*
 * Lets the logged-in user bind a phone number. On create it reads the uid, wires the commit button
 * if the layout has one, and, when online, fetches the currently bound number to prefill the
 * field. Commit validates the input with chackMobile, then sends the uid and number with
 * TASK_USER_BIND_MOBILE. On success it shows a toast and opens MainTabActivity.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.UserMobile;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clicks are routed through the base class's onClick, which this class overrides and calls first.
 */
public class Xs8_News_UserInfo_BindMobile extends Xs8_News_BaseOtherActivity {

	private String uid;
	private String strMobile;
	private EditText mobile;

	public static final String action="demo.broadcast.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.binder_mobile));

		// The uid may be null, in which case chackMobile blocks every submit.
		uid = GeneralUtil.getUid(this);

		init();
		if (Xs8_Application.isHaveInternet()) {
			new HttpInterfaceTask(this, getUserMobileListener).execute(
					HttpInterface.TASK_USER_GET_MOBILE, uid);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_bindmobile;
	}

	private void init() {
		mobile = (EditText) findViewById(R.id.user_mobile);

		// Some layouts have no commit button, so it is looked up before a listener is attached.
		if (findViewById(R.id.user_binder_commit) != null) { // 有些页面没有
			findViewById(R.id.user_binder_commit).setOnClickListener(this);
		}
	}

	/** 验证手机号码和uid */
	private boolean chackMobile() {
		boolean flag = false;
		// The text is trimmed, so surrounding spaces do not fail the 11-digit match.
		strMobile = mobile.getText().toString().trim();

		if (uid == null) {
			ToastUtil.showToast(this, "uid为空，请登录重试...", Toast.LENGTH_SHORT);

		} else {
			// 验证是否是手机号码
			Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]{9}$");
			Matcher m = p.matcher(strMobile);
			if (m.matches()) {
				// The flag stays false when the uid is null or the pattern fails; each of those
				// cases shows its own toast.
				flag = m.matches();
			} else {
				ToastUtil.showToast(this, "手机号不正确，请检查重试...", Toast.LENGTH_SHORT);
			}
		}
		return flag;
	}

	/** 获取用户绑定手机号码 */
	HttpInterfaceListener getUserMobileListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			UserMobile _usermobile = (UserMobile) result;
			if (_usermobile.isErr()) {
				int err_code = _usermobile.getErr_code();
				// Only -1 and the timeout code produce a toast; any other error is silent.
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
			} else {
				mobile.setText(_usermobile.getMobile());
			}
		}
	};

	/** 用户绑定手机号码 */
	HttpInterfaceListener getUserBindMobileListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			if (result.isErr()) {
				int err_code = result.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
			} else {
				// On success this starts MainTabActivity but leaves this screen in the back stack.
				if (strMobile != null) {
					ToastUtil.showToast("已绑定！");
					Intent intent = new Intent(Xs8_News_UserInfo_BindMobile.this,MainTabActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Short-circuit evaluation means validation, with its toasts, runs only for the commit
		// button.
		if (v.getId() == R.id.user_binder_commit && chackMobile()) {
			if (Xs8_Application.isHaveInternet()) {
				new HttpInterfaceTask(this, getUserBindMobileListener)
						.setMessage("数据上传中...").execute(
								HttpInterface.TASK_USER_BIND_MOBILE, uid,
								strMobile);
			} else {
				toast("请联网重试 ！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the screen finishes with a slide-in-left animation instead of the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnimation
					.animation_SlideInLeft(Xs8_News_UserInfo_BindMobile.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
