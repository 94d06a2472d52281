/*
 * Runs the login flow for a user who signs in through an outside platform (alipay, qq, sina or
 * wechat). outSiteLoging asks the server whether the outside uid already maps to an account. The
 * listeners then branch to one of three paths: finish the login, bind the outside uid to an
 * account, or quick-create a new account. Fields set along the way carry state between the
 * asynchronous steps: mUid from outSiteLoging, and userInfo from the alipay info fetch.
 * Platform-specific alipay steps read userInfo, so they depend on getUserInfo having succeeded
 * first.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.xs8.app.activity.news.Iinterface.ExternalLoginListener;
import cn.xs8.app.activity.news.Iinterface.FragmentCallBack;
import cn.xs8.app.activity.news.ui.BinderUserDialog;
import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentWriteUser;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.umeng.analytics.MobclickAgent;

public class Xs8_News_OutLoginM {

	String mOutsite;
	Activity mActivity;
	String mAuthCode;
	/**
	 * Set by outSiteLoging and reused by the later bind and quick-login steps for non-alipay
	 * platforms.
	 */
	String mUid;
	/**
	 * Filled only by a successful mGetUserInfoListener result; binderUser and the alipay branch of
	 * quickLogin read it.
	 */
	AliPayBean.UserInfo userInfo;
	FragmentCallBack fragmentCallBack = null;
	boolean isFuck = false;
	boolean isNewAlipay = false;
	ExternalLoginListener externalLoginListener;

	public interface OutLoginMListener {
	}

	public Xs8_News_OutLoginM(Activity acitiy, String outsite) {
		mActivity = acitiy;
		mOutsite = outsite;
	}
	public Xs8_News_OutLoginM(Activity acitiy, String outsite,FragmentCallBack fragmentcallBack,ExternalLoginListener externalLoginListener) {

		Log.d("externalLoginListener", "Xs8_News_OutLoginM: "+externalLoginListener);
		mActivity = acitiy;
		mOutsite = outsite;
		fragmentCallBack = fragmentcallBack;
		this.externalLoginListener = externalLoginListener;
	}
	public Xs8_News_OutLoginM(Xs8_News_BaseActivity xs8_News_BaseActivity, String outsite, String authcode) {
		mActivity = xs8_News_BaseActivity;
		mOutsite = outsite;
		mAuthCode = authcode;
	}

	/**
	 * Stores uid before sending, since the dialog listeners reuse it later. alipay and qq are
	 * matched exactly, while sina and wechat use endsWith, so "x_sina" would also send "sina". Any
	 * other value sends no request at all.
	 */
	public void outSiteLoging(String uid) {
		this.mUid = uid;
		if(mOutsite.equals("alipay")) {
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener).setMessage("正在检测用户状态")
					.execute(new String[] { HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING, uid, "alipay" });
		}else if(mOutsite.equals("qq")){
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener).setMessage("正在检测用户状态")
					.execute(new String[] { HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING, uid, "qq" });
		}else if(mOutsite.endsWith("sina")){
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener).setMessage("正在检测用户状态")
					.execute(new String[] { HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING, uid, "sina" });
		}else if(mOutsite.endsWith("wechat")){
			new HttpInterfaceTask(mActivity, mOutSiteLoginListener).setMessage("正在检测用户状态")
					.execute(new String[] { HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING, uid, "wechat" });
		}
	}

	protected HttpInterfaceListener mOutSiteLoginListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Error code -1 is dropped without any message here; other unexpected codes only show
			// the server's message.
			User user = (User) bean;
			if (user.isErr() == true) {
				if(user.getErr_code()==-1){
					
				}else if(user.getErr_code()== AppConfig.CODE_USER_NULL_ONSER){
					// When the server has no account for this outside uid, a logged-in user goes
					// straight to binding (alipay through the info fetch). Anyone else is asked to
					// bind an existing account or create a new one.
					if(GeneralUtil.isLogin(mActivity)){
						if(mOutsite.equals("alipay")){
							getUserInfo();
						}else{
							binderOutsiteUser();
						}
					}else{
						if(mOutsite.equals("alipay")){
							if(isFuck){
								getUserInfo();
							}else
							   DialogUtil.showDialog(mActivity, "温馨提示",
								    "系统检测到您是首次使用支付宝登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
								    "绑定已有账户", bindListener,"新建账户",newListener,true);
						}else if(mOutsite.equals("qq")){
							   DialogUtil.showDialog(mActivity, "温馨提示",
									    "系统检测到您是首次使用QQ登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
									    "绑定已有账户", bindListener,"新建账户",newListener,true);
						}else if(mOutsite.equals("sina")){
							   DialogUtil.showDialog(mActivity, "温馨提示",
									    "系统检测到您是首次使用新浪微博登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
									    "绑定已有账户", bindListener,"新建账户",newListener,true);
						}else if(mOutsite.equals("wechat")){
							   DialogUtil.showDialog(mActivity, "温馨提示",
									    "系统检测到您是首次使用微信登录，为了您的使用方便，您可以绑定已有的账户，也可以新建一个账户",
									    "绑定已有账户", bindListener,"新建账户",newListener,true);
						}
					}
				}else{
		    		ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				// Success means the uid is already linked to an account. alipay still fetches user
				// info, but mInnerGetListener acts only on errors. The other platforms go straight
				// to toUserInfo.
				if(mOutsite.equals("alipay")){
				 new HttpInterfaceTask(mActivity, mInnerGetListener).execute(new String[] {
						HttpInterface.TASK_USER_GET_ALIPAY_INFO_STRING, mAuthCode });
				 // The analytics call is wrapped so that a failure in the analytics event cannot
				 // stop the login from continuing.
				 try {
						MobclickAgent.onEvent(mActivity, "login_zfb");
					} catch (Exception e) {
						e.printStackTrace();
					}
				 ToastUtil.showToast("您已使用支付宝账号登录，全方面支付保障，安全无忧");
				}else if(mOutsite.equals("qq")){
					ToastUtil.showToast("您已使用QQ登录");
					try {
						MobclickAgent.onEvent(mActivity, "login_qq");
					} catch (Exception e) {
						e.printStackTrace();
					}
					toUserInfo();
					
				}else if(mOutsite.equals("sina")){
					ToastUtil.showToast("您已使用新浪微博登录");
					try {
						MobclickAgent.onEvent(mActivity, "login_wb");
					} catch (Exception e) {
						e.printStackTrace();
					}
					toUserInfo();
					
				}else if(mOutsite.equals("wechat")){
					ToastUtil.showToast("您已使用微信登录");
					try {
						MobclickAgent.onEvent(mActivity, "login_wx");
					} catch (Exception e) {
						e.printStackTrace();
					}
					toUserInfo();
					
				}
			}
		}
		
	};
	/**
	 * Handles the "bind existing account" choice. alipay first needs the mobile and email from
	 * getUserInfo. The others open BinderUserDialog with an intent carrying mUid and the platform,
	 * with mobile and email passed as null.
	 */
	DialogInterface.OnClickListener bindListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mOutsite.equals("alipay")){
				getUserInfo();
			}else if(mOutsite.equals("qq")){
				Intent i = new Intent(mActivity, Xs8_BinderUserActivity.class);
				new IntentWriteUser(null, null,mUid,"qq").writeToIntent(i);
				BinderUserDialog d = new BinderUserDialog(mActivity,mActivity,i);
				d.show();
			}else if(mOutsite.endsWith("sina")){
				Intent i = new Intent(mActivity, Xs8_BinderUserActivity.class);
				new IntentWriteUser(null, null,mUid,"sina").writeToIntent(i);
				BinderUserDialog d = new BinderUserDialog(mActivity,mActivity,i);
				d.show();
			}else if(mOutsite.endsWith("wechat")){
				Intent i = new Intent(mActivity, Xs8_BinderUserActivity.class);
				new IntentWriteUser(null, null,mUid,"wechat").writeToIntent(i);
				BinderUserDialog d = new BinderUserDialog(mActivity,mActivity,i);
				d.show();
			}
		}
	};
	/**
	 * Retry handler that repeats the alipay info fetch.
	 */
	DialogInterface.OnClickListener reloadListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			getUserInfo();
		}
	};
	/**
	 * Retry handler that repeats the account check with the stored mUid.
	 */
	DialogInterface.OnClickListener outSiteLogingListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			outSiteLoging(mUid);
		}
	};
	/**
	 * Handles the "create new account" choice. For alipay it sets isNewAlipay, so that
	 * mGetUserInfoListener routes to quickLogin once the info arrives. The other platforms call
	 * quickLogin directly.
	 */
	DialogInterface.OnClickListener newListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mOutsite.equals("alipay")){
				isNewAlipay = true;
				getUserInfo();
			}else if(mOutsite.equals("qq")){
				quickLogin();
			}else if(mOutsite.endsWith("sina")){
				quickLogin();
			}else if(mOutsite.endsWith("wechat")){
				quickLogin();
			}
		}
	};
	/**
	 * The dialog is only cancelled while the activity is alive, so no window is touched after the
	 * activity is finishing.
	 */
	DialogInterface.OnClickListener clacelListenter = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (mActivity != null && !mActivity.isFinishing()) {
				dialog.cancel();
			}
		}
	};

	/**
	 * Sends mAuthCode to fetch alipay user info; the result lands in mGetUserInfoListener.
	 */
	public void getUserInfo() {
		new HttpInterfaceTask(mActivity, mGetUserInfoListener).setMessage("正在加载所需信息").execute(
				new String[] { HttpInterface.TASK_USER_GET_ALIPAY_INFO_STRING, mAuthCode });
	}

	protected HttpInterfaceListener mGetUserInfoListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			AliPayBean.UserInfo user = (AliPayBean.UserInfo) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1) {
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				userInfo = user;
				// The order of checks matters: the isFuck and isNewAlipay flags take priority over
				// the login check. Only a logged-out user without either flag is sent to
				// Xs8_BinderUserActivity, with the fetched mobile, email and outside uid.
				if (isFuck||isNewAlipay) {
					quickLogin();
				}else{
				if (GeneralUtil.isLogined(mActivity)) {
					binderUser();
				} else {
					Intent i = new Intent(mActivity, Xs8_BinderUserActivity.class);
					new IntentWriteUser(user.getMobile(), user.getEmail(), user.getOutsite_uid(),"alipay").writeToIntent(i);
					// NEW_TASK lets the activity start even though the call comes from a network
					// callback.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(i);
					ActivityAnimation.animation_SlideInRight(mActivity);
				}
			}
			}
			
		}
	};

	/**
	 * Binds the alipay identity to the logged-in account. The argument order is: task, current
	 * uid, two nulls, outside uid, "alipay", mobile, email. userInfo must already be set, or the
	 * call fails.
	 */
	public void binderUser() {
		String uid = GeneralUtil.getUid(mActivity);
		new HttpInterfaceTask(mActivity, mBinderUsrListener).setMessage("正在绑定...请稍后").execute(new String[] {
				HttpInterface.TASK_USER_BINDER_USER_STRING, uid, null, null, userInfo.getOutsite_uid(), "alipay",
				userInfo.getMobile(), userInfo.getEmail() });
	}

	protected HttpInterfaceListener mBinderUsrListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				// Only code -1 offers a retry. rebinderListener repeats the same bind.
				if(user.getErr_code() == -1){
					DialogUtil.showDialog(mActivity, "温馨提示", "绑定失败，是否继续绑定", "确定", rebinderListener, "取消",
							clacelListenter, true);
				}else{
					ToastUtil.showToast(user.getErr_msg());
				}
				
			} else {
				ToastUtil.showToast("绑定账户成功");
				
			}
		}
	};


	/**
	 * Repeats whichever bind was attempted, alipay through userInfo or others through mUid.
	 */
	DialogInterface.OnClickListener rebinderListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mOutsite.equals("alipay")){
				binderUser();
			}else{
				binderOutsiteUser();
			}
		}
	};

	/**
	 * Uses the same bind task as binderUser, but passes mUid and mOutsite in place of alipay data,
	 * with mobile and email left null.
	 */
	private void binderOutsiteUser() {
		new HttpInterfaceTask(mActivity, mBinderUsrListener).setMessage("正在绑定...请稍后").execute(new String[] {
				HttpInterface.TASK_USER_BINDER_USER_STRING, GeneralUtil.getUid(mActivity), null, null, mUid, mOutsite,
				null, null });
	}

	/**
	 * Asks the server to create an account for the outside identity. For alipay the mobile is
	 * passed twice, followed by the email. The other platforms send only mUid and the platform
	 * name.
	 */
	private void quickLogin() {
		if ("alipay".equals(mOutsite)) {
			new HttpInterfaceTask(mActivity, mQuickLoginListener).setMessage("正在创建账户...请稍后").execute(
					new String[] { HttpInterface.TASK_QUICK_LOGIN_STRING, userInfo.getOutsite_uid(), "alipay",
							userInfo.getMobile(), userInfo.getMobile(), userInfo.getEmail(), null });
		} else if ("qq".equals(mOutsite)) {
			new HttpInterfaceTask(mActivity, mQuickLoginListener).setMessage("正在创建账户...请稍后").execute(
					new String[] { HttpInterface.TASK_QUICK_LOGIN_STRING, mUid, "qq", null, null, null, null });
		} else if ("sina".equals(mOutsite)) {
			new HttpInterfaceTask(mActivity, mQuickLoginListener).setMessage("正在创建账户...请稍后").execute(
					new String[] { HttpInterface.TASK_QUICK_LOGIN_STRING, mUid, "sina", null, null, null, null });
		} else if ("wechat".equals(mOutsite)) {
			new HttpInterfaceTask(mActivity, mQuickLoginListener).setMessage("正在创建账户...请稍后").execute(
					new String[] { HttpInterface.TASK_QUICK_LOGIN_STRING, mUid, "wechat", null, null, null, null });
		}
	}

	/**
	 * Error code -1 is shown as a network timeout; any other error shows the server's message.
	 */
	protected HttpInterfaceListener mQuickLoginListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			User user = (User) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1) {
					showText("网络连接超时，请重试");
				} else {
					showText(user.getErr_msg());
				}
			} else {
				quick_login_ok_to_do(user);
			}

		}

	};

	/**
	 * A non-null raw password signals a new account, so it is shown once in a dialog whose button
	 * leads to outlloginListenter. Otherwise a welcome toast is shown, and only qq and sina
	 * navigate onward from this method.
	 */
	protected void quick_login_ok_to_do(User user) {
		if(user.getRaw_pass() != null){
			DialogUtil.showDialog(mActivity, "温馨提示", "您好!"+user.getUsername()+"\n"+"请牢记您的密码，您的密码为:"+user.getRaw_pass()+"\n"+"请尽快修改密码,您可以在其他设备上使用您的用户名和密码登录,", "确定", outlloginListenter, null, null, true);
		}else{
			
		showText("您好,"+user.getUsername()+"，欢迎回来!");
		if ("qq".equals(mOutsite)) {
			toUserInfo();
		ActivityAnimation.defaultAnimation(mActivity);
		}
		if ("sina".equals(mOutsite)) {
			toUserInfo();
		ActivityAnimation.defaultAnimation(mActivity);
		}
		}
	}
	/**
	 * Navigates first and cancels the dialog afterwards, and only while the activity is still
	 * alive.
	 */
	DialogInterface.OnClickListener outlloginListenter = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			toUserInfo();
			ActivityAnimation.defaultAnimation(mActivity);
			if (mActivity != null && !mActivity.isFinishing()) {
				dialog.cancel();
			}
		}
	};

	/**
	 * Handles only errors from the alipay info fetch made after a successful login; a successful
	 * result is ignored.
	 */
	protected HttpInterfaceListener mInnerGetListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			AliPayBean.UserInfo user = (AliPayBean.UserInfo) bean;
			if (user.isErr()) {
				if (user.getErr_code() == -1) {

				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			}
		}
	};
	
	/**
	 * externalLoginListener takes precedence over fragmentCallBack, which receives a Bundle with
	 * islogin set to true. If both are null, nothing happens.
	 */
	public void toUserInfo(){
		Log.d("externalLoginListener", "toUserInfo: "+externalLoginListener);
		if(externalLoginListener!=null){
			externalLoginListener.externalLoginCallback();
		}else if (fragmentCallBack!=null){
			Bundle b=new Bundle();
			b.putBoolean("islogin",true);
			fragmentCallBack.callbackFun(b);
		}
	}
	/**
	 * Thin wrapper so the listeners share a single message path.
	 */
	public void showText(String string) {
		ToastUtil.showToast(string);
	}
}
