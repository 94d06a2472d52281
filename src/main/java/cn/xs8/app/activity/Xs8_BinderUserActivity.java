/*
 * Form screen that binds an existing account to a third-party login. onCreate reads the launching
 * intent into mWriteUser; tapping the login button validates the username and password fields and
 * sends a bind request naming the platform taken from mWriteUser. The result listener either
 * offers a retry dialog, shows the server error, or finishes and, for qq, sina and wechat, opens
 * the user info screen. Touch-downs outside the window are consumed here instead of reaching the
 * default Activity handling.
 */
package cn.xs8.app.activity;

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

public class Xs8_BinderUserActivity extends Xs8_BaseActivity {

	IntentWriteUser mWriteUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the third-party login data; toBinder and the result listener both read its outsite
		// value.
		mWriteUser = new IntentWriteUser(getIntent());
		setupUI();
	}
	
	public void setupUI(){
		// Clicks reach onClick below, which first lets the base class handle its navigation ids.
		findViewById(R.id.user_login_btn).setOnClickListener(this);
	}


	@Override
	protected int getLayout() {
		return R.layout.xs8_user_binder_float;
	}
	
	@Override
	public void onClick(View v) {
		// user_login_btn is not one of the base ids, so the base handler passes it through to
		// here.
		super.onClick(v);
			if(v.getId() == R.id.user_login_btn){
				toBinder();
		}
	}

	public void toBinder(){
		EditText mUserName = (EditText) findViewById(R.id.user_username_btn);
		EditText mPassword = (EditText) findViewById(R.id.user_password_btn);
		String username =  mUserName.getText().toString();
		String password = mPassword.getText().toString();
		// An empty username or password stops with a toast before any request is sent.
		if(username == null || username.equals("")){
			showText("请输入用户名");
			return;
		}
		if(password == null || password.equals("")){
			showText("请输入密码");
			return;
		}
		
		// Slot 1 is always null and slot 5 names the platform; only alipay fills mobile and email
		// in slots 6 and 7, while qq, sina and wechat send null there, and any other outsite value
		// sends no request.
		if("alipay".equals(mWriteUser.getOutsite())){
		new HttpInterfaceTask(this, mBinderUsrListener)
			.setMessage("正在绑定...请稍后")
    		.execute(HttpInterface.TASK_USER_BINDER_USER_STRING, //0
    				null,//1
    				username,//2
    				password,//3
                     mWriteUser.getOusite_uid(),//4
                   "alipay",  //5
                     mWriteUser.getMobile(),  //6
                    mWriteUser.getEmail()  //7
                    );
		}else if("qq".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener)
			.setMessage("正在绑定...请稍后")
			.execute(HttpInterface.TASK_USER_BINDER_USER_STRING, //0
					null,//1
					username,//2
					password,//3
					mWriteUser.getOusite_uid(),//4
					"qq",  //5
					null,  //6
					null  //7
					);
		}else if("sina".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener)
			.setMessage("正在绑定...请稍后")
			.execute(HttpInterface.TASK_USER_BINDER_USER_STRING, //0
					null,//1
					username,//2
					password,//3
					mWriteUser.getOusite_uid(),//4
					"sina",  //5
					null,  //6
					null  //7
					);
		}else if("wechat".equals(mWriteUser.getOutsite())){
			new HttpInterfaceTask(this, mBinderUsrListener)
			.setMessage("正在绑定...请稍后")
			.execute(HttpInterface.TASK_USER_BINDER_USER_STRING, //0
					null,//1
					username,//2
					password,//3
					mWriteUser.getOusite_uid(),//4
					"wechat",  //5
					null,  //6
					null  //7
					);
		}
	}
	
	
	/**
	 * Error -1 offers a retry dialog whose confirm button reruns toBinder with the current field
	 * values; other errors show the server message. Success finishes this screen, and for qq, sina
	 * or wechat also opens user info, while alipay only finishes.
	 */
	protected HttpInterfaceListener mBinderUsrListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1) {
					showDialog(Xs8_BinderUserActivity.this, "温馨提示", "绑定失败，是否继续绑定", "确定",
							 rebinderListener, "取消", clacelListenter, true);
				}else{
					showText(user.getErr_msg());
				}
			} else {
				showText("绑定账户成功");
				finish();
				if("qq".equals(mWriteUser.getOutsite())) {
					 ActivityM.toUserInfoActivity(Xs8_BinderUserActivity.this);
					ActivityAnimation.defaultAnimation(Xs8_BinderUserActivity.this);
				}
				if("sina".equals(mWriteUser.getOutsite())) {
					ActivityM.toUserInfoActivity(Xs8_BinderUserActivity.this);
					ActivityAnimation.defaultAnimation(Xs8_BinderUserActivity.this);
				}
				if("wechat".equals(mWriteUser.getOutsite())) {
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
	
	/**
	 * Cancel only dismisses the retry dialog, leaving the form open.
	 */
	DialogInterface.OnClickListener clacelListenter = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();			
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击窗口外部时消费事件
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Outside means beyond the decor view bounds by more than the window touch slop, e.g. with
	 * slop 16 an x below -16 or above width+16.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
