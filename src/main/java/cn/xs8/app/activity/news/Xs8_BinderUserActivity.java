/*
 * Binds an external login to a site account using the entered user name and password. onCreate
 * reads the external-account details from the intent before any click is handled. The login button
 * calls toBinder, which checks the fields and sends a bind request for the account's outsite
 * value. mBinderUsrListener handles the reply: it can offer a retry dialog, show an error, or
 * finish the activity and open the user info page. Touches that start outside the window are
 * swallowed.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentWriteUser;
import cn.xs8.app.reader.util.ActivityAnimation;

public class Xs8_BinderUserActivity extends Xs8_BinderBaseActivity {

	 
	/**
	 * Holds the outsite value, the external uid and, for "alipay", the mobile and email; toBinder
	 * relies on it being set in onCreate.
	 */
	IntentWriteUser mWriteUser ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWriteUser = new IntentWriteUser(getIntent());
		setupUI();
	}
	
	public void setupUI() {
		findViewById(R.id.user_login_btn).setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_user_binder_float;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.user_login_btn) {
			toBinder();
		}
	}
	
	public void toBinder(){
		// An empty name or password shows a prompt and returns before any request is made.
		EditText mUserName = (EditText)findViewById(R.id.user_username_btn);
		EditText mPassword = (EditText)findViewById(R.id.user_password_btn);
		String username = mUserName.getText().toString();
		String password = mPassword.getText().toString();
		if (username == null || "".equals(username)) {
			showText("请输入用户名");
			return;
		}
		if (password == null || "".equals(password)) {
			showText("请输入密码");
			return;
		}

		// Each known outsite sends the same task with the user name, password and external uid;
		// only "alipay" also sends mobile and email. Any other outsite value sends nothing and
		// shows nothing.
		if ("alipay".equals(mWriteUser.getOutsite())) {
			new HttpInterfaceTask(this, mBinderUsrListener).setMessage("正在绑定...请稍后")
					.execute(
							HttpInterface.TASK_USER_BINDER_USER_STRING,null, username,
							password,
							mWriteUser.getOusite_uid(),"alipay",mWriteUser.getMobile(),mWriteUser.getEmail());
		} else if ("qq".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener).setMessage("正在绑定...请稍后")
			.execute(
					HttpInterface.TASK_USER_BINDER_USER_STRING,null, username,
					password, mWriteUser.getOusite_uid(),"qq",null,null);
		}else if ("sina".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener).setMessage("正在绑定...请稍后")
			.execute(
					HttpInterface.TASK_USER_BINDER_USER_STRING,null, username,
					password,  mWriteUser.getOusite_uid(),"sina",null,null);
		}else if ("wechat".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener).setMessage("正在绑定...请稍后")
			.execute(
					HttpInterface.TASK_USER_BINDER_USER_STRING,null, username,
					password,  mWriteUser.getOusite_uid(), "wechat",null,null);
		}
		
	}
	
	

	/**
	 * Error -1 opens a dialog whose confirm button reruns toBinder with the current field text;
	 * other errors show the server message. On success the activity finishes, and for "qq", "sina"
	 * and "wechat" the user info page opens too; "alipay" only finishes.
	 */
	protected HttpInterfaceListener mBinderUsrListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1) {
					showDialog(Xs8_BinderUserActivity.this, "温馨提示", "绑定失败，是否继续绑定",
							"确定", rebinderListener, "取消", clacelListenter, true);
				} else {
					showText(user.getErr_msg());
				}
			} else {
				showText("绑定账户成功");
				Xs8_BinderUserActivity.this.finish();
				if ("qq".equals(mWriteUser.getOutsite())){//从QQ登录进来的，完成后跳转到用户的资料页
					ActivityM.toUserInfoActivity(Xs8_BinderUserActivity.this);
					ActivityAnimation.defaultAnimation(Xs8_BinderUserActivity.this);
				}
				if ("sina".equals(mWriteUser.getOutsite())){
					ActivityM.toUserInfoActivity(Xs8_BinderUserActivity.this);
					ActivityAnimation.defaultAnimation(Xs8_BinderUserActivity.this);
				}
				if ("wechat".equals(mWriteUser.getOutsite())){
					ActivityM.toUserInfoActivity(Xs8_BinderUserActivity.this);
					ActivityAnimation.defaultAnimation(Xs8_BinderUserActivity.this);
				}
			}
		}
	};
	
	DialogInterface.OnClickListener rebinderListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			toBinder();
		}
	};
	
	DialogInterface.OnClickListener clacelListenter = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	
	/**
	 * A down touch outside the window is consumed, so Activity's default outside-touch handling,
	 * which can finish a floating activity, never sees it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are window-relative, and the bounds are widened by the scaled touch slop on
	 * every side. For example, with slop 16 and a decor 600 wide, x = 610 is inside and x = 620 is
	 * outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}
}
