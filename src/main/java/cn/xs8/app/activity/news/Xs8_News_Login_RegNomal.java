/*
 * Registration screen. Tapping xs8_news_reg_commint runs checkInput. If it passes, an
 * HttpInterfaceTask runs TASK_USER_SIGNUP_STRING with the username, the password and
 * Xs8_Application.getDeviceId_2(), showing "注册中，请稍后..." while it works. The result reaches
 * userRegisterListener, which toasts errors, or on success toasts, finishes the activity and
 * records a "reg_ok" analytics event. Validation failures shake the field's container via
 * getShake, focus the field and show a toast.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;

import com.dcsdk.core.api.ApiHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * @Package cn.xs8.app.activity.news
 * @ClassName: Xs8_News_Login_RegNomal
 * @Description: 用户注册界面
 */
public class Xs8_News_Login_RegNomal extends Xs8_News_BaseOtherActivity {
	private EditText userName;
	private EditText passWord;
	private EditText passWordAgin;
	/**
	 * Animation that getShake reuses, after resetting it, whenever it is non-null.
	 */
	Animation set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.regnomal));
		userName= ((EditText) findViewById(R.id.xs8_news_reg_user));
		passWord= ((EditText) findViewById(R.id.xs8_news_reg_pass));
		passWordAgin= ((EditText) findViewById(R.id.xs8_news_reg_repass));

        if (findViewById(R.id.xs8_news_reg_commint) != null)
        	findViewById(R.id.xs8_news_reg_commint).setOnClickListener(this);
	}
    @Override
    protected int getLayout() {
        return R.layout.xs8_news_regnomal;
    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.xs8_news_reg_commint){
			if (checkInput())
            {
				// The raw field text is sent, while checkInput only checks trimmed copies. A
				// username " abc " passes validation and is sent with its spaces.
				new HttpInterfaceTask(this,userRegisterListener)
                .setMessage("注册中，请稍后...").execute(HttpInterface.TASK_USER_SIGNUP_STRING,userName.getText().toString(),passWord.getText().toString(),Xs8_Application.getDeviceId_2());
            }
		}
	}
	/**
	 * Checks run in order: username, password, confirmation, then equality. Only the first failing
	 * check gives feedback. Returns true only when all three trimmed values are non-empty and both
	 * passwords match. Example: "abc" and "abd" clear both password fields, focus the password and
	 * return false.
	 */
	protected boolean checkInput()
    {
        boolean flag = false;
        String un = userName.getText().toString().trim();
        String pw = passWord.getText().toString().trim();
        String pw_agin = passWordAgin.getText().toString().trim();

        // Because of trim, a whitespace-only entry counts as empty.
        if (un.equals("") || un == "")
        {
        	View v=findViewById(R.id.user_register_usernamecontent);
        	if(v!=null)
        		v.startAnimation(getShake());
        	userName.requestFocus();
            ToastUtil.showToast(this,"用户名不能为空",1);
        }
        else if (pw == "" || pw.equals(""))
        {
        	View v=findViewById(R.id.user_register_passcontent);
        	if(v!=null)
        		v.startAnimation(getShake());
        	
        	passWord.requestFocus();
        	ToastUtil.showToast(this,"密码不能为空",1);
        }
        else if (pw_agin == "" || pw_agin.equals(""))
        {
        	View v=findViewById(R.id.user_register_passcontent_agin);
        	if(v!=null)
        		v.startAnimation(getShake());
        	
        	passWordAgin.requestFocus();
        	ToastUtil.showToast(this,"密码不能为空",1);
        }
        else if (pw == pw_agin || pw.equals(pw_agin))
        {
            flag = true;
        }
        else
        {
            // A mismatch clears both password fields so the user retypes both.
            passWord.setText("");
            passWordAgin.setText("");
            passWord.requestFocus();
            ToastUtil.showToast(this,"两次密码不一致，请重新输入",1);
        }

        return flag;
    }
	/**
	 * A cached animation is reset so that it replays from its start. Without one, R.anim.shake is
	 * loaded again through the base context on each call.
	 */
	private  Animation getShake(){
        //左右抖动
		if(set!=null){
			set.reset();
			return set;
		}else{
			return AnimationUtils.loadAnimation(getBaseContext(),R.anim.shake);
		}
    }
	/**
     * 用户注册监听器
     */
    protected HttpInterfaceListener userRegisterListener = new HttpInterfaceListener()
    {
        @Override
        public void onResult(BeanParent bean)
        {
            BeanParent _bp = bean;
            if (_bp.isErr())
            {
                int err_code = _bp.getErr_code();
                // Both -1 and AppConfig.CODE_TIMEOUT_ONSER are reported as a timeout. An error
                // bean with code 0 shows nothing.
                if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER)
                {
                	ToastUtil.showToast("数据请求超时");
                }
                else if (err_code != 0)
                {
                	ToastUtil.showToast(_bp.getErr_msg());
                }
            }
            else
            {
            	ToastUtil.showToast("注册成功，请登录");
            	// The activity finishes before analytics run. The try block covers both tracking
            	// calls, so a failure there is only printed and does not undo the success path.
            	finish();
    			try {
					MobclickAgent.onEvent(getBaseContext(),"reg_ok");
					ApiHandler.saveCustomEvent(getBaseContext(), "reg_ok", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    };
}
