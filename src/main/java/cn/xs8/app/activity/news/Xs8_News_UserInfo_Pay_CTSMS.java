/*
 * SMS recharge screen: its single button opens the device's SMS composer, addressed to a fixed
 * number, with a message body that carries the user id. A user without an id is told to log in,
 * sent to the login screen, and this screen closes. Returning to this screen later shows a
 * reminder that the credit arrives with a delay.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.global.ActivityM;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

/**
 *短信充值
 */
public class Xs8_News_UserInfo_Pay_CTSMS extends Xs8_News_UserInfo_Pay{
	
	private TextView tv ;
	private int[] viewId = {R.id.xs8_news_userinfo_pay_10};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.userinfo_pay));
		initView();
	}
	
	private void initView(){
		tv = (TextView) findViewById(R.id.xs8_news_pay_context);
		tv.setText(this.getString(R.string.xs8_news_text_sms));
		for(int i = 0 ; i< viewId.length ; i++ ){
			if(findViewById(viewId[i]) !=null)
				findViewById(viewId[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String uid =  GeneralUtil.getUid(this);
		// This if controls the whole for loop, and the else below belongs to it, not to the inner
		// if.
		if(uid !=null)
		for(int i=0;i<viewId.length;i++){
			if(v.getId() == viewId[i]){
				Uri smsToUri = Uri.parse("smsto:10660000");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				// The message body is a fixed prefix followed by the uid.
				intent.putExtra("sms_body","fmbd#"+uid);
				startActivity(intent);
			}
		}
		else{
			Toast.makeText(this, "请登录后再充值...", Toast.LENGTH_SHORT).show();
			try {
				// A failure to open the login screen is only logged, so this screen still
				// finishes.
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.finish();
			ActivityAnimation.defaultAnimation(this);
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs each time the activity comes back after being stopped, for example when the user
		// returns from the SMS app.
		toast("短信发送成功后，稍等一段时间才能到账");
		super.onRestart();
	};
	
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_pay_ct;
	}
}
