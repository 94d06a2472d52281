/*
 * Base login screen: it validates the username and password fields and sends a login request
 * through HttpInterfaceTask, whose result comes back to mLoginListener. onCreate stores the "user"
 * extra in userfor before init wires the click listeners, and onClick sends each click to login,
 * SMS registration, web registration or password recovery. A failed login is matched on its error
 * code to a toast, and for some codes a shake of the field container. A successful one goes to
 * login_ok_to_do, which, like the other protected steps, a subclass may override.
 */
package cn.xs8.app.activity.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.dcsdk.core.api.ApiHandler;
import com.umeng.analytics.MobclickAgent;

public class Xs8_News_LoginParent extends Xs8_News_BaseActivity {

	protected EditText mUserName;
	protected EditText mPassWord;
	protected View mLogin;

	protected View mRegister_wangzhan;
	protected View mRegisterBySms;

	protected TextView mForgetpass;
	/**
	 * Holds the "user" extra from the launching Intent; login_ok_to_do uses whether it is null to
	 * decide if the user info screen opens before finishing.
	 */
	protected String userfor;
	/**
	 * Cached shake animation; getShake resets and reuses it when it is non-null.
	 */
	Animation set;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init so userfor is already set when any click can reach login_ok_to_do.
		userfor = getIntent().getStringExtra("user");		// 取值
		init();
	}

	private void init() {
		mUserName = (EditText) findViewById(R.id.user_username);
		mPassWord = (EditText) findViewById(R.id.user_password);
		mLogin = findViewById(R.id.user_longin_commit_btn);
		// The two registration buttons may be absent from the layout, so their listeners are
		// attached only if the view exists; the login button and forgot-password text are used
		// without a null check and must be present.
		if (findViewById(R.id.user_reg_by_sms) != null) {
			mRegisterBySms = findViewById(R.id.user_reg_by_sms);
			mRegisterBySms.setOnClickListener(this);
		}

		if (findViewById(R.id.user_reg_by_nomal) != null) {
			mRegister_wangzhan = findViewById(R.id.user_reg_by_nomal);
			mRegister_wangzhan.setOnClickListener(this);
		}

		mForgetpass = (TextView) findViewById(R.id.user_forget_pass);
		mLogin.setOnClickListener(this);
		mForgetpass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Clicks on other views get only the base class handling.
		if (id == R.id.user_longin_commit_btn) {
			login();
		} else if (id == R.id.user_reg_by_sms) {
			reg();
		} else if (id == R.id.user_reg_by_nomal) {
			reg_nomal();
		} else if (id == R.id.user_forget_pass) {
			forgetPass();
		}
	}

	protected void login() {
		// Validation runs first, then the connectivity check; the request starts only if both
		// pass, otherwise a long toast asks the user to enable the network.
		if (checkInput()) {
			if (Network.IsHaveInternet(getApplicationContext())) {
				// Arguments are the task key followed by the trimmed username and password; the
				// outcome arrives in mLoginListener.onResult.
				new HttpInterfaceTask(this, mLoginListener).setMessage("登录中...")
						.execute(
								HttpInterface.TASK_USER_LOGING_STRING,
								mUserName.getText().toString().trim(),
								mPassWord.getText().toString().trim());
			} else {
				ToastUtil.showToast(this,
						getString(R.string.toast_please_opennet),
						Toast.LENGTH_LONG);
			}
		}
	}

	
	protected String sign = null;
	
	protected void reg() {
		// SMS registration needs a device with a phone type and an inserted SIM; only then is the
		// confirmation dialog shown with posListener and negListener.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE );
		//获取当前手机类型
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
        	ToastUtil.showToast(this, "您所用的设备不能短信注册！", Toast.LENGTH_SHORT);
		}else {
			//获取SIM卡的状态
	        int sim_state = tm.getSimState();
	        if (sim_state == TelephonyManager.SIM_STATE_ABSENT) {
	        	ToastUtil.showToast(this, "请插入SIM卡", Toast.LENGTH_SHORT);
	        } else {
	        	showDialog(this, getString(R.string.text_tips), "确认注册？", getString(R.string.register), posListener, getString(R.string.cancel), negListener,true);
	        }
		}
	}
	
	
	
	DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (Xs8_News_LoginParent.this == null || isFinishing()) {
					return;
				}

				dialog.cancel();
			}
		};

	DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the SMS composer addressed to the fixed number with the registration text
				// from AppConfig as the body; the user still has to send it.
				Uri smsToUri = Uri.parse("smsto:12114");
				Intent intent =  new Intent(
						android.content.Intent.ACTION_SENDTO,
						smsToUri);
				intent.putExtra("sms_body", AppConfig.getStringReg());
				startActivity(intent);
				ActivityAnimation.defaultAnimation(Xs8_News_LoginParent.this);
			}
		};
		
	protected void reg_nomal() {
		ActivityM.toRegister(this);
		ActivityAnimation.defaultAnimation(this);
	}

	protected void forgetPass() {
		// The dialog offers two ways out: a recovery SMS through the composer, or the recovery web
		// page opened with ACTION_VIEW.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getString(R.string.text_tips));
		ad.setMessage(this.getString(R.string.login_forgetpass_msg));
		ad.setPositiveButton("发送短信", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri smsToUri = Uri.parse("smsto:12114");
				Intent intent =  new Intent(
						android.content.Intent.ACTION_SENDTO,
						smsToUri);
				intent.putExtra("sms_body", getString(R.string.login_frogerpass_sms));
				startActivity(intent);
			}
		});
		
		ad.setNegativeButton("网站找回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(); 
				intent.setAction("android.intent.action.VIEW"); 
				Uri content_url = Uri.parse("http://reg.books.example/member/getpass"); 
				intent.setData(content_url); 
				startActivity(intent);
			}
		});


		if (this == null || isFinishing()) {
			return;
		}

		ad.show();

	}

	
	protected HttpInterfaceListener mLoginListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// The cast assumes the login task always delivers a User bean.
			User user = (User) bean;
			if (user.isErr()) {
				int err_code = user.getErr_code();
				// Both -1 and CODE_TIMEOUT_ONSER are reported to the user as a connection timeout.
				if (err_code == -1 ||err_code == AppConfig.CODE_TIMEOUT_ONSER ) {
					ToastUtil.showToast(Xs8_News_LoginParent.this,
							"连接超时", Toast.LENGTH_LONG);
				}else if (err_code == AppConfig.CODE_PASSWORD_ERR) {
					
					// The container may be missing from a subclass layout, so the shake is skipped
					// when it is null; the password is still cleared.
					View v = findViewById(R.id.user_password_container) ;

					if(v != null){
						v.startAnimation(getShake());
					}
					mPassWord.setText("");
					ToastUtil.showToast(Xs8_News_LoginParent.this,
							"密码错误", Toast.LENGTH_LONG);
				}else if (err_code == AppConfig.CODE_USER_NULL_ONSER) {
					
					// An unknown user shakes the username container but clears the password field,
					// leaving the typed name in place.
					View v = findViewById(R.id.user_username_container);
					
					if(v != null){
						v.startAnimation(getShake());
					}
					mPassWord.setText("");
					ToastUtil.showToast(Xs8_News_LoginParent.this,
							"用户不存在", Toast.LENGTH_LONG);
				}else {
					// Any other error code shows the server's own message.
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				login_ok_to_do(user);
			}
		}
	};

	@Override
	public void setUpView() {
	}
	

	/**
	 * Username is checked before password, so with both empty only the username error is shown;
	 * errmsg only records which resource applied and serves to decide the return value.
	 */
	protected boolean checkInput() {
		boolean result = true;

		String name = mUserName.getText().toString().trim();
		String pw = mPassWord.getText().toString().trim();

		int errmsg = -1;

		
		if (name == null || name.equals("")) {
			errmsg = R.string.error_null_name;
			
			View v = findViewById(R.id.user_username_container) ;
			
			if(v != null){
				v.startAnimation(getShake());
			}
			mUserName.setText("");
			ToastUtil.showToast(Xs8_News_LoginParent.this,
					"用户名不能为空", Toast.LENGTH_LONG);
		} else if (pw == null || pw.equals("")) {
			errmsg = R.string.error_null_password;
			
			View v = findViewById(R.id.user_password_container);
			
			if(v != null){
				v.startAnimation(getShake());
			}
			mPassWord.setText("");
			ToastUtil.showToast(Xs8_News_LoginParent.this,
					"密码不能为空", Toast.LENGTH_LONG);
		}

		if (errmsg != -1) {
			result = false;
		}

		return result;
	}
	
	private Animation getShake(){
		
		Animation set_return = null;
		if(set != null){
			set.reset();
			set_return = set;
		}else {
			set_return = AnimationUtils.loadAnimation(Xs8_News_LoginParent.this, R.anim.shake);
		}
		
		return set_return;
	}


	/**
	 * The screen finishes only when the stored uid is non-null and equals the returned one, e.g.
	 * stored "123" and returned 123; with userfor set, the user info screen is started first.
	 * Otherwise the screen stays open after the greeting.
	 */
	protected void login_ok_to_do(User user) {
		ToastUtil.showToast(this, "您好," + user.getUsername(), Toast.LENGTH_LONG);
		String uid = GeneralUtil.getUid(this);
		String userId = String.valueOf(user.getUid());
		if (uid != null) {
			if (userId.equals(uid)) {
				if (userfor == null) {
					finish();
				}else {
					ActivityM.toUserInfoActivity(this);
					finish();
				}
			}
		}

		// Both analytics calls sit in one try so an exception from either cannot break the login
		// flow.
		try {
			MobclickAgent.onEvent(getBaseContext(), "login_ok");
			ApiHandler.saveCustomEvent(getBaseContext(), "login_ok", "");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


}
