/*
 * Base login screen: reads the optional "user" extra, wires the name and password fields and the
 * login, register and forgot-password controls, and routes their clicks. A login validates both
 * fields and checks connectivity, then runs an HTTP task whose User result goes to mLoginListener.
 * That listener either shakes the offending field or calls login_ok_to_do. SMS registration and
 * password recovery go through confirm dialogs that open the SMS composer with a prepared body, or
 * else the register screen or a browser. Subclasses add buttons and override the protected steps,
 * and getLayout supplies the shared layout.
 */
package cn.xs8.app.activity;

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

public class Xs8_LoginParent extends Xs8_BaseActivity {
	protected EditText mUserName;
	protected EditText mPassWord;
	protected View mLogin;
	protected TextView mForgetpass;
	protected View mRegisterBySms;
	/**
	 * When null, a matching successful login just finishes; otherwise it also opens the user info
	 * screen.
	 */
	protected String userfor;
	protected View mRegister_wangzhan;
	protected String sign=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init, and before any subclass code that follows its super call, so the login
		// callbacks can rely on it.
		userfor=getIntent().getStringExtra("user");			//跳转过来的数据
		init();
		setNavTitle("会员登录");
	}


	/**
	 * Name, password, login and forgot-password views are required, since mLogin and mForgetpass
	 * are used without null checks. The two register views are optional and get listeners only
	 * when present.
	 */
	private void init(){
		mUserName =(EditText)findViewById(R.id.user_username);
		mPassWord =(EditText)findViewById(R.id.user_password);
		
		mLogin = findViewById(R.id.user_longin_commit_btn);
        if(findViewById(R.id.user_reg_by_sms)!=null){
		mRegisterBySms=findViewById(R.id.user_reg_by_sms);
		mRegisterBySms.setOnClickListener(this);
        }
        if(findViewById(R.id.user_reg_by_nomal)!=null){
		mRegister_wangzhan = findViewById(R.id.user_reg_by_nomal);
		mRegister_wangzhan.setOnClickListener(this);
        }
		mForgetpass=(TextView)findViewById(R.id.user_forget_pass);

		mLogin.setOnClickListener(this);
		mForgetpass.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Only IDs owned by this class are handled here; subclasses call super and add their own
		// branches.
		if(id==R.id.user_longin_commit_btn){
			login();					//登录
		}else if(id==R.id.user_reg_by_sms){
			reg();						//发短信注册
		}else if(id==R.id.user_reg_by_nomal){
			reg_nomal();
		}else if(id==R.id.user_forget_pass){
			forgetPass();				//忘记密码
		}

	}

	protected void login(){			//检测输入并登录
        if (checkInput()) {
            if (Network.IsHaveInternet(getApplicationContext())) {
                // The trimmed field values are sent, and the result is handled by mLoginListener.
                new HttpInterfaceTask(this, mLoginListener).setMessage("登录中...").execute(HttpInterface.TASK_USER_LOGING_STRING, mUserName.getText().toString().trim(), mPassWord.getText().toString().trim());
            }else {
                ToastUtil.showToast(getBaseContext(),getString(R.string.toast_please_opennet),Toast.LENGTH_LONG);
            }
        }
	}
    /**
     * SMS registration needs a phone radio and a SIM: with PHONE_TYPE_NONE or an absent SIM the
     * user gets a toast instead of the confirm dialog.
     */
    protected void reg(){			//短信注册
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
            ToastUtil.showToast(this,"您所用的设备不能短信注册！",0);
        }else{
            if(tm.getSimState()==TelephonyManager.SIM_STATE_ABSENT){
                ToastUtil.showToast(this,"请插入SIM卡",0);
            }else{
                showDialog(Xs8_LoginParent.this, getString(R.string.text_tips),
                        getString(R.string.app_exist), getString(R.string.register), posListener, getString(R.string.cancel), negListener,true);
            }

        }

    }   
    DialogInterface.OnClickListener posListener=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ACTION_SENDTO with an smsto URI opens the SMS composer with the registration text
            // from AppConfig prefilled; nothing is sent until the user sends it.
            Uri smsToUri = Uri.parse("smsto:12114");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", AppConfig.getStringReg());
            startActivity(intent);
            ActivityAnimation.defaultAnimation(Xs8_LoginParent.this);
        }
    };
    DialogInterface.OnClickListener negListener=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };
    protected void reg_nomal(){
    	ActivityM.toRegister(this);
    	ActivityAnimation.defaultAnimation(this);
    }
    protected void forgetPass(){
        showDialog(Xs8_LoginParent.this, getString(R.string.text_tips),
                getString(R.string.login_forgetpass_msg), "发送短信", forgetPassPosListener, "网站找回", forgetPassNegListener,true);
    }
    /**
     * The positive button prefills an SMS with the recovery text; the negative button ("网站找回")
     * opens the recovery page in a browser.
     */
    DialogInterface.OnClickListener forgetPassPosListener=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Uri smsToUri = Uri.parse("smsto:12114");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", Xs8_LoginParent.this.getString(R.string.login_frogerpass_sms));
            startActivity(intent);
        }
    };
    DialogInterface.OnClickListener forgetPassNegListener=new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://reg.bookstore.example/member/getpass");
            intent.setData(content_url);
            startActivity(intent);
        }
    };
	
	/**
	 * The name is checked before the password, so at most one field is flagged per call; for
	 * example, when both are empty only the name field shakes. Values are trimmed, so
	 * whitespace-only input counts as empty and the field is cleared.
	 */
	protected boolean checkInput(){


		String name =mUserName.getText().toString().trim();
		String pw =mPassWord.getText().toString().trim();

		int errmsg=-1;
		
		if(name==null || name.equals("")){
			errmsg = R.string.error_null_name;
			View v = findViewById(R.id.user_username_container);
			if(v!=null){
				v.startAnimation(getShake());
			}
			mUserName.setText("");
			ToastUtil.showToast(this, "用户名不能为空", Toast.LENGTH_LONG);
		}else if(pw==null || pw.equals("")){
			errmsg = R.string.error_null_password;
			View v = findViewById(R.id.user_password_container);
			if(v!=null){
				v.startAnimation(getShake());
			}
			mPassWord.setText("");
			ToastUtil.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
		}
		// errmsg is still -1 only when both fields passed.
		if(errmsg!=-1){
			ToastUtil.showToast(this, getResources().getString(errmsg),Toast.LENGTH_LONG);
			return false;
		}else{
			return true;
		}
	}
	Animation set;
	/**
	 * Returns the field's animation after a reset when it exists, otherwise loads R.anim.shake;
	 * the local variable shadows the field.
	 */
	private Animation getShake(){
		Animation set;
		if(this.set!=null){
        	this.set.reset();
        	set = this.set;
        }else{
        	set = AnimationUtils.loadAnimation(Xs8_LoginParent.this,
    				R.anim.shake);
        }
		return set;
	}

    /**
     * Maps server error codes to feedback. -1 or CODE_TIMEOUT_ONSER gives a timeout toast,
     * CODE_PASSWORD_ERR shakes and clears the password, CODE_USER_NULL_ONSER shakes and clears the
     * name, and any other code shows the server's message. Success goes to login_ok_to_do, which
     * subclasses may override.
     */
    protected HttpInterfaceListener mLoginListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            User user=(User)bean;
            if(user.isErr()){					//逻辑错误
                int err_code = user.getErr_code();
                if(err_code==-1||err_code==AppConfig.CODE_TIMEOUT_ONSER){
                    ToastUtil.showToast(getBaseContext(), "连接超时", Toast.LENGTH_LONG);
                }else if(err_code==AppConfig.CODE_PASSWORD_ERR){		//密码错误
                    View v = findViewById(R.id.user_password_container);
                    if(v!=null){
                        v.startAnimation(getShake());
                    }
                    mPassWord.setText("");
                    ToastUtil.showToast(getBaseContext(), "密码错误", Toast.LENGTH_LONG);
                }else if(err_code==AppConfig.CODE_USER_NULL_ONSER){	//用户不存在
                    View v = findViewById(R.id.user_username_container);
                    if(v!=null){
                        v.startAnimation(getShake());
                    }
                    mUserName.setText("");
                    ToastUtil.showToast(Xs8_LoginParent.this, "用户不存在", Toast.LENGTH_LONG);
                }else{
                    showText(user.getErr_msg());
                }
            }else{								//登录成功
                login_ok_to_do(user);
            }
        }

    };

    /**
     * 登陆成功要做的一些事
     * @param user 登录用户的信息
     */
    protected void login_ok_to_do(User user) {
		// Greets the user, then closes the screen only when the stored uid matches the returned
		// one. Unlike the quick-login path, no transition animation is applied before opening user
		// info.
		ToastUtil.showToast(this, "您好," + user.getUsername(), Toast.LENGTH_LONG);
		String uid = GeneralUtil.getUid(this);
		final String userId=String.valueOf(user.getUid());
		if(uid!=null && userId.equals(uid)){	//如果登陆用户跟看内容的用户一致就直接跳转到对应的activity
			if(userfor==null){
				finish();
			}else{
                ActivityM.toUserInfoActivity(Xs8_LoginParent.this);
				finish();
			}
		}

        // Each failure in the two analytics calls only prints a stack trace, so the login flow is
        // unaffected. These calls still run after finish(), because finish() does not return early
        // from this method.
        try {
            MobclickAgent.onEvent(getBaseContext(), "login_ok");
            ApiHandler.saveCustomEvent(getBaseContext(),"login_ok","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected int getLayout() {
		// Subclasses share this layout, which is why their extra buttons are looked up with null
		// checks.
		return R.layout.xs8_user_login;
	}
}
