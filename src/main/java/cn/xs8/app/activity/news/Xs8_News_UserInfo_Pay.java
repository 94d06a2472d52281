/*
 * Runs a recharge screen that either forwards the user to a per-channel payment screen or requests
 * an order from the server and drives a payment SDK itself. onClick opens the per-channel screens.
 * The AlipayDialog callback onResult(String,int) picks a channel by request code, and each channel
 * method checks the login and the stored user info before it starts an HttpInterfaceTask. Each
 * task's listener turns the reply bean into an SDK call or a confirmation dialog. The steps share
 * state through fields: mMoney feeds the confirmation text, cm_order and user carry orders into
 * the dialog OK listeners, and mProgress holds the one progress dialog that closeProgress
 * dismisses. SDK results that arrive off the main thread are posted to mHandler or handler before
 * any UI work.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Cm_SmsPreOrder;
import cn.xs8.app.content.Pay_Eft_Bean;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.content.UniPayBean;
import cn.xs8.app.content.User;
import cn.xs8.app.content.Wechat;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.ui.AlipayDialog;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.pay.BaseHelper;

import com.alipay.sdk.app.PayTask;
import com.dcsdk.core.api.ApiHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tenpay.android.oneclickpay.open.IPayCallback;
import com.tenpay.android.oneclickpay.open.Tenpay;
import com.umeng.analytics.MobclickAgent;
import com.dallanex.huafubao.Huafubao;
import com.dallanex.huafubao.HuafubaoListener;
import com.unicom.dcLoader.Utils;
import com.vsofo.vsofopay.SDKAPI;
import com.vsofo.vsofopay.util.IPayResultCallback;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AlipayDialog.Result so the amount dialog opened by startPay can report back, and
 * HuafubaoListener so the Huafubao instance created in onCreate can call onError.
 */
public class Xs8_News_UserInfo_Pay extends Xs8_News_BaseOtherActivity implements AlipayDialog.Result,HuafubaoListener{

	/**
	 * Intent extra key that carries pay_activityFlag to the Alipay, Tenpay, Wechat and QQ screens.
	 */
	public static final String ACTIVITYFLAG = "payactivityflag";
	/**
	 * Starts false and is set to true in onClick only while the clock is before a fixed
	 * millisecond value; nothing in this class sets it back to false.
	 */
	private boolean pay_activityFlag=false;
	/*sms advance*/
	private static final String PAYFROM="payfrom";
	/**
	 * The same action string names the broadcast in mSmsOkListener's PendingIntent and the
	 * IntentFilter of mServiceReceiver, so the two must stay identical.
	 */
	private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN"; 
	/**
	 * Handler code that mServiceReceiver's delay thread posts to mHandler about six seconds after
	 * the SMS reports sent.
	 */
	private static final int MSG_CHECK_IS_BUY = 1;
	/**
	 * Holds at most one progress dialog; callers run closeProgress before showing a new one, so
	 * the old dialog is dismissed rather than left behind.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Telecom SMS order saved by getCdmaInfo and read by mSmsOkListener; it stays null until the
	 * first order arrives.
	 */
	Pay_Eft_Bean user;
	/**
	 * Mobile SMS order saved by getInfo(Cm_SmsPreOrder) and read when the confirmation's OK button
	 * is pressed.
	 */
	Cm_SmsPreOrder cm_order;
	Huafubao huafubao= null;
	/**
	 * Operator tag set in onCreate and passed to the SMS screen as the PAYFROM extra.
	 */
	private String from="";
	@SuppressLint("SimpleDateFormat")
	Format f = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Amount last chosen in the AlipayDialog; the two SMS confirmation dialogs insert it into
	 * their text.
	 */
	String mMoney;
	/*advance end*/
	
	/*wx advance*/
	private IWXAPI api;
	/**
	 * Created in onCreate on the main thread; mGetWechatOrderListener sends it a what 0 message
	 * with a Wechat bean.
	 */
	Handler handler;
	/*wx end*/
	
	public String spurl = "";

	/**
	 * Handles the reply to sms_cm. An error code of -1 is shown as a timeout and any other error
	 * shows the server's message. Success goes to getInfo, which opens the confirmation dialog.
	 */
	protected HttpInterfaceListener mCm_PayListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// Replies that arrive after the screen started finishing are dropped, so no toast or
			// dialog is raised for a closing screen.
			if (!isFinishing()) {
				Cm_SmsPreOrder user = (Cm_SmsPreOrder) bean;
				if (user.isErr()) {
					if (user.getErr_code() == -1) {
						ToastUtil.showToast("网络连接超时，请重试");
					} else {
						ToastUtil.showToast(user.getErr_msg());
					}
				} else {
					getInfo(user);
				}
			}
		}
	};
	/**
	 * Handles the Alipay order reply. On success getInfo(AliPayBean.PayOrder) starts the SDK
	 * payment on a worker thread.
	 */
	protected HttpInterfaceListener mGetPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				AliPayBean.PayOrder user = (AliPayBean.PayOrder) bean;
				if (user.isErr()) {
					if (user.getErr_code() == -1) {
						showText("网络连接超时，请重试");
					} else {
						showText(user.getErr_msg());
					}
				} else {
					getInfo(user);
				}
			}
		}
	};
	/**
	 * Instead of building the WeChat request here, it passes the bean to handler as message what
	 * 0, so the request is assembled and sent in handler.handleMessage.
	 */
	protected HttpInterfaceListener mGetWechatOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				Wechat wechat = (Wechat) bean;
				if (wechat.isErr()) {
					if (wechat.getErr_code() == -1) {
						showText("网络连接超时，请重试");
					} else {
						showText(wechat.getErr_msg());
					}
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = wechat;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Handles the Tenpay order reply. It also checks the bean for null, so a null reply is ignored
	 * with no message.
	 */
	protected HttpInterfaceListener mGetTenPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				QQBean.TenPay user = (QQBean.TenPay) bean;
				if (user != null) {
					if (user.isErr()) {
						if (user.getErr_code() == -1) {
							showText("网络连接超时，请重试");
						} else {
							showText(user.getErr_msg());
						}
					} else {
						getTenPayInfo(user);
					}
				}
			}
		}
	};
	/**
	 * Handles the reply to smsPay and passes a successful bean to getSmsPayOrderInfo, which starts
	 * the SMS payment SDK.
	 */
	protected HttpInterfaceListener mGetSmsPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				SmsPayBean user = (SmsPayBean) bean;
				if (user.isErr()) {
					if (user.getErr_code() == -1) {
						showText("网络连接超时，请重试");
					} else {
						showText(user.getErr_msg());
					}
				} else {
					getSmsPayOrderInfo(user);
				}
			}
		}
	};
	/**
	 * Handles the reply to uniStore and passes a successful bean to getUniPayOrderInfo for the
	 * Unicom SDK.
	 */
	protected HttpInterfaceListener mGetUniPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				UniPayBean user = (UniPayBean) bean;
				if (user.isErr()) {
					if (user.getErr_code() == -1) {
						showText("网络连接超时，请重试");
					} else {
						showText(user.getErr_msg());
					}
				} else {
					getUniPayOrderInfo(user);
				}
			}
		}
	};
	/**
	 * Handles the reply to sms_cdma. A successful Pay_Eft_Bean is stored and confirmed through
	 * getCdmaInfo.
	 */
	protected HttpInterfaceListener mGetSmsOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			if (!isFinishing()) {
				Pay_Eft_Bean user = (Pay_Eft_Bean) bean;
				if (user.isErr()) {
					if (user.getErr_code() == -1) {
						ToastUtil.showToast("网络连接超时，请重试");
					} else {
						ToastUtil.showToast(user.getErr_msg());
					}
				} else {
					getCdmaInfo(user);
				}
			}
		}
	};

	@Override
	@SuppressLint({ "HandlerLeak", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the title, creates the Huafubao instance used by mCMSmsOkListener, then wires and
		// hides payment buttons. Later visibility calls override earlier ones, so their order
		// decides what the user sees.
		setNavTitle(getString(R.string.userinfo_pay));
		huafubao=new Huafubao(this,this);
		// Every view lookup is null-checked, so a layout without a given button simply skips that
		// step.
		if (findViewById(R.id.alipay_maney_commit) != null) {
			findViewById(R.id.alipay_maney_commit).setOnClickListener(this);
		}
		if (findViewById(R.id.tenpay_maney_commit) != null) {
			findViewById(R.id.tenpay_maney_commit).setOnClickListener(this);
		}
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator returns the operator code string; with no SIM it can be empty, which
		// lands in the final "sms" branch below.
		String operator = telManager.getSimOperator();// 获取服务提供商
		// For these three TAG values the SMS button is hidden; for every other value it is shown,
		// unless the operator check or ISALIPAY hides it again below.
		if(AppConfig.TAG==16711681 || AppConfig.TAG==16711687 || AppConfig.TAG==16711686){
			if (findViewById(R.id.userpay_pay_by_sms) != null) {
				findViewById(R.id.userpay_pay_by_sms).setVisibility(View.GONE);
			}
		}else{
			if (findViewById(R.id.userpay_pay_by_sms) != null) {
				findViewById(R.id.userpay_pay_by_sms).setVisibility(View.VISIBLE);
			}
		}
		if (findViewById(R.id.userpay_pay_by_sms) != null) {
			findViewById(R.id.userpay_pay_by_sms).setOnClickListener(this);
		}
		// "46003" gives "ct", and "46001" gives "nui" and hides the SMS button. Any other code,
		// including an empty or null one, gives "sms".
		if ((operator != null)&&(!"".equals(operator))&&operator.equals("46003")) {
			from = "ct";
		}else if((operator != null)&&(!"".equals(operator))&&operator.equals("46001")){
			from = "nui";
			if (findViewById(R.id.userpay_pay_by_sms) != null) {
				findViewById(R.id.userpay_pay_by_sms).setVisibility(View.GONE);
			}
		}else{
			from = "sms";
		}
		if(AppConfig.TAG==16711687){
			if (findViewById(R.id.userpay_pay_by_wechat) != null) {
				findViewById(R.id.userpay_pay_by_wechat).setVisibility(View.GONE);
			}
		}
		if (findViewById(R.id.userpay_pay_by_wechat) != null) {
			findViewById(R.id.userpay_pay_by_wechat).setOnClickListener(this);
		}
		// The QQ button gets a click listener only for this TAG value and is hidden for every
		// other value.
		if (AppConfig.TAG == 16711681) {
			if (findViewById(R.id.userpay_pay_by_qq) != null) {
				findViewById(R.id.userpay_pay_by_qq).setOnClickListener(this);
			}
		}else{
			if (findViewById(R.id.userpay_pay_by_qq) != null) {
				findViewById(R.id.userpay_pay_by_qq).setVisibility(View.GONE);
			}
		}
		if (findViewById(R.id.userpay_pay_by_other) != null) {
			findViewById(R.id.userpay_pay_by_other).setOnClickListener(this);
		}	
		
		/*判断是否是支付宝充值*/
		if(GlobalValues.ISALIPAY){
			if (findViewById(R.id.userpay_pay_by_sms) != null) {
				findViewById(R.id.userpay_pay_by_sms).setVisibility(View.GONE);
			}
			if (findViewById(R.id.tenpay_maney_commit) != null) {
				findViewById(R.id.tenpay_maney_commit).setVisibility(View.GONE);
			}
		}
		
		//wx pay
		api = WXAPIFactory.createWXAPI(this, AppConfig.getWechatID());
		api.registerApp(AppConfig.getWechatID());
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					Wechat wechat = (Wechat)msg.obj;
					// If openWXApp reports failure, the user is asked to install WeChat and no
					// PayReq is sent.
					if(api.openWXApp()){
						PayReq req = new PayReq();
						req.appId = wechat.getAppid();
						req.nonceStr = wechat.getNoncestr();
						// Under this TAG value the package field comes from getPkg; every other
						// build uses getPackageval.
						if(AppConfig.TAG == 16711686){
							req.packageValue = wechat.getPkg();
						}else{
							req.packageValue = wechat.getPackageval();
						}
						req.partnerId = wechat.getPartnerid();
						req.prepayId = wechat.getPrepayid();
						req.sign = wechat.getSign();
						req.timeStamp = wechat.getTimestamp();
						api.sendReq(req);
					}else{
						showText("请安装微信客户端");
					}
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
		// Compares the current time with a fixed millisecond constant; the result only decides the
		// flag passed to the channel screens.
		if(1472572740000L>System.currentTimeMillis()){
			pay_activityFlag = true;
		}
		int id = v.getId();
		if (id == R.id.alipay_maney_commit) {
			Intent mIntent = new Intent(this, Xs8_News_UserInfo_Pay_Alipay.class);
			mIntent.putExtra(ACTIVITYFLAG,pay_activityFlag);
			startActivity(mIntent);
		}
		else if(id == R.id.userpay_pay_by_uni){
			Intent in = new Intent(this, Xs8_News_UserInfo_Pay_SMS.class);
			in.putExtra(PAYFROM,from);
			startActivity(in);
		}else if (id == R.id.tenpay_maney_commit) {
			Intent mIntent = new Intent(this,
					Xs8_News_UserInfo_Pay_Tenpay.class);
			mIntent.putExtra(ACTIVITYFLAG,pay_activityFlag);
			startActivity(mIntent);
		} else if (id == R.id.userpay_pay_by_sms) {
			Intent in = new Intent(this, Xs8_News_UserInfo_Pay_SMS.class);
			in.putExtra(PAYFROM,from);
			startActivity(in);
		} else if (id == R.id.userpay_pay_by_wechat) {
			Intent mIntent = new Intent(this, Xs8_News_UserInfo_Pay_Wechat.class);
			mIntent.putExtra(ACTIVITYFLAG,pay_activityFlag);
			startActivity(mIntent);
		} else if (id == R.id.userpay_pay_by_qq) {
			// Before opening the QQ screen, it asks the QQ SDK whether the installed mobile QQ
			// supports the "pay" API; if not, only a toast is shown.
			OpenApiFactory mFactory = OpenApiFactory.getInstance(this,AppConfig.APP_ID_QQ);// 获取sdk提供的工厂对象
			boolean isSupport = mFactory.isMobileQQSupportApi("pay");// 判断手机qq客户端是否支持AppId的版本
			if (isSupport) {// 手机已安装qq且版本支持
				Intent mIntent = new Intent(this,Xs8_News_UserInfo_Pay_QQ.class);
				mIntent.putExtra(ACTIVITYFLAG,pay_activityFlag);
				startActivity(mIntent);
			} else {
				ToastUtil.showToast("您未安装手机QQ或QQ版本不支持支付，请安装最新版手机QQ");
			}
		}else if(id == R.id.userpay_pay_by_sms_ct){
			Intent in = new Intent(this, Xs8_News_UserInfo_Pay_SMS.class);
			in.putExtra(PAYFROM,from);
			startActivity(in);
		}else if(id == R.id.userpay_pay_by_other){
			// The "other" button opens the book shop screen with the shop index URL as the "url"
			// extra.
			Intent in = new Intent(this, Xs8_News_BookShop.class);
			in.putExtra("url", AppConfig.getBookShopIndex());
			startActivity(in);
		}
		// super.onClick runs after every branch, so the base class still sees each click.
		super.onClick(v);
	}

	/**
	 * The request code given here comes back unchanged in onResult(String,int) and selects the
	 * channel. The dialog is not shown when the screen is finishing.
	 */
	public void startPay(int request) {
		final AlipayDialog mDialog = new AlipayDialog(this, request);
		mDialog.setResult(this);
		if (!isFinishing()) {
			mDialog.show();
		}
	}

	@Override
	public void onResult(String money, int requestCode) {
		// The amount is stored before dispatching so that the SMS confirmation dialogs can show
		// it. Codes 1, 2, 3, 5, 4 and 6 go to alipay, tenpay, sms_cdma, sms_cm, smsPay and
		// uniStore; any other code stores the amount and does nothing else.
		mMoney = money;
		if (requestCode == 1) {
			alipay(money);
		} else if (requestCode == 2) {
			tenpay(money);
		} else if (requestCode == 3) {
			sms_cdma(money);
		}
		else if (requestCode == 5) {
			sms_cm(money);
		}
		else if (requestCode == 4) {
			smsPay(money);
		}else if (requestCode == 6) {
			uniStore(money);
		}
	}
	
	/**
	 * Requests a Unicom order after the login and network checks. If the stored user info or its
	 * username is null, no request is made and nothing is shown.
	 */
	public void uniStore(String money){
		
		String uid = GeneralUtil.getUid(this);
		// With no uid, it opens the login screen without finishing this one, so the user has to
		// start the payment again after logging in.
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(uid == null || uid.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}

		if (Network.IsHaveInternet(this)) {
			if (userInfo != null && userInfo.getUsername() != null) {
				new HttpInterfaceTask(this, mGetUniPayOrderListener)
        		.setMessage("正在生成订单，请稍后")
        		.execute(HttpInterface.TASK_UNIPAY_PRE_ORDER_STRING, uid,userInfo.getUsername(),money); 
			}
		}else{
			showText("请联网获取订单！");
		}
		
	}

	/**
	 * Requests an Alipay order. The stored Alipay token decides which token goes in the fourth and
	 * fifth task arguments.
	 */
	public void alipay(String money) {

		String uid = GeneralUtil.getUid(this);
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		// When no user info is stored, the user is sent to login and this screen finishes. The
		// finish override reports RESULT_OK even on this path.
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		AliPayBean.UserInfo info = null;
		GlobeSet mSet = GlobeSet.getInstance(getBaseContext());
		info = mSet.readAlipayToken();
		// A valid token that has timed out sends its refresh token in the fifth argument. A valid
		// token that is still current sends its access token in the fourth. Otherwise both stay
		// null.
		if(mSet.isLogingAlipay()&&info.isTokenOk()){
		if (info.isTimeOver()) {
				// 已超时，仍旧去生成订单，并传递refresh_token
				new HttpInterfaceTask(this, mGetPayOrderListener)
		        		.setMessage("正在生成订单，请稍后")
		        		.execute(HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid, userInfo.getUsername(), money,null,info.getRefresh_token(),null); 
				Xs8_Log.log_v(this, " order by timeover");
			}else if(!info.isTimeOver()){
				// 因为已登录，在不超时的情况下，生成订单，传递access_token的参数
				new HttpInterfaceTask(this, mGetPayOrderListener)
				.setMessage("正在生成订单，请稍后")
				.execute(HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid, userInfo.getUsername(), money,info.getAccess_token(),null,null); 
				Xs8_Log.log_v(this, " order by time_noover");
			}
		}else{
			// token无效或未登录，不传递token生成订单
			new HttpInterfaceTask(this, mGetPayOrderListener)
    		.setMessage("正在生成订单，请稍后")
    		.execute(HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid, userInfo.getUsername(), money,null,null,null);
			Xs8_Log.log_v(this, " order by no token");
		}
	}
	
	/**
	 * Requests a WeChat order after the same login and user-info checks. It does no network check,
	 * so offline errors come back through the listener's error path.
	 */
	public void wechatpay(String money){
		String uid = GeneralUtil.getUid(this);
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		new HttpInterfaceTask(this, mGetWechatOrderListener)
        .setMessage("正在生成订单，请稍后")
        .execute(HttpInterface.TASK_WECHAT_PAY_ORDER_STRING, uid, userInfo.getUsername(), money,null); 
	}
	
	/**
	 * Requests a Tenpay order; the reply is handled by mGetTenPayOrderListener and getTenPayInfo.
	 */
	public void tenpay(String money) {
		String uid = GeneralUtil.getUid(this);
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		new HttpInterfaceTask(this, mGetTenPayOrderListener).setMessage("正在生成订单，请稍后")
		.execute(HttpInterface.TASK_GET_TENPAY_ORDER_STRING, uid, userInfo.getUsername(), money,null);
	}

	/**
	 * Requests an SMS SDK order. It passes an empty progress message, unlike the other channels.
	 */
	public void smsPay(String money) {
		String uid = GeneralUtil.getUid(this);
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mGetSmsPayOrderListener)
        		.setMessage("")
        		.execute(HttpInterface.TASK_SMS_PRE_ORDER_STRING, uid, userInfo.getUsername(), money); 
		}else{
			showText("请联网获取订单！");
		}
	}


	/**
	 * Requests a mobile SMS order. The reply leads to a confirmation dialog whose OK button passes
	 * the order to Huafubao.
	 */
	public void sms_cm(String money) {//移动
		String uid = GeneralUtil.getUid(this);
		if(uid == null || uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mCm_PayListener)
        		.setMessage("正在生成订单，请稍后")
        		.execute(HttpInterface.TASK_SMS_LDYS_STRING, uid, userInfo.getUsername(), money,null); 
		}else{
			showText("请联网获取订单！");
		}
	}


	/*sms 移动*/
	DialogInterface.OnClickListener mCMSmsOkListener = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("merId",cm_order.getMerId().toString());
				map.put("goodsId",cm_order.getGoodsId().toString());
				map.put("orderId",cm_order.getOrderId().toString());
				map.put("merDate",cm_order.getMerDate().toString());
				map.put("amount",cm_order.getAmount().toString());
				map.put("merPriv",cm_order.getMerPriv().toString());
				map.put("expand",cm_order.getExpand().toString());
				map.put("goodsInf",cm_order.getGoodsInf().toString());
				huafubao.setRequest(map, cm_order.getBoolean());
			}catch (Exception e) {
				if(Xs8_News_UserInfo_Pay.this!=null && !isFinishing()){
					dialog.cancel();
				}
				ToastUtil.showToast("支付失败，无法发送短信");
			}
		}

	};
	/**
	 * Shared by both SMS confirmation dialogs; it only cancels the dialog.
	 */
	DialogInterface.OnClickListener mSmsCancleListener = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
			if(Xs8_News_UserInfo_Pay.this!=null && !isFinishing()){
				dialog.cancel();
			}
		}

	};
	/*sms 电信*/
	DialogInterface.OnClickListener mSmsOkListener = new DialogInterface.OnClickListener(){

		// Sends the order content as a text message to the order's channel number, then registers
		// a fresh mServiceReceiver for the sent broadcast and shows a waiting progress dialog.
		// Each press registers a new receiver, which unregisters itself after its first matching
		// broadcast.
		public void onClick(DialogInterface dialog, int which) {
			try {
				SmsManager smsManager = SmsManager.getDefault();
				PendingIntent sentIntent = PendingIntent.getBroadcast(Xs8_News_UserInfo_Pay.this, 0,
						new Intent(SMS_SEND_ACTIOIN), 0);
				smsManager.sendTextMessage(user.getChannel(), null, user.getContent(), sentIntent, null);
				IntentFilter mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
				mServiceReceiver mReceiver01 = new mServiceReceiver();
				try {
					registerReceiver(mReceiver01, mFilter01);
					closeProgress();
					mProgress = BaseHelper.showProgress(
							Xs8_News_UserInfo_Pay.this, null, "正在获取支付信息", false, false);
				} catch (Exception e) {
					if(Xs8_News_UserInfo_Pay.this!=null && !isFinishing()){
						dialog.cancel();
					}
				}
			} catch (Exception e) {
				dialog.cancel();
				ToastUtil.showToast("支付失败，无法发送短信");
			}
		}

	};
	public void getInfo(Cm_SmsPreOrder user) {
		// The order must be saved before the dialog opens, because mCMSmsOkListener reads cm_order
		// only when OK is pressed.
		cm_order = user;
		Xs8_News_UserInfo_Pay.this.showDialog(Xs8_News_UserInfo_Pay.this, "温馨提示", "您将使用移动卡支付  "+ mMoney+ " 元", "确定",mCMSmsOkListener, "取消", mSmsCancleListener, true);
	}
	/**
	 * Requests a telecom SMS order. These four TAG values use the EFT task and all others use the
	 * CM SMS task; both replies are read as Pay_Eft_Bean by mGetSmsOrderListener.
	 */
	public void sms_cdma(String money) {//电信
		String uid = GeneralUtil.getUid(this);
		if(uid.equals("")){
			login();
			return;
		}
		User userInfo = new User();
		userInfo = DataCenterHelper.getUserInfo(this, uid);
		if(userInfo == null || userInfo.equals("")){
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			try {
				ActivityM.toLoginActivity(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		if (Network.IsHaveInternet(this)) {
			if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687|| AppConfig.TAG == 16711683||AppConfig.TAG == 16711686) {
				new HttpInterfaceTask(this, mGetSmsOrderListener)
        		.setMessage("正在生成订单，请稍后")
        		.execute(HttpInterface.TASK_SYS_EFT_SNS_ORE_ORDER_STRING, uid, userInfo.getUsername(), money,null); 
			}else{
				new HttpInterfaceTask(this, mGetSmsOrderListener)
        		.setMessage("正在生成订单，请稍后")
        		.execute(HttpInterface.TASK_SYS_CM_SMS_PRE_ORDER_STRING, uid, userInfo.getUsername(), money,null); 
			}
		}else{
			showText("请联网获取订单！");
		}
	}
	public void getCdmaInfo(Pay_Eft_Bean user) {
		// The order is saved before the dialog opens, because mSmsOkListener reads user.getChannel
		// and getContent only when OK is pressed.
		this.user = user;
		Xs8_News_UserInfo_Pay.this.showDialog(Xs8_News_UserInfo_Pay.this, "温馨提示", "您将使用电信卡支付  "+ mMoney+ " 元", "确定",mSmsOkListener, "取消", mSmsCancleListener, true);
	}

	/**
	 * Receives the Tenpay result. A return code of "0" is logged to both analytics services as
	 * success and any other code as failure. Either way, the returned text is then shown in a
	 * dialog.
	 */
	IPayCallback callback = new IPayCallback() {

		public void onPayCallback(final String retCode, final String retBundle) {
			if (retCode.equals("0")){
				try{
					MobclickAgent.onEvent(getBaseContext(), "qqpay_sucess");
					ApiHandler.saveCustomEvent(getBaseContext(), "qqpay_sucess", "");
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			else{	
				try{
					MobclickAgent.onEvent(getBaseContext(), "qqpay_faild");
					ApiHandler.saveCustomEvent(getBaseContext(), "qqpay_faild", "");
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			// The dialog is posted through mHandler so it is built on the thread that created
			// mHandler, not on the callback's thread.
			mHandler.post(new Runnable() {
				public void run() {
					final String ACTION_VALUE = retBundle;

					Xs8_News_UserInfo_Pay.this.showDialog(Xs8_News_UserInfo_Pay.this, "提示", ACTION_VALUE, "确定",
							posListener, null, null, true);

				}

			});
		}
	};
	DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int which) {
			if(Xs8_News_UserInfo_Pay.this!=null && !isFinishing()){
				dialog.cancel();
			}
		}

	};
	/**
	 * Can be called repeatedly: the field is cleared after dismissing, so a second call does
	 * nothing. Exceptions from dismiss are printed and ignored.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialises the Unicom SDK with one of two configurations chosen by TAG, sets the order URL,
	 * then starts a single-mode payment. The result arrives in a new PayResultListener, and any
	 * exception is only printed.
	 */
	protected void getUniPayOrderInfo(UniPayBean user) {
		try {
			if (AppConfig.TAG != 16711681 && AppConfig.TAG != 16711687 && AppConfig.TAG != 16711686) {
				Utils.getInstances().init(this, "YOUR_UNIPAY_APP_ID_A", "YOUR_UNIPAY_MERCHANT_ID", "YOUR_UNIPAY_CHANNEL_ID",
						"示例科技有限公司", "000-00000001", getString(R.string.app_name), new PayResultListener());
			} else {
				Utils.getInstances().init(this, "YOUR_UNIPAY_APP_ID_B", "YOUR_UNIPAY_MERCHANT_ID", "YOUR_UNIPAY_CHANNEL_ID",
						"示例科技有限公司", "000-00000002", getString(R.string.app_name), new PayResultListener());
			}
			Utils.getInstances().setBaseInfo(this, true, false, user.getUrl());
			Utils.getInstances().pay(this, user.getVacCode(), user.getCustomCode(), user.getProps(), user.getMoney(),
					user.getOrderId(), GeneralUtil.getUid(this), Utils.VacMode.single, new PayResultListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void getSmsPayOrderInfo(SmsPayBean user) {
		// The payment URL is the server's order URL with an spid parameter appended; it is cleared
		// again when the SDK reports a result.
		spurl = user.getSms_on_order()+"&spid=YOUR_SP_ID";
		String wzm = AppConfig.APP_NAME;
		SDKAPI.startPay(Xs8_News_UserInfo_Pay.this, spurl, wzm, new IPayResultCallback() {

			public void onPayResult(int resultCode, String description, String orderNumber) {
				spurl = "";
				// 支付结果回调
				Xs8_News_UserInfo_Pay.this.onResult(resultCode, description, orderNumber);
			}
		});
	}
	
	/**
	 * Logs the result code, description and order number, and shows only the description as a
	 * toast; the screen stays open.
	 */
	public void onResult(int resultCode, String description, String orderNumber) {
		Log.v("onResult", "状态码："+resultCode);
		Log.v("onResult", "数据说明："+description);
		Log.v("onResult", "订单号："+orderNumber);
		Toast.makeText(Xs8_News_UserInfo_Pay.this, description, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * PayTask.pay runs on a new thread, and its result string is posted to mHandler with code
	 * 251662338. The catch covers only getOrder and starting the thread, not the payment call
	 * itself.
	 */
	public void getInfo(AliPayBean.PayOrder bean) {
		try {
			final String info = bean.getOrder();
			Thread mThread = new Thread() {
				@Override
				public void run() {
					PayTask alipay = new PayTask( Xs8_News_UserInfo_Pay.this);
					String result = alipay.pay(info,true);
					Message msg = new Message();
					msg.what = 251662338;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			mThread.start();
		} catch (Exception ex) {
			showText(getString(R.string.remote_call_failed));
		}
	}
	/**
	 * Trims four order fields before calling Tenpay.pay and passes the sign as is. Any exception,
	 * for example from a null field, ends the attempt with no message.
	 */
	public void getTenPayInfo(QQBean.TenPay bean) {
		try {
			Xs8_Log.log_v(this, bean.toString());
			Tenpay.pay(getApplicationContext(),

					bean.getBargainor_id().trim(),

					bean.getUser_id().trim(),

					bean.getToken_id().trim(),
					bean.getTimestamp().trim(), bean.getSign(),

					callback);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns a fixed key="value" fragment with the value in double quotes.
	 */
	String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}
	/**
	 * Returns a fixed key="value" fragment in the same quoted form as getSignType.
	 */
	String getCharset() {
		String charset = "charset=\"utf-8\"";
		return charset;
	}
	/**
	 * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Handles two message codes from this class: the SMS check reminder and the Alipay result
		// string.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_IS_BUY://短信支付校验
				ToastUtil.showToast("请返回用户中心");
				break;
			case 251662338: {
				try{
					String strRet = (String) msg.obj;
					closeProgress();
				    closeProgress();
				    Xs8_Log.log_e(this, strRet);
				    try {
				    	// Splits the result on ';' and keeps the last part containing
				    	// "resultStatus". For "resultStatus={9000}" the start is 0+14=14 and the
				    	// end is 18, so the substring is "9000" and counts as success. If no part
				    	// matches, codeString stays null and the inner catch shows nothing.
				    	String[] string = strRet.split(";");
				    	String codeString = null;
				    	for (int i = 0; i < string.length; i++) {
							Xs8_Log.log_e(Xs8_News_UserInfo_Pay.this, string[i]);
							if (string[i].contains("resultStatus")) {
								codeString = string[i];
							}
						}
				    	String tradeStatus = "resultStatus={";
						int imemoStart = codeString.indexOf(tradeStatus);
						imemoStart += tradeStatus.length();
						int imemoEnd = codeString.indexOf("}");
						if (codeString.substring(imemoStart, imemoEnd).equals("9000")) {
							showText("您已支付成功");
							try{
								MobclickAgent.onEvent(getBaseContext(), "alipay_sucess");
								ApiHandler.saveCustomEvent(getBaseContext(), "alipay_sucess", "");
								}catch(Exception e){
									e.printStackTrace();
								}
							// On success the screen closes with a slide-in-left animation; on
							// failure it stays open so the user can retry.
							finish();
							ActivityAnimation.animation_SlideInLeft(Xs8_News_UserInfo_Pay.this);
						} else {
							showText("支付失败");
							try{
								MobclickAgent.onEvent(getBaseContext(), "alipay_faild");
								ApiHandler.saveCustomEvent(getBaseContext(),"alipay_faild", "");
								}catch(Exception e){
									e.printStackTrace();
								}
						}
				    } catch (Exception e) {
						e.printStackTrace();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			}
			default:
				break;
			}
			// Runs for every message code, including ones not handled above.
			super.handleMessage(msg);
		};
	};

	/**
	 * When the dialog is cancelled, it sends a back key to the given activity. For this screen,
	 * onKeyDown ignores the null event and finishes.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			try {
				mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onError(int error_code, String error) {
		boolean back = false;
		switch (error_code) {
		case 1:
			back = false;
			break;
		case 2:
			back = false;
			break;
		case 4:
			back = false;
			break;
		case 5:
			back = true;
			break;
		case 6:
			back = true;
			break;
		case 7:
			back = true;
			break;
		default:
			break;
		}
		return back;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5554) {
			if (data == null) {
				ToastUtil.showToast("支付失败，请重试");
			} else {
				boolean succ = false;
				try {
					succ = data.getExtras().getBoolean("succ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (succ) {
					ToastUtil.showToast("支付成功");
				}else{
					ToastUtil.showToast("支付失败，请重试");
				}
			}
		}
	}

	
	/**
	 * Handles the sent-SMS broadcast for one send: on RESULT_OK it shows "正在支付", waits six seconds
	 * on a worker thread, then closes the progress dialog and posts MSG_CHECK_IS_BUY. Result code
	 * 1 shows a failure toast; any other code changes nothing.
	 */
	public class mServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if( action.equals(SMS_SEND_ACTIOIN) ){
				try {
					switch( getResultCode()){
					case Activity.RESULT_OK:
						closeProgress();
						mProgress = BaseHelper.showProgress(
								Xs8_News_UserInfo_Pay.this, null, "正在支付", false, false);
						Thread thread = new Thread(new Runnable(){
							
							public void run() {
								try {
									Thread.sleep(6*1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								closeProgress();
								mHandler.sendEmptyMessage(MSG_CHECK_IS_BUY);
								
							}
						});
						thread.start();
						break;
					case 1:
						closeProgress();
						ToastUtil.showToast("支付失败");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				 
				try {
					// Unregistering after the first matching broadcast keeps each receiver tied to
					// one send; errors from unregistering are ignored.
					unregisterReceiver(this);
				} catch (Exception e) {

				}
			}
		}
	}
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_pay;
	}
	/**
	 * 登录
	 */
	private void login() {
		// Opens the login screen on top of this one without finishing it.
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}

  /**
   * Shows a toast for Unicom results: flag 1 means success and flag 2 failure. Any other flag is
   * silent, and the other arguments are not read.
   */
  public class PayResultListener implements Utils.UnipayPayResultListener{  
        //联通的支付结果回调
        @Override  
        public void PayResult(String paycode, int flag, int flag2, String error) {
                switch (flag) {
                case 1:
				// 支付成功
					Toast.makeText(getApplicationContext(), "支付成功！",
						Toast.LENGTH_LONG).show();
					break;
				case 2:
				// 支付失败
					Toast.makeText(getApplicationContext(), "支付失败！",
						Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
                
        }  
  }  



}
