/*
 * Forgot-password screen. onCreate binds the email field and registers this activity as the click
 * handler of btn_commit. onClick first checks Network.IsHaveInternet. It toasts "请链接网络再试！" when
 * offline and "找回失败!" for non-empty input. The entered text is not sent anywhere from this class.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.network.Network;

/**
 * 
 * @Package cn.xs8.app.activity.news
 * @ClassName: Xs8_News_Login_ForgetPW
 * @Description: 找回密码
 */
public class Xs8_News_Login_ForgetPW extends Xs8_News_BaseOtherActivity{
	private EditText email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.forgetpw));
		email=(EditText)findViewById(R.id.email);
		// The null check lets a layout without btn_commit load without a crash; the button then
		// simply does nothing.
		if (findViewById(R.id.btn_commit) != null)
			findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_login_forgetpw;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.btn_commit){
			if(Network.IsHaveInternet()==true){
				String context=email.getText().toString();
				// Empty input while online produces no message at all.
				if(context !=null && !context.equals("")){
					toast("找回失败!");
				}
			}else{
				toast("请链接网络再试！");
			}
		}
	}

	
}
