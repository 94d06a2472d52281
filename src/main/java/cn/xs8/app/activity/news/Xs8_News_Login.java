/*
 * Login screen that offers password login, a confirmed one-tap quick login, and sign-in through
 * QQ, Weibo and WeChat. Password and quick login run an HttpInterfaceTask whose User result
 * reaches mLoginListener or mQuickLoginListener. Both hand a successful user to login_ok_to_do,
 * which either shows the generated password in a dialog or greets the user, then reaches
 * doResloveEnd. QQ and Weibo pass the provider's user id to Xs8_News_OutLoginM.outSiteLoging.
 * WeChat starts a WXEntryActivity and later gets its code through a "cn.xs8.app.WECHAT_LOGIN"
 * broadcast handled by WechatLoginReceiver. The last username is kept in the "userinfo"
 * SharedPreferences and put back in the field on every resume.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.CodeDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.WXLoginTask;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;

import com.dcsdk.core.api.ApiHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jq.mini.ui.AccessTokenKeeper;

public class Xs8_News_Login extends Xs8_News_BaseActivity {
	/**
	 * mUsername and mUserPass are filled by checkLoging: the username is trimmed there, while the
	 * password is kept exactly as typed.
	 */
	EditText mUserEdit, mPassWordEdit;
	String mUsername, mUserPass;
    IntentAlipay mAlipay;
    private SharedPreferences sp;
    /**
     * Built in onCreate from the AppConfig Sina id, url and scope, and used only by login_wb.
     */
    private WeiboAuth mWeiboAuth;
    /** 登录界面来源是否为userinfo */
	boolean isUserInfo = false;
	/** 接受微信登录广播消息 */
	WechatLoginReceiver wechatLoginReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_login);
		setUpTable(65537);
		xs8_news_init();
		
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		wechatLoginReceiver = new WechatLoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.xs8.app.WECHAT_LOGIN");
		// Only the app's own WeChat callback may deliver a code: the receiver is not exported from
		// API 33, and before that a sender needs the app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wechatLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wechatLoginReceiver, filter, "com.welvitec.permission.WECHAT_LOGIN", null);
		}
		
		//是否为userinfo
		isUserInfo = getIntent().getBooleanExtra("form_userinfo",false);
	    // If creating the QQ instance throws, it is tried once more; a second failure is only
	    // printed, and mTencent keeps whatever value it had.
	    try {
	    	mTencent =Tencent.createInstance(AppConfig.getQQID(), this);
		} catch (Exception e) {
			try {
				mTencent =Tencent.createInstance(AppConfig.getQQID(), this);
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
        mAlipay = new IntentAlipay(getIntent());
        mWeiboAuth = new WeiboAuth(this,AppConfig.getSinaID(),AppConfig.getSinaUrl(),AppConfig.getSinaScope());
      //获取SharedPreferences对象
    	sp = getSharedPreferences("userinfo", MODE_PRIVATE);
    	//跳转至更多界面
    	findViewById(R.id.xs8_news_login_more).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xs8_News_Login.this, Xs8_News_More.class);
				startActivity(intent);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				ActivityAnimation.defaultAnimation(Xs8_News_Login.this);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The saved username is reloaded on every resume, so a name stored by saveUserName shows
		// up when the user comes back to this screen.
		RecordUserName();
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wechatLoginReceiver);
	}

	//记住用户名
	private void RecordUserName() {
		// The empty default leaves the field blank when no name has been stored yet.
		String mName = sp.getString("username", "");
		mUserEdit.setText(mName);
	}
	
	@Override
	public void setUpView() {
		mUserEdit = (EditText) findViewById(R.id.xs8_news_loging_user);
		mPassWordEdit = (EditText) findViewById(R.id.xs8_news_loging_pass);
		regThis(R.id.xs8_news_loging_commint);
		regThis(R.id.xs8_news_loging_forgetpass);
		regThis(R.id.xs8_news_loging_freereg);
		regThis(R.id.xs8_news_loging_qq);
		// The Weibo button is only wired for these two TAG values; for any other value it is
		// hidden, so onClick never receives its id.
		if (AppConfig.TAG == 0x00ff0001 || AppConfig.TAG == 0x00ff0002) {
			regThis(R.id.xs8_news_loging_weibo);
		}else {
			findViewById(R.id.xs8_news_loging_weibo).setVisibility(View.GONE);
		}
		regThis(R.id.xs8_news_loging_wechat);
		regThis(R.id.xs8_news_loging_qucik);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xs8_news_loging_commint) {
			// checkLoging fills mUsername and mUserPass and shows a toast for an empty field, and
			// the request is sent only when it returns true; the password is trimmed only at this
			// point.
			if (checkLoging()) {
				getTask().setListener(mLoginListener).setMessage(getResources().getString(R.string.xs8_news_loging_ing)).execute(HttpInterface.TASK_USER_LOGING_STRING, mUsername.trim(), mUserPass.trim());
			}
			// The name is saved whether or not validation passed.
			saveUserName();
		}else if (id == R.id.xs8_news_loging_forgetpass) {
			Intent intent = new Intent(this, Xs8_News_Login_ForgetPW.class);
			startActivity(intent);
			ActivityAnimation.animation_2in(this);
		}else if (id == R.id.xs8_news_loging_freereg) {
			Intent intent = new Intent(this, Xs8_News_Login_RegNomal.class);
			startActivity(intent);
			ActivityAnimation.animation_2in(this);
		}else if (id == R.id.xs8_news_loging_qq) {
			login_qq();
		}else if (id== R.id.xs8_news_loging_weibo) {
			login_wb();
		}else if (id == R.id.xs8_news_loging_qucik) {
			// Quick login first asks for confirmation, and the network is checked only when the
			// user presses the positive button, not when the dialog opens.
			CodeDialog cd = new CodeDialog(this);
			cd.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (Xs8_Application.isHaveInternet()) {
								quickLogin();
							}else {
								showText("请打开网络重试");
							}
							dialog.cancel();
						}
					});
			cd.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			cd.showDialog();
		}
		//微信登录
		else if (id == R.id.xs8_news_loging_wechat) {
			login_wechat();
		}
		// The base class handles the click after the branches above, so shared ids still reach it.
		super.onClick(v);
	}
	/**记住用户名*/
	private void saveUserName() {
		String mName = sp.getString("username", "");
		// The stored name is rewritten only when the field differs from it; the new value is the
		// typed name if DataCenterHelper knows it, else the first known name. Example: known names
		// ["a","b"] and "c" typed, so "a" is stored.
		if (!mUserEdit.getText().toString().trim().equals(mName)) {
			List<String> mUserlist = DataCenterHelper.getUserName(this);
        	if(mUserlist!=null&&mUserlist.size()>0){
        		sp.edit().putString("username",(mUserlist.contains(mUsername))?mUsername:mUserlist.get(0)).commit();
        	}
		}
	}
	/**快速登录*/
	private void quickLogin(){
		// The result goes to mQuickLoginListener, and the message is shown while the task runs.
		new HttpInterfaceTask(this, mQuickLoginListener).setMessage("正在登录...请稍后")
		.execute(HttpInterface.TASK_QUICK_LOGIN_STRING, null,"android",null,null,null,null);
	}
	/**QQ登录*/
	private Tencent mTencent;
	private static final String SCOPE = "all";
	private void login_qq(){
		// With a valid QQ session a tap logs out instead of logging in, so a second tap is needed
		// to start a fresh QQ login.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener(){
				@Override
				protected void doComplete(Object values) {
					Xs8_Log.log_w(this,values.toString());
					// The response is parsed through its toString form into QQBean.Complete, and
					// its openid becomes the external id sent with type "qq".
					mQqResult = FastJsonHelper.getObject(values.toString(),QQBean.Complete.class);
					mOutLoginM = new Xs8_News_OutLoginM(Xs8_News_Login.this, "qq");
					mOutLoginM.outSiteLoging(mQqResult.getOpenid());
				}
			};
			try {
				mTencent.login(this, SCOPE, listener); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				mTencent.logout(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private QQBean.Complete mQqResult=null;
	/**
	 * onComplete is routed to doComplete, which subclasses override; errors and cancels are
	 * ignored here.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}
		protected void doComplete(Object values) {

		}
		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**微信登录*/
	private void login_wechat(){
		// Only these two TAG values open a WXEntryActivity with "loginreq" set; for any other
		// value the tap does nothing.
		if (AppConfig.TAG == 0x00ff0001) {
			 Intent intent = new Intent(this,com.welvitec.app.wxapi.WXEntryActivity.class);
			 intent.putExtra("loginreq", true);
			 startActivity(intent);
		}else if (AppConfig.TAG == 0x00ff0002) {
			 Intent intent = new Intent(this,cn.xs8.app.wxapi.WXEntryActivity.class);
			 intent.putExtra("loginreq", true);
			 startActivity(intent);
		}
	}
	//微信登录广播
	class WechatLoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();  //阻止广播继续传播  
			// A missing extra defaults to -5, so only an explicit 0 sends wx_code on to
			// WXLoginTask.
			int wx_errcode = intent.getIntExtra("wx_errcode", -5);
			if (wx_errcode ==0) {
				new WXLoginTask(Xs8_News_Login.this).execute(intent.getStringExtra("wx_code"));
			}
		}
	}

	/**验证用户名密码输入合法性*/
	boolean checkLoging(){
		mUsername = mUserEdit.getText().toString().trim();
		mUserPass = mPassWordEdit.getText().toString();
		// The method returns true only when both fields are non-empty. The username is trimmed but
		// the password is not: "  " as username becomes "" and is rejected, while a password of
		// two spaces passes.
		if (mUsername==null||mUsername.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.xs8_news_loging_username_null));
		}else if (mUserPass==null||mUserPass.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.xs8_news_loging_userpass_null));
		}else {
			return true;
		}
		return false;
	}
	
	/**用户登录成功的后续操作*/
	void login_ok_to_do(User user){
		// The flow stops with a retry toast when isLogined() is false, even though the server
		// reported success.
		if (!isLogined()) {
			ToastUtil.showToast(getResources().getString(R.string.xs8_news_loging_error_retry));
			return ;
		}
		// Analytics errors are caught so they cannot block the rest of the login flow.
		try {
			MobclickAgent.onEvent(getBaseContext(), "login_ok");
			ApiHandler.saveCustomEvent(getBaseContext(), "login_ok", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 查看用户是否为默认的用户，若是显示该用户密码为raw_pass
		if (user.getRaw_pass() != null && !user.getRaw_pass().equals("")) {
			showDialog(this, "温馨提示","您好!"+user.getUsername()+"\n请牢记您的密码，您的密码为:" + user.getRaw_pass()
					+ "\n请尽快修改修改密码,您可以在其他设备上使用您的用户名和密码登录,", "确定", posListener, null, null, true);
		} else {
			showText("您好!" + user.getUsername() + "，欢迎回来");
			doResloveEnd();
		}
	}
	
	void doResloveEnd() {
		// Both branches open Xs8_News_Userinfo and finish this screen; they differ only in the
		// order of finish and start and in the flag set.
		if (isUserInfo) {
			Intent intent = new Intent(this, Xs8_News_Userinfo.class);
			startActivity(intent);
			ActivityAnimation.defaultAnimation(this);
			finish();
		}else {
			finish();
			Intent intent = new Intent(this, Xs8_News_Userinfo.class);
			startActivity(intent);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			ActivityAnimation.defaultAnimation(this);
		}
	}
	
	/**
	 * The dialog is cancelled only while the activity is still alive, but doResloveEnd runs either
	 * way.
	 */
	DialogInterface.OnClickListener posListener= new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (Xs8_News_Login.this != null && !Xs8_News_Login.this.isFinishing()) {
				dialog.cancel();
			}
			doResloveEnd();
		}
		};
		
	Xs8_News_OutLoginM mOutLoginM;
	/**
	 * On error, known codes map to fixed toasts, with -1 handled like a server timeout, and any
	 * other code shows the server message. The password field is cleared on every error.
	 */
	protected HttpInterfaceListener mLoginListener=new HttpInterfaceListener() {	
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				int err_code = user.getErr_code();
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast(Xs8_News_Login.this, "连接超时", Toast.LENGTH_LONG);
				}else if (err_code == AppConfig.CODE_PASSWORD_ERR) {
					ToastUtil.showToast(Xs8_News_Login.this, "密码错误", Toast.LENGTH_LONG);
				}else if (err_code == AppConfig.CODE_USER_NULL_ONSER) {
					ToastUtil.showToast("用户不存在");
				}else {
					ToastUtil.showToast(user.getErr_msg());
				}
				mPassWordEdit.setText("");
			}else {
				login_ok_to_do(user);
			}
		}
	};
	
	/**
	 * Quick login errors show a message and stop; a success takes the same login_ok_to_do path as
	 * password login.
	 */
	protected HttpInterfaceListener mQuickLoginListener=new HttpInterfaceListener() {	
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code()==-1) {
					showText("网络连接超时，请重试");
				}else {
					showText(user.getErr_msg());
				}
				return;
			}else {
				login_ok_to_do(user);
			}
		}
	};
	
	
	@Override
	public Activity getContext() {
		return this;
	}
	/**
	 * Carries the Weibo uid from AuthListener into handleMessage, which acts only on what == 0.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==0) {
				String sinaUid=(String) msg.obj;
				mOutLoginM = new Xs8_News_OutLoginM(Xs8_News_Login.this, "sina");
				mOutLoginM.outSiteLoging(sinaUid);
			}
		};
	};
	private void login_wb(){
		try {
			mWeiboAuth.anthorize(new AuthListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a non-null, valid token is saved and passed on; any other result ends silently.
			if (accessToken != null && accessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(Xs8_News_Login.this.getApplicationContext(), accessToken);
				Message msg=new Message();
				msg.obj=accessToken.getUid();
				msg.what=0;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onCancel() {
			showText( getString(R.string.weibosdk_demo_toast_auth_canceled));
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(Xs8_News_Login.this, 
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
