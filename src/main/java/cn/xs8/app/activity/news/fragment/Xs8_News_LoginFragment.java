/*
 * Shows the login screen and signs the user in by password, by one-tap quick login, or through QQ,
 * Weibo or WeChat authorization. Password and quick login run an HttpInterfaceTask whose listener
 * checks the returned User. The third-party flows get an id (QQ openid, Weibo uid, WeChat code)
 * and pass it to Xs8_News_OutLoginM or WXLoginTask. onAttach decides which host is told of
 * success: a MainTabActivity gets a FragmentCallBack bundle, and a LoginActivity gets
 * externalLoginCallback. The last typed user name is kept in the "userinfo" preferences and put
 * back into the field on each resume.
 */
package cn.xs8.app.activity.news.fragment;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Iinterface.ExternalLoginListener;
import cn.xs8.app.activity.news.Iinterface.FragmentCallBack;
import cn.xs8.app.activity.news.LoginActivity;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_Login_ForgetPW;
import cn.xs8.app.activity.news.Xs8_News_Login_RegNomal;
import cn.xs8.app.activity.news.Xs8_News_More;
import cn.xs8.app.activity.news.Xs8_News_OutLoginM;
import cn.xs8.app.activity.news.ui.CodeDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.User;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.network.WXLoginTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import jq.mini.ui.AccessTokenKeeper;

/**
 * Acts as the click listener for the login buttons, which regThis wires up, so onClick dispatches
 * on the view id.
 */
public class Xs8_News_LoginFragment extends Fragment implements
		View.OnClickListener {
	AutoCompleteTextView mUserEdit;
	EditText mPassWordEdit;
	/**
	 * Set by checkLoging, where the name is trimmed and the password is kept as typed; the login
	 * request trims both again.
	 */
	String mUsername, mUserPass;
	Xs8_News_OutLoginM mOutLoginM;
	private Tencent mTencent;
	/**
	 * Parsed from the QQ SDK completion payload; only its openid is passed on to the outside
	 * login.
	 */
	private QQBean.Complete mQqResult = null;
	public static final String INITENT_ISFORM_USER = "form_userinfo";
	/**
	 * Read from the host activity's intent extra form_userinfo, defaulting to false when the extra
	 * is absent.
	 */
	boolean isUserInfo = false;
	/**
	 * Private "userinfo" preferences, assigned in onCreateView; only the "username" key is read or
	 * written.
	 */
	private SharedPreferences sp;
	private ExternalLoginListener externalLoginListener;//第三方登录回调

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the fragment manager attaches the returned view to the
		// container.
		View loginView = inflater.inflate(R.layout.xs8_news_login, null);
		iniThirdLoginMsg();
		// iniViews calls showBack, which reads externalLoginListener; onAttach has already set it
		// by now, so the back button appears only under a LoginActivity host.
		iniViews(loginView);
		isUserInfo = getActivity().getIntent().getBooleanExtra(
				INITENT_ISFORM_USER, false);
		sp = getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return loginView;

	}

	/**
	 * 初始化第三方登录
	 */
	@SuppressWarnings("deprecation")
	private void iniThirdLoginMsg() {
		// The null check registers one receiver per fragment instance even if the view is
		// recreated; onDestroy unregisters it.
		if (wechatLoginReceiver == null) {
			wechatLoginReceiver = new WechatLoginReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(WECHAT_LOGIN);
			// Only the app's own WeChat callback may deliver a code: the receiver is not exported
			// from API 33, and before that a sender needs the app's signature permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(wechatLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(wechatLoginReceiver, filter, "com.welvitec.permission.WECHAT_LOGIN", null);
			}
		}
		
		
		// createInstance is tried a second time if the first call throws; if both throw, mTencent
		// is left null.
		try {
			mTencent = Tencent.createInstance(AppConfig.getQQID(), getActivity());
		} catch (Exception e) {
			try {
				mTencent = Tencent.createInstance(AppConfig.getQQID(), getActivity());
			}catch(Exception e1) {
				e.printStackTrace();
			}
		}

		// Weibo auth settings built from the app id, redirect URL and scope; login_wb hands them
		// to a new SsoHandler.
		mWeiboAuth = new AuthInfo(getActivity(),
				AppConfig.getSinaID(), AppConfig.getSinaUrl(), AppConfig.getSinaScope());
		 

	}

	private void iniViews(View loginView) {
		//如果是从第三方登录的欢迎页里登录的 需要一个返回键，否则不用
		showBack(loginView);
		loginView.findViewById(R.id.xs8_news_login_more).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),Xs8_News_More.class);
				startActivity(intent);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				ActivityAnimation.defaultAnimation(getActivity());
			}
		});
		mUserEdit = (AutoCompleteTextView) loginView.findViewById(R.id.xs8_news_loging_user);
		mPassWordEdit = (EditText) loginView.findViewById(R.id.xs8_news_loging_pass);

		// regThis skips ids the layout lacks, so a missing button is ignored rather than causing a
		// crash.
		regThis(loginView, R.id.xs8_news_loging_commint);
		regThis(loginView, R.id.xs8_news_loging_forgetpass);
		regThis(loginView, R.id.xs8_news_loging_freereg);
		regThis(loginView, R.id.xs8_news_loging_qq);
		// The Weibo button is clickable only for these four AppConfig.TAG values; for any other
		// value it is hidden.
		if(AppConfig.TAG == 16711681 ||AppConfig.TAG == 16711682||AppConfig.TAG == 16711686 ||AppConfig.TAG == 16711687) {
			regThis(loginView, R.id.xs8_news_loging_weibo);
		}else {
			loginView.findViewById(R.id.xs8_news_loging_weibo).setVisibility(View.GONE);
		}
		// For this one TAG value the WeChat and QQ buttons are hidden, although they still get
		// click listeners.
		if(AppConfig.TAG == 16711687) {
			loginView.findViewById(R.id.xs8_news_loging_wechat).setVisibility(View.GONE);
			loginView.findViewById(R.id.xs8_news_loging_qq).setVisibility(View.GONE);
		}
		// login_wechat only starts an activity for four TAG values; under any other value a WeChat
		// tap does nothing.
		regThis(loginView, R.id.xs8_news_loging_wechat);
		regThis(loginView, R.id.xs8_news_loging_qucik);
	}
	/**
	 * 第三方登录时显示返回键
	 * 如果是App进来的 不显示返回键
	 * @param view
	 */
	private void showBack(View view) {
		// Non-null only when the host is a LoginActivity; the back button then asks that host to
		// close the login.
		if(externalLoginListener!= null) {
			ImageView back = (ImageView) view.findViewById(R.id.xs8_news_nav_top_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					externalLoginListener.externalLoginCallback();
				}
			});
		}
		
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the register or forgot-password screens
		// restores the saved name.
		RecordUserName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are swallowed so that a receiver that is not registered cannot crash
			// teardown.
			getActivity().unregisterReceiver(wechatLoginReceiver);
		} catch (Exception e) {
		}
	}

	//记住上次登录的用户名
	private void RecordUserName() {
		// The empty default means nothing is written into the field before any name has been
		// saved.
		String mName = sp.getString("username", "");
		if (!TextUtils.isEmpty(mName) && mUserEdit != null) {
			mUserEdit.setText(mName);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xs8_news_loging_commint) {
			// checkLoging runs first, so empty fields are reported before connectivity is checked;
			// each check shows its own toast.
			if (checkLoging() && checkNetwork()) {
				// Each tap builds a new task; its arguments are the task key followed by the
				// trimmed name and password, and the result goes to mLoginListener.
				getTask()
						.setListener(mLoginListener)
						.setMessage(
								getResources().getString(
										R.string.xs8_news_loging_ing))
						.execute(HttpInterface.TASK_USER_LOGING_STRING,
								mUsername.trim(), mUserPass.trim());
			}
			// Runs whether or not the request was sent, so the typed name is saved even when
			// validation or the network check fails.
			saveUserName();

		} else if (id == R.id.xs8_news_loging_forgetpass) {
			Intent intent = new Intent(getActivity(),
					Xs8_News_Login_ForgetPW.class);
			startActivity(intent);
			ActivityAnimation.animation_2in(getActivity());
		} else if (id == R.id.xs8_news_loging_freereg) {
			Intent intent = new Intent(getActivity(),
					Xs8_News_Login_RegNomal.class);
			startActivity(intent);
			ActivityAnimation.animation_2in(getActivity());
		} else if (id == R.id.xs8_news_loging_qq) {
			login_qq();
		} else if (id == R.id.xs8_news_loging_weibo) {
			login_wb();
		} else if (id ==R.id.xs8_news_loging_qucik){
			// Quick login asks for confirmation first; connectivity is checked only when the
			// confirm button is pressed.
			CodeDialog cd = new CodeDialog(getActivity());
			cd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(Xs8_Application.isHaveInternet()) {
						quickLogin();
					}else {
						ToastUtil.showToast("请打开网络重试");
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
		}else if(id == R.id.xs8_news_loging_wechat) {
			login_wechat();
		}
	}

	//保存当前用户名
	private void saveUserName() {
		String mName = sp.getString("username", "");
		// commit writes the name synchronously before the method returns.
		sp.edit().putString("username", mUserEdit.getText().toString().trim())
				.commit();
	}


	/**
	 * Casts the result to User. On error, -1 or the timeout code gives a timeout toast, the
	 * password and missing-user codes get their own messages, and any other code shows the server
	 * message. Every failure clears the password field and logs a login_fail event.
	 */
	protected HttpInterfaceListener mLoginListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1
						|| user.getErr_code() == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				} else if (user.getErr_code() == AppConfig.CODE_PASSWORD_ERR) {
					ToastUtil.showToast("密码错误");
				} else if (user.getErr_code() == AppConfig.CODE_USER_NULL_ONSER) {
					ToastUtil.showToast("用户不存在");
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
				mPassWordEdit.setText("");
				try {
					MobclickAgent.onEvent(getActivity().getBaseContext(),
							"login_fail");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				login_ok_to_do(user);

			}
		}
	};
	
	/**
	 * Same flow as mLoginListener, but only code -1 gets a custom message and the password field
	 * is left alone.
	 */
	protected HttpInterfaceListener mQuickLoginListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1
						) {
					ToastUtil.showToast("网络连接超时，请重试");
				}else {
					ToastUtil.showToast(user.getErr_msg());
				}
				try {
					MobclickAgent.onEvent(getActivity().getBaseContext(),
							"login_fail");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				login_ok_to_do(user);

			}
		}
	};
	private void quickLogin() {
		// The task key is followed by six arguments, and only the second one ("android") is set.
		new HttpInterfaceTask(getActivity(), mQuickLoginListener).setMessage("正在登录...请稍后").execute(HttpInterface.TASK_QUICK_LOGIN_STRING,null,"android",null,null,null,null);
	}

	private void login_qq() {
		// When a QQ session is already valid, a tap logs out instead of logging in, so a further
		// tap is needed to start a new login.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(Object values) {
					Xs8_Log.log_w(this, values.toString());
					mQqResult = FastJsonHelper.getObject(values.toString(),
							QQBean.Complete.class);
					// The outside login receives the type "qq" together with both host callbacks,
					// so it can notify whichever host is attached.
					mOutLoginM = new Xs8_News_OutLoginM(getActivity(), "qq",mFragmentCallBack,externalLoginListener);
					mOutLoginM.outSiteLoging(mQqResult.getOpenid());
				}

			};

			try {
				// The fragment itself is passed as the host for the QQ login screen.
				mTencent.login(this, "all", listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mTencent.logout(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 微信登录请求
	 */
	private void login_wechat() {
		// Picks the WXEntryActivity class that matches the TAG value; the loginreq extra marks the
		// start as a login request.
		if(AppConfig.TAG ==16711681 ||AppConfig.TAG == 16711687) {
			Intent intent = new Intent(getActivity(),com.welvitec.app.wxapi.WXEntryActivity.class);
			intent.putExtra("loginreq", true);
			startActivity(intent);
		}else if (AppConfig.TAG == 16711682) {
			Intent intent = new Intent(getActivity(),cn.xs8.app.wxapi.WXEntryActivity.class);
			intent.putExtra("loginreq", true);
			startActivity(intent);
		}else if (AppConfig.TAG == 16711686) {
			Intent intent = new Intent(getActivity(),cn.xs8.app.redbook.wxapi.WXEntryActivity.class);
			intent.putExtra("loginreq", true);
			startActivity(intent);
		}
	}
	
	/**
	 * 微信登录广播
	 */
	private WechatLoginReceiver wechatLoginReceiver;
	private static final String WECHAT_LOGIN = "cn.xs8.app.WECHAT_LOGIN";
	class WechatLoginReceiver  extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// abortBroadcast only has an effect when the intent comes as an ordered broadcast,
			// where it stops lower-priority receivers.
			abortBroadcast();
			// A missing error extra reads as -5, so only an explicit 0 starts WXLoginTask with the
			// wx_code; any other code is ignored silently.
			int errorCode =intent.getIntExtra("wx_errcode", -5);
			if(errorCode ==0 ) {
				new WXLoginTask(getActivity(),mFragmentCallBack,externalLoginListener).execute(intent.getStringExtra("wx_code"));
			}
			
		}
		
	}

	/**
	 * Passes completion to doComplete for subclasses to override; errors and cancellation are
	 * ignored.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete(response);
		}

		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError error) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Example: a name typed as "  bob " is stored as "bob". The password is not trimmed here, so
	 * only a truly empty field is rejected.
	 */
	boolean checkLoging() {
		mUsername = mUserEdit.getText().toString().trim();
		mUserPass = mPassWordEdit.getText().toString();
		if (mUsername == null || mUsername.equals("")) {
			ToastUtil.showToast(getResources().getString(
					R.string.xs8_news_loging_username_null));
			return false;
		}
		if (mUserPass == null || mUserPass.equals("")) {
			ToastUtil.showToast(getResources().getString(
					R.string.xs8_news_loging_userpass_null));
			return false;
		}
		return true;
	}

	void login_ok_to_do(User user) {
		// Success is decided by GeneralUtil.isLogin, not by the returned User; if it reports
		// false, only a retry toast is shown and no host is notified.
		if (!GeneralUtil.isLogin(getActivity())) {
			ToastUtil.showToast(getResources().getString(
					R.string.xs8_news_loging_error_retry));
			return;
		}
		try {
			MobclickAgent.onEvent(getActivity().getBaseContext(), "login_ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//第三方登录回调
		if(externalLoginListener != null) {
			externalLoginListener.externalLoginCallback();
		}else {
			// When the User carries a raw password, it is shown in a dialog and doResloveEnd waits
			// for posListener; otherwise a welcome toast is shown and doResloveEnd runs at once.
			if (user.getRaw_pass() != null && !user.getRaw_pass().equals("")) {
				DialogUtil.showDialog(getActivity(), "温馨提示", "您好!"
						+ user.getUsername() + "\n请牢记您的密码，您的密码为:" + user.getRaw_pass()
						+ "\n请尽快修改密码,您可以在其他设备上使用您的用户名和密码登录,", "确定", posListener, null, null, true);
				
			} else {
				ToastUtil.showToast("您好!" + user.getUsername() + "，欢迎回来");
				doResloveEnd();
			}
		}
		
		
	}

	/**
	 * The dialog is cancelled only while the activity is not finishing, but the login is completed
	 * either way.
	 */
	DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			if (Xs8_News_LoginFragment.this != null
					&& !getActivity().isFinishing()) {
				dialog.cancel();
			}
			doResloveEnd();
		}
	};
	FragmentCallBack mFragmentCallBack = null;

	/**
	 * Notifies whichever host onAttach stored. MainTabActivity gets a bundle with islogin true,
	 * and LoginActivity gets externalLoginCallback. Both fields are null after onDetach, so a late
	 * result notifies no one.
	 */
	void doResloveEnd() {
		
		if (mFragmentCallBack != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("islogin", true);
			mFragmentCallBack.callbackFun(bundle);
		}
		if(externalLoginListener != null) {
			externalLoginListener.externalLoginCallback();
		}
	}
	/**
	 * 新浪登录
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 carries the Weibo uid sent by AuthListener, and the outside
			// login starts on the thread that created this handler.
			switch (msg.what) {
			case 0:
				String sinaUid = (String) msg.obj;
				mOutLoginM = new Xs8_News_OutLoginM(getActivity(),
						"sina",mFragmentCallBack,externalLoginListener);
				mOutLoginM.outSiteLoging(sinaUid);

				break;
			}
		}
	};
	// 微博 Web 授权类，提供登陆等功能
	private AuthInfo mWeiboAuth;
	private SsoHandler mSsoHandler;
	private static final String SCOPE = "all";

	/**
	 * Only a parsed token with a valid session is saved through AccessTokenKeeper and passed on;
	 * any other result is dropped without a message.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);

			if (accessToken != null && accessToken.isSessionValid()) {

				AccessTokenKeeper
						.writeAccessToken(getActivity(), accessToken);

				Message msg = new Message();
				msg.obj = accessToken.getUid();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}

		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(getString(R.string.weibosdk_demo_toast_auth_canceled));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Every WeiboException shows the same not-installed message, whatever its cause.
			Toast.makeText(
					getActivity(),
					getString(R.string.weibosdk_demo_toast_auth_not_installed),
					Toast.LENGTH_LONG).show();

		}

	}

	private void login_wb() {

		try {
			// A new SsoHandler is made on each tap and kept in a field so that onActivityResult
			// can pass the authorization result back to it.
			mSsoHandler = new SsoHandler(getActivity(), mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Missing views are skipped, and lookup exceptions are printed rather than thrown.
	 */
	public void regThis(View v, int id) {
		try {
			View view = v.findViewById(id);
			if (view != null)
				view.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a toast only when there is no connection, and returns whether a request may go ahead.
	 */
	public boolean checkNetwork() {
		if (Network.IsHaveInternet())
			return true;
		else {
			ToastUtil
					.showToast("请打开网络再试");
			return false;
		}
	}

	/**
	 * Returns a task with no listener; the caller must set one before execute.
	 */
	public HttpInterfaceTask getTask() {
		return new HttpInterfaceTask(getActivity());
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A host of neither type leaves both callbacks null, so a successful login then notifies
		// no host.
		if(activity instanceof MainTabActivity) {//App内部登录
			mFragmentCallBack = (FragmentCallBack) activity;	
		}
		if(activity instanceof LoginActivity) {//第三方登录
			externalLoginListener = (ExternalLoginListener) activity;
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing both references stops late network or SDK results from reaching an activity
		// that is no longer attached.
		if(mFragmentCallBack != null) {
			mFragmentCallBack = null;
		}
		if(externalLoginListener != null) {
			externalLoginListener = null;
		}
	}
}
