/*
 * Floating login screen used by the reader. It reuses the base login flow, reads optional book
 * info and a url extra from its intent, records a login_ok event with two analytics services, and
 * closes. After a quick login whose user carries a raw password, a dialog shows the username and
 * password, and the screen closes only once it is confirmed; otherwise it greets the user and
 * closes at once.
 */
package cn.xs8.app.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.comment.R;

import cn.xs8.app.activity.Xs8_LoginActivity;
import cn.xs8.app.content.User;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.ToastUtil;

import com.dcsdk.core.api.ApiHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 浮动登录页
 */
public class Xs8_LoginActivityFloat extends Xs8_LoginActivity {
	/**
	 * 上级Intent保存的请求Intent信息
	 */
	IntentReadbookInfo mIntentReadbookInfo;
	
	/**
	 * Set to the launching intent's url extra, and becomes null when that extra is absent.
	 */
	private String url = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			mIntentReadbookInfo=IntentReadbookInfo.getInfo(getIntent());
			url=getIntent().getStringExtra("url");
		}
	}

	@Override
	protected void login_ok_to_do(User user) {
		ToastUtil.showToast(getBaseContext(), "您好，" + user.getUsername(), 1) ;
		
		if(url!=null&&url!=""&&!url.equals("")){
			finish();
		}else finish();
		
		/**
		 * 登录成功事件统计
		 */
		try {
			// Analytics failures are caught and printed so they never propagate out of the login
			// callback.
			MobclickAgent.onEvent(getBaseContext(), "login_ok");
			ApiHandler.saveCustomEvent(getBaseContext(), "login_ok", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void quick_login_ok_to_do(User user) {
		/**
		 * 登录成功事件统计
		 */
		try {
			MobclickAgent.onEvent(getBaseContext(), "login_ok");
			ApiHandler.saveCustomEvent(getBaseContext(), "login_ok", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is not cancelable, so its confirm button is the only way to close it, and
		// that button is what finishes the screen.
		if(user.getRaw_pass()!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(
				Xs8_LoginActivityFloat.this);
			builder.setMessage("您好!" + user.getUsername() + "\n请牢记您的密码，您的密码为:"
					+ user.getRaw_pass() + "\n您可以在其他设备上使用您的用户名和密码登录")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (Xs8_LoginActivityFloat.this != null
											&& !Xs8_LoginActivityFloat.this
													.isFinishing())
										dialog.cancel();
									if(url!=null&&url!=""&&!url.equals("")){
										finish();
									}else finish();
								}
							});
			builder.setTitle("温馨提示");
			AlertDialog alert = builder.create();
	
			if (Xs8_LoginActivityFloat.this != null
					&& !Xs8_LoginActivityFloat.this.isFinishing())
				alert.show();
		}else{
			// With no raw password, a short greeting is shown and the screen closes immediately.
			showText("您好!" + user.getUsername() + "，欢迎回来");
			if(url!=null&&url!=""&&!url.equals("")){
				finish();
			}else finish();
			
		}
	}

	@Override
	protected int getLayout() {
		// Layout for the floating variant, supplied to the base login activity.
		int layout = R.layout.xs8_user_login_float;
		return layout;
	}
}
