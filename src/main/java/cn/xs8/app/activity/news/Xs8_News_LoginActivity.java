/*
 * Login screen built on Xs8_News_LoginParent that adds a QQ button and a quick-login button. Each
 * button is wired only when the layout has it. QQ login passes the openid to
 * Xs8_News_OutLoginM.outSiteLoging. Quick login sends the device id, and its success goes to
 * quick_login_ok_to_do. That method leaves the screen only when the uid stored on the device
 * equals the uid the server returned.
 */
package cn.xs8.app.activity.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.dcsdk.core.api.ApiHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

public class Xs8_News_LoginActivity extends Xs8_News_LoginParent {
	/** 绑定支付宝请求码 */
	public static final int REQUEST_CODE_BINDER_ALIPAY = 1048577;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layouts without these buttons are allowed: each lookup is null-checked before a listener
		// is attached.
		if (findViewById(R.id.user_qq_longin_commit_btn)!=null) {
			findViewById(R.id.user_qq_longin_commit_btn).setOnClickListener(this);
		}
		if (findViewById(R.id.user_quick_longin_commit_btn)!=null) {
			findViewById(R.id.user_quick_longin_commit_btn).setOnClickListener(this);
		}
	    
		mTencent =Tencent.createInstance(AppConfig.getQQID(), this);
        mAlipay = new IntentAlipay(getIntent());
	}
	
	@Override
	public void onClick(View v) {
		// The parent handles the click first, then the two ids below.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.user_qq_longin_commit_btn) {
			login_qq();
		}else if (id == R.id.user_quick_longin_commit_btn) {
			if (Xs8_Application.isHaveInternet()) {
				quickLogin();
			}else {
				showText("请打开网络重试");
			}
		}
	}
	
	/**快速登录*/
	private void quickLogin(){
		new HttpInterfaceTask(this, mQuickLoginListener).setMessage("正在登录...请稍后")
		.execute(HttpInterface.TASK_QUICK_LOGIN_STRING, Xs8_Application.getDeviceId_2(),"android",null,null,null,null);
	}
	
	/**QQ登录*/
	private Tencent mTencent;
	private static final String SCOPE = "all";
	private void login_qq(){
		// A valid session makes the tap log out rather than log in.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener(){
				@Override
				protected void doComplete(Object values) {
					Xs8_Log.log_w(this,values.toString());
					mQqResult = FastJsonHelper.getObject(values.toString(),QQBean.Complete.class);
					mOutLoginM = new Xs8_News_OutLoginM(Xs8_News_LoginActivity.this, "qq");
					mOutLoginM.outSiteLoging(mQqResult.getOpenid());
				}
			};
			mTencent.login(this, SCOPE, listener);
		}else{
			mTencent.logout(this);
		}
	}
	
	private QQBean.Complete mQqResult=null;
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
		protected void doComplete(Object values) {

		}
		@Override
		public void onError(UiError e) {
			// Unlike the other login screen, QQ errors are shown to the user through their
			// errorDetail.
			Xs8_News_LoginActivity.this.showText(e.errorDetail);
		}
		@Override
		public void onCancel() {
		}
	}
	
	IntentAlipay mAlipay;
	/**用户登录成功的后续操作*/
	protected void quick_login_ok_to_do(User user){
		// The local uid is read once and captured, so the dialog button compares against the value
		// from the time of login.
		final String uid = GeneralUtil.getUid(getApplicationContext());
		final String userId = String.valueOf(user.getUid());
		try {
			MobclickAgent.onEvent(getBaseContext(), "login_ok");
			ApiHandler.saveCustomEvent(getBaseContext(), "login_ok", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DialogInterface.OnClickListener posListener= new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (Xs8_News_LoginActivity.this != null && !Xs8_News_LoginActivity.this.isFinishing()) {
					dialog.cancel();
				}
				// 仅当本地保存的uid与登录返回的uid一致时才继续
				if (uid == null || !userId.equals(uid)) {
					return;
				}
				if (userfor == null) {
					finish();
				} else {
					ActivityM.toUserInfoActivity(
							Xs8_News_LoginActivity.this);
					ActivityAnimation
							.defaultAnimation(Xs8_News_LoginActivity.this);
					finish();
				}
			}
		};
		
		// 查看用户是否为默认的用户
		if (user.getRaw_pass() != null) {
			showDialog(this, "温馨提示","您好!"+user.getUsername()+"\n请牢记您的密码，您的密码为:" + user.getRaw_pass()
					+ "\n请尽快修改修改密码,您可以在其他设备上使用您的用户名和密码登录,", "确定", posListener,null,null,true);
		}else {
			showText("您好!" + user.getUsername() + "，欢迎回来");
			// 仅当本地保存的uid与登录返回的uid一致时才继续
			if (uid == null || !userId.equals(uid)) {
				return;
			}
			if (userfor == null) {
				finish();
			} else {
				ActivityM.toUserInfoActivity(Xs8_News_LoginActivity.this);
				ActivityAnimation.defaultAnimation(Xs8_News_LoginActivity.this);
				finish();
			}
		}
	}
	/**快速登录结果回调*/
	protected HttpInterfaceListener mQuickLoginListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				// -1 is treated as a network timeout; any other error shows the server message.
				if (user.getErr_code()==-1) {
					showText("网络连接超时，请重试");
				}else {
					showText(user.getErr_msg());
				}
				return;
			}else {
				quick_login_ok_to_do(user);
			}
		}
	};
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	Xs8_News_OutLoginM mOutLoginM;
}
