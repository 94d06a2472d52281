/*
 * Drives third-party sign-in with Alipay or QQ for a Xs8_BaseActivity as a chain of asynchronous
 * server requests, where each HttpInterfaceListener callback picks the next step. outSiteLoging
 * asks the server about the external uid, and on the first-use error code a dialog offers binding
 * an existing account or creating a new one. For Alipay, getUserInfo fetches the profile with the
 * auth code and stores it in userInfo, then quickLogin, binderUser or the bind screen follows; QQ
 * goes straight to quickLogin or the bind screen using mUid. Fields set by earlier calls are read
 * by later callbacks, so outSiteLoging must run before any QQ step and a successful getUserInfo
 * must come before binderUser or the Alipay quickLogin. Error code -1 is treated as a network
 * failure throughout.
 */
package cn.xs8.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentWriteUser;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

public class OutLoginM {
	/**
	 * Compared against "alipay" and "qq"; any other value makes outSiteLoging and quickLogin send
	 * nothing, and a null value throws in the equals calls that start from this field.
	 */
	String mOutsite = null;
	/**
	 * Set by outSiteLoging and reused by the QQ account creation, the QQ bind screen and the
	 * re-check listener.
	 */
	String mUid;
	/**
	 * Only the three-argument constructor sets this; otherwise it stays null and is sent as null
	 * by getUserInfo.
	 */
	String mAuthCode;

	Xs8_BaseActivity mActivity = null;
	/**
	 * Filled only by a successful Alipay profile fetch; binderUser and the Alipay branch of
	 * quickLogin read it and would throw while it is still null.
	 */
	AliPayBean.UserInfo userInfo;
	
	/**
	 * When either flag is true, the profile callback creates a new account instead of binding.
	 */
	boolean isFuck = false;
	boolean isNewAlipay = false;
	
	public interface OutLoginMListener{
	}

	public OutLoginM(Xs8_BaseActivity activity, String outsite) {
		mActivity = activity;
		mOutsite = outsite;
	}
	
	public OutLoginM(Xs8_BaseActivity activity, String outsite , String authcode) {
		mActivity = activity;
		mOutsite = outsite;
		mAuthCode = authcode;
	}



	/**
	 * 外部用户登录服务器获取：是否已经是服务器的用户
	 * @param uid 外部站点的用户id
	 */
	public void outSiteLoging(String uid) {
		mUid = uid;
		if(mOutsite.equals("alipay")){//用支付宝登录
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener)
			.setMessage("正在检测用户状态")
			.execute(HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING,uid , "alipay");
		}else if(mOutsite.equals("qq")){//用QQ登录
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener)
			.setMessage("正在检测用户状态")
			.execute(HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING,uid , "qq");
		}
	}
	/**
	 * 得到授权用户的更多的信息并且判断用户是否登录，没登录，登录操作
	 */
	public void getUserInfo() {
		new HttpInterfaceTask(mActivity, mGetUserInfoListener)
			.setMessage("正在加载所需信息")
			.execute(HttpInterface.TASK_USER_GET_ALIPAY_INFO_STRING, mAuthCode);
	}

	public void binderUser(){
		// Links the Alipay identity to the locally signed-in uid, passing two null arguments, then
		// the Alipay uid, site name, mobile and email from userInfo.
		String uid = GeneralUtil.getUid(mActivity);
		new HttpInterfaceTask(mActivity, mBinderUsrListener)
			.setMessage("正在绑定...请稍后")
			.execute(
					HttpInterface.TASK_USER_BINDER_USER_STRING, 
					uid,
					null, null, 
					userInfo.getOutsite_uid(), 
					"alipay", userInfo.getMobile(), userInfo.getEmail());
	}
	
	private void quickLogin(){
		if("alipay".equals(mOutsite)){
			new HttpInterfaceTask(mActivity, mQuickLoginListener)
					.setMessage("正在创建账户...请稍后")
					.execute(HttpInterface.TASK_QUICK_LOGIN_STRING, 
							userInfo.getOutsite_uid(), 
							"alipay", 
							userInfo.getMobile(), userInfo.getMobile(), userInfo.getEmail(), 
							null);
		}else if("qq".equals(mOutsite)){
			// QQ has no fetched profile, so only mUid and the site name are sent and the contact
			// fields stay null.
			new HttpInterfaceTask(mActivity, mQuickLoginListener)
					.setMessage("正在创建账户...请稍后")
					.execute(HttpInterface.TASK_QUICK_LOGIN_STRING, 
							mUid, "qq", null, null, null, 
							null);
		}
	}
	
	protected HttpInterfaceListener mOutSiteLoginListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if(user.isErr()){
				// A network failure is ignored here without a message.
				if(user.getErr_code() == -1){
					// 网络错误，不提示
				}else if(user.getErr_code() == AppConfig.CODE_USER_NULL_ONSER){
						// An Alipay user who is already logged in skips the dialog; the profile
						// callback then binds to the current account.
						if(mActivity.isLogined() && mOutsite.equals("alipay")){
							getUserInfo();
						}else{
							if(mOutsite.equals("alipay")){
								if(isFuck){
									getUserInfo();
								}else{
									// The dialog's first button binds and its second creates a new
									// account.
									mActivity.showDialog(
										mActivity,
										"温馨提示",
										"系统检测到您是首次使用支付宝登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
										"绑定已有账户", bindListener,
										"新建账户", newListener,
										true);
								}
							}else if(mOutsite.equals("qq")){
								mActivity.showDialog(
										mActivity,
										"温馨提示",
										"系统检测到您是首次使用QQ登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
										"绑定已有账户", bindListener,
										"新建账户", newListener,
										true);
							}
						}
				}else{
					mActivity.showText( user.getErr_msg());
				}
				
			}else{
				if(mOutsite.equals("alipay")){
					// The account is already linked, so the profile is fetched again only to
					// report errors (mInnerGetListener ignores success) while the success text is
					// shown at once.
					new HttpInterfaceTask(mActivity, mInnerGetListener).execute(HttpInterface.TASK_USER_GET_ALIPAY_INFO_STRING, mAuthCode);
					mActivity.showText( "您已使用支付宝账号登录，全方面支付保障，安全无忧");
				}else if(mOutsite.equals("qq")){
					mActivity.showText( "您已使用支付QQ登录");
					if("qq".equals(mOutsite)){
						// The current screen is closed before the user info screen is opened.
						mActivity.finish();
						ActivityM.toUserInfoActivity(mActivity);
						ActivityAnimation.defaultAnimation(mActivity);
					}
				}
			}
		}
	};
	
	DialogInterface.OnClickListener bindListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Alipay must fetch the profile before binding, while QQ opens the bind screen with
			// only its uid.
			if(mOutsite.equals("alipay")){
				getUserInfo();
			}else if(mOutsite.equals("qq")){
				Intent intent = new Intent(mActivity, Xs8_BinderUserActivity.class);
				IntentWriteUser intentU = new IntentWriteUser(null, null, mUid, "qq");
				intentU.writeToIntent(intent);
				mActivity.startActivity(intent);
				ActivityAnimation.animation_SlideInRight(mActivity);
			}
		}
	};
	
	DialogInterface.OnClickListener reloadListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Retries the Alipay profile fetch.
			getUserInfo();
		}
	};
	

	DialogInterface.OnClickListener outSiteLogingListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Repeats the server check with the stored mUid.
			outSiteLoging(mUid);
		}
	};
	
	DialogInterface.OnClickListener newListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mOutsite.equals("alipay")){
				// The flag is set before the request so that the profile callback routes to
				// quickLogin.
				isNewAlipay = true;
				getUserInfo();
			}else if(mOutsite.equals("qq")){
				//创建用户，并登录
				quickLogin();
			}
			
		}
	};
	
	DialogInterface.OnClickListener clacelListenter = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancels the dialog only while the activity still exists and is not finishing.
			if (null != mActivity && !mActivity.isFinishing()) {
				dialog.cancel();
			}
		}
	};
	
	protected HttpInterfaceListener mGetUserInfoListener = new HttpInterfaceListener() {
		public void onResult(BeanParent result) {
			AliPayBean.UserInfo user = (AliPayBean.UserInfo) result;
			if (user.isErr()){
				if(user.getErr_code() == -1){
					// 网络错误，不提示
				}else{
					mActivity.showText( user.getErr_msg());
				}
			}else{
				userInfo = user;
				// Routing: a flag set leads to account creation; a logged-in user is bound at
				// once; otherwise the bind screen opens prefilled with mobile, email and Alipay
				// uid.
				if(isFuck || isNewAlipay ){
					quickLogin();
				}else{
					if( mActivity.isLogined()){
						binderUser();
					}else{
						Intent intent = new Intent(mActivity, Xs8_BinderUserActivity.class);
						IntentWriteUser intentU = new IntentWriteUser(
													user.getMobile(), user.getEmail(), 
													user.getOutsite_uid(), "alipay");
						intentU.writeToIntent(intent);
						mActivity.startActivity(intent);
						ActivityAnimation.animation_SlideInRight(mActivity);
					}
				}
			} 
		}
	};
	
	protected HttpInterfaceListener mBinderUsrListener = new HttpInterfaceListener() {
		public void onResult(BeanParent result) {
			User user = (User) result;
			if (user.isErr()){
				if(user.getErr_code() == -1){
					// Unlike the other callbacks, a network failure here offers a retry through
					// rebinderListener.
					mActivity.showDialog(mActivity, "温馨提示", "绑定失败，是否继续绑定", "确定", rebinderListener, "取消", clacelListenter, true);
				}else{
					mActivity.showText( user.getErr_msg());
				}
			}else{
				mActivity.showText( "绑定账户成功");
			}
		};
	};
	
	DialogInterface.OnClickListener rebinderListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			binderUser();
		}
	};
	
	protected HttpInterfaceListener mQuickLoginListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if(user.isErr()){
				if(user.getErr_code() == -1){
					// Error code -1 is reported as a timeout instead of the server message.
					showText( "网络连接超时，请重试");
				}else{
					showText( user.getErr_msg());
				}
			}else{
				quick_login_ok_to_do(user);
			}
		}
	};
	
	protected void quick_login_ok_to_do(User user){
		// A returned raw password is shown once in a dialog with a single button, since the second
		// label is empty and its listener is null; otherwise the user only gets a welcome text.
		if(user.getRaw_pass() != null){
			mActivity.showDialog(mActivity, "温馨提示", 
					"您好!"+ user.getUsername() +"\n" +
					"请牢记您的密码，您的密码为:" + user.getRaw_pass()  +"\n" +
					"请尽快修改修改密码,您可以在其他设备上使用您的用户名和密码登录,"
					, "绑定已有账户", outlloginListenter, "", null, false );
		}else{
			showText("您好!"+ user.getUsername() + "，欢迎回来");
			// Only QQ moves to the user info screen here; Alipay stays on the current screen.
			if("qq".equals(mOutsite)){
				ActivityM.toUserInfoActivity(mActivity);
				ActivityAnimation.defaultAnimation(mActivity);
			}
		}
	}
	
	DialogInterface.OnClickListener outlloginListenter = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the user info screen after the password dialog, then closes the dialog if the
			// activity is still active.
			ActivityM.toUserInfoActivity(mActivity);
			ActivityAnimation.defaultAnimation(mActivity);
			if (null != mActivity && !mActivity.isFinishing()) {
				dialog.cancel();
			}
		}
	};

	protected HttpInterfaceListener mInnerGetListener = new HttpInterfaceListener() {
		public void onResult(BeanParent result) {
			AliPayBean.UserInfo user = (AliPayBean.UserInfo) result;
			// Only errors are handled; a successful profile is discarded.
			if (user.isErr()){
				if(user.getErr_code() == -1){
					// 网络错误，不提示
				}else{
					mActivity.showText( user.getErr_msg());
				}
			}
		}
	};

	/**
	 * Shows the message through the owning activity.
	 */
	public void showText(String string) {
		mActivity.showText(string);
	}
}
