/*
 * Runs the recharge screen. Each payment button opens an AlipayDialog with a request code, and
 * onResult sends the chosen amount to one routine per channel. Each routine checks the stored user
 * and starts an HttpInterfaceTask, whose listener passes the order bean on to an SDK launch, a
 * confirm dialog or an SMS send. mMoney, cm_order, user and spurl carry state from the order
 * callbacks to the later dialogs and SDK calls. Results come back through mHandler, the SMS-sent
 * receiver, the Tenpay callback, onError and onActivityResult.
 */
package cn.xs8.app.activity;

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
import cn.xs8.app.content.User;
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
import cn.xs8.app.utils.pay.MobileSecurePayHelper;
import cn.xs8.app.utils.pay.MobileSecurePayer;
import cn.xs8.app.utils.pay.ResultChecker;

import com.dcsdk.core.api.ApiHandler;
import com.tenpay.android.oneclickpay.open.IPayCallback;
import com.tenpay.android.oneclickpay.open.Tenpay;
import com.umeng.analytics.MobclickAgent;
import com.dallanex.huafubao.Huafubao;
import com.dallanex.huafubao.HuafubaoListener;
import com.vsofo.vpaysmszf.IPayResultCallback;
import com.vsofo.vpaysmszf.SDKAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户充值Activity
 */

public class Xs8_AlipayActivity extends Xs8_BaseActivity implements AlipayDialog.Result,HuafubaoListener  {

	/**
	 * mHandler's what value for the delayed SMS reminder; it must differ from 251662338, which the
	 * same handler uses for the Alipay result.
	 */
	private static final int MSG_CHECK_IS_BUY = 1;
	
	/**
	 * One progress dialog shared by all flows; code that shows a new one calls closeProgress first
	 * so the earlier one is dismissed.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * The same action string builds the PendingIntent and the IntentFilter, so the sent-status
	 * broadcast reaches mServiceReceiver.
	 */
	private static String SMS_SEND_ACTIOIN="SMS_SEND_ACTIOIN";
	Huafubao huafubao = null;
	/**
	 * Set by getInfo(Cm_SmsPreOrder) before the confirm dialog opens; read by mCMSmsOkListener.
	 */
	Cm_SmsPreOrder cm_order;		//短信支付参数
	/**
	 * Set by getCdmaInfo; mSmsOkListener reads the SMS destination and body from it.
	 */
	Pay_Eft_Bean user ;  //电信短信支付参数

	/**
	 * Set in onResult before dispatch and later printed in the confirm dialogs, so those dialogs
	 * show the amount picked in AlipayDialog.
	 */
	String mMoney;
	/**
	 * Holds the order URL between getSmsPayOrderInfo and the SDK result, which resets it to empty.
	 */
	public String spurl = "";
	
	protected HttpInterfaceListener mCm_PayListener = new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent bean) {
			// Error code -1 is shown as a network timeout, and any other error shows the server
			// message; on success the order goes to the confirm dialog for the Huafubao flow.
			Cm_SmsPreOrder user = (Cm_SmsPreOrder) bean;
			if (user.isErr()) {  //请求订单错误
				if (user.getErr_code() == -1) { // 错误类型：网络
					ToastUtil.showToast("网络连接超时，请重试");
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			} else {
				getInfo(user);
			}
		}

	};
	
	//--------支付宝的支持---------
	protected HttpInterfaceListener mGetPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// The bean's static type picks the getInfo(AliPayBean.PayOrder) overload, which hands
			// the order to the secure-pay helper.
			AliPayBean.PayOrder user = (AliPayBean.PayOrder) bean;
			if(user.isErr()){
				if (user.getErr_code() == -1) {
					showText("网络连接超时，请重试");
				} else {
					showText(user.getErr_msg());
				}
			}else{
				getInfo(user);
			}
		}
	};
	
	//--------财付通的支持---------
	protected HttpInterfaceListener mGetTenPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// On success getTenPayInfo passes the order fields to Tenpay.pay.
			QQBean.TenPay user = (QQBean.TenPay)bean;
			if(user.isErr()){
				if(user.getErr_code() == -1){
					showText("网络连接超时，请重试");
				}else {
					showText(user.getErr_msg());
				}
			}else{
				getTenPayInfo(user);
			}
		}
	};
	
	//--------短信支付SDK的支持---------
	protected HttpInterfaceListener mGetSmsPayOrderListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			// On success getSmsPayOrderInfo starts the SMS payment SDK with the order URL.
			SmsPayBean user = (SmsPayBean) bean;
			if(user.isErr()){
				if (user.getErr_code() == -1) {
					showText("网络连接超时，请重试");
				} else {
					showText(user.getErr_msg());
				}
			}else{
				getSmsPayOrderInfo(user);
			}
		};
	};
	
	//--------短信的支持---------
	protected HttpInterfaceListener mGetSmsOrderListener = new HttpInterfaceListener() {//电信支付返回获取订单结果
		@Override
		public void onResult(BeanParent bean) {
			// On success getCdmaInfo keeps the order and asks for confirmation before any text
			// message is sent.
			Pay_Eft_Bean user = (Pay_Eft_Bean) bean;
			if(user.isErr()){
				if (user.getErr_code() == -1) {
					ToastUtil.showToast("网络连接超时，请重试");
				} else {
					ToastUtil.showToast(user.getErr_msg());
				}
			}else{
				getCdmaInfo(user);
			}
		};
	};

	@Override
	public void onCreate(Bundle bundle) {
		// The buttons are looked up with null checks, so a layout that lacks one still works;
		// huafubao is built here so it exists before any confirm click.
		super.onCreate(bundle);
		showTopNavBack(true);
		setNavTitle("充值中心");
		
		// The activity is both the context and the HuafubaoListener, so SDK errors come back to
		// onError.
		huafubao = new Huafubao(Xs8_AlipayActivity.this, this); 
		if (findViewById(R.id.alipay_maney_commit)  != null) {
			findViewById(R.id.alipay_maney_commit).setOnClickListener(this);
		}

		if (findViewById(R.id.wangzhan_commit) != null) {// 网站
			findViewById(R.id.wangzhan_commit).setOnClickListener(this);
		}
		
		if (findViewById(R.id.tenpay_maney_commit) != null) { // 财付通
			findViewById(R.id.tenpay_maney_commit).setOnClickListener(this);
		}

		// 短信支付
		if (findViewById(R.id.userpay_pay_by_sms) != null) {
			findViewById(R.id.userpay_pay_by_sms).setOnClickListener(this);
		}
		
		// Only visibility changes; the click listeners set above stay attached, but hidden buttons
		// can't be tapped, which leaves the Alipay button.
		if (GlobalValues.ISALIPAY) {// 支付宝支持打开

			// 短信按钮
			if (findViewById(R.id.userpay_pay_by_sms) != null) {
				(findViewById(R.id.userpay_pay_by_sms)).setVisibility(View.GONE);
			}

			// 财付通按钮
			if (findViewById(R.id.tenpay_maney_commit) != null) {
				(findViewById(R.id.tenpay_maney_commit)).setVisibility(View.GONE);
			}

			// 网站支付提示按钮
			if (findViewById(R.id.wangzhan_commit) != null) {
				(findViewById(R.id.wangzhan_commit)).setVisibility(View.GONE);
			}
		}		

	}

	
	
	@Override
	public void onClick(View view) {
		// Buttons map to request codes 1 (Alipay), 2 (Tenpay) and 5 (mobile SMS); none of these
		// buttons passes 3 or 4. The website button only plays the transition when online.
		int id = view.getId();
		if (id == R.id.alipay_maney_commit) {
			startPay(1);
		} else if (id == R.id.wangzhan_commit) {
			if(Network.IsHaveInternet()){
				ActivityAnimation.defaultAnimation(this);
			}else{
				showText("请打开网络重试");

			}
		} else if (id == R.id.tenpay_maney_commit) {
			startPay(2);
		} else if (id == R.id.userpay_pay_by_sms) { // ---------------短信支付
			startPay(5);
		}
		// The base class still receives every click, including those handled above.
		super.onClick(view);
	}
	
	public void startPay(int request) {
		// onResult dispatches on the request code given to the dialog here.
		AlipayDialog mDialog = new AlipayDialog(this, request);
		mDialog.setResult(this);
		mDialog.show();
	}

	@Override
	public void onResult(String money, int requestCode) {
		mMoney = money;
		if(requestCode == 1){//支付宝
			alipay(money);
		}else if(requestCode == 2){
			tenpay(money);
		}else if(requestCode == 3){ //电信
			sms_cdma(money);
		}else if(requestCode == 5){
			sms_cm(money);
		}else if(requestCode == 4){
			smsPay(money);
		}
	}

	/**
	 * Builds the order request array [task, uid, username, money, accessToken, refreshToken,
	 * null]; the stored token decides which slot is filled.
	 */
	public void alipay(String money) {
		String uid = GeneralUtil.getUid(this);
		// With no uid the method returns without any message.
		if (uid.equals("")) {
			return;
		}
		User mUser = new User();
		mUser = DataCenterHelper.getUserInfo(this, uid);
		// With no stored user the screen sends the user to login and closes itself.
		if (mUser == null || mUser.equals("")) {
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT)
					.show();
			ActivityM.toLoginActivity(this, null);
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		// 获取本地TOKEN
		GlobeSet mSet = GlobeSet.getInstance(getBaseContext());
		AliPayBean.UserInfo info = mSet.readAlipayToken();

		// 判断本地TOKEN是否已授权
		if (mSet.isLogingAlipay() && info.isTokenOk()) {
			// For an expired token, slot 5 carries the refresh token and the access-token slot 4
			// stays null.
			if (info.isTimeOver()) {// 本地TOKEN过期了
				new HttpInterfaceTask(Xs8_AlipayActivity.this, mGetPayOrderListener)
					.setMessage("正在生成订单，请稍后")
					.execute(new String[] {
						HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid,
						mUser.getUsername(),money,null,
						info.getRefresh_token(), null});
				Xs8_Log.log_v(this, " order by timeover");
			} else if (!info.isTimeOver()) {
				// For a valid token, the access token goes in slot 4 and the refresh slot stays
				// null.
				new HttpInterfaceTask(Xs8_AlipayActivity.this, mGetPayOrderListener)
					.setMessage("正在生成订单，请稍后")
					.execute(new String[] {
						HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid,
						mUser.getUsername(),money,info.getAccess_token(), null, null });
				Xs8_Log.log_v(this, " order by time_noover");
			}
		} else {
			// Without an authorised token, both token slots are null.
			new HttpInterfaceTask(Xs8_AlipayActivity.this, mGetPayOrderListener)
				.setMessage("正在生成订单，请稍后")
				.execute(new String[] {
					HttpInterface.TASK_SYS_ALIOPAY2__STRING, uid,
					mUser.getUsername(),money, null, null, null});
			Xs8_Log.log_v(this, " order by no token");
		}
	}
	public void tenpay(String money) {
		String uid = GeneralUtil.getUid(this);
		if (uid.equals("")) {
			return;
		}
		User mUser = new User();
		mUser = DataCenterHelper.getUserInfo(this, uid);
		if (mUser == null || mUser.equals("")) {
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT)
					.show();
			ActivityM.toLoginActivity(this, null);
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}

		// This flow has no network check before the task starts; the reply is parsed as
		// QQBean.TenPay.
		new HttpInterfaceTask(Xs8_AlipayActivity.this, mGetTenPayOrderListener)
			.setMessage("正在生成订单，请稍后")
			.execute(new String[] {
				HttpInterface.TASK_GET_TENPAY_ORDER_STRING, uid,
				mUser.getUsername(),money, null });
	}
	public void smsPay(String money) {
		String uid = GeneralUtil.getUid(this);
		if (uid.equals("")) {
			return;
		}
		User mUser = new User();
		mUser = DataCenterHelper.getUserInfo(this, uid);
		if (mUser == null || mUser.equals("")) {
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT)
					.show();
			ActivityM.toLoginActivity(this, null);
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}
		
		if (Network.IsHaveInternet(this)) {//检测网络

			// Unlike the other channels, this request array has four elements with no trailing
			// null.
			new HttpInterfaceTask(Xs8_AlipayActivity.this,mGetSmsPayOrderListener)
				.setMessage("正在生成订单，请稍后")
				.execute(new String[] {
						HttpInterface.TASK_SMS_PRE_ORDER_STRING, uid,
						mUser.getUsername(), money
						});
			
		} else {
			showText("请联网获取订单！");
		}
		
	}
	/**
	 * 移动短信支付，生成订单
	 */
	public void sms_cm(String money) {
		String uid = GeneralUtil.getUid(this);
		if (uid.equals("")) {
			return;
		}
		User mUser = new User();
		mUser = DataCenterHelper.getUserInfo(this, uid);
		if (mUser == null || mUser.equals("")) {
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			ActivityM.toLoginActivity(this, null);
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}

		if (Network.IsHaveInternet(this)) {//检测网络

			// The reply goes to mCm_PayListener, then getInfo(Cm_SmsPreOrder) shows the confirm
			// dialog, and its OK button starts Huafubao.
			new HttpInterfaceTask(this, mCm_PayListener)
				.setMessage("正在生成订单，请稍后")
				.execute(new String[] {
						HttpInterface.TASK_SMS_LDYS_STRING, uid,
						mUser.getUsername(), money, null });
			
		} else {
			showText("请联网获取订单！");
		}
	}

	// --------------移动的---------------------
	/**
	 * 通过生成的订单， 提醒是否要支付
	 */
	public void getInfo(Cm_SmsPreOrder user){

		// cm_order must be assigned before the dialog opens because the OK listener reads it.
		cm_order = user;
		showDialog(this, "温馨提示",
				"您将使用移动卡支付  "+mMoney+" 元", "确定",
				mCMSmsOkListener, "取消", mSmsCancleListener, true);
	}

	/**
	 * 点击确认后，发起话付宝支付请求
	 */
	DialogInterface.OnClickListener mCMSmsOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Each of the eight order fields goes through toString, so a null field throws to the
			// outer catch, which cancels the dialog and shows the failure toast. Exceptions from
			// setRequest are caught by the inner try and only printed.
			try {
				Map<String,String> map = new HashMap<String, String>();
				if(huafubao !=null){
					map.put("merId", cm_order.getMerId().toString());
					map.put("goodsId", cm_order.getGoodsId().toString());
					map.put("orderId", cm_order.getOrderId().toString());
					map.put("merDate", cm_order.getMerDate().toString());
					map.put("amount", cm_order.getAmount().toString());
					map.put("merPriv", cm_order.getMerPriv().toString());
					map.put("expand", cm_order.getExpand().toString());	
					map.put("goodsInf", cm_order.getGoodsInf().toString());					

				}
				try{
					huafubao.setRequest(map, cm_order.getBoolean());
				}catch (Exception e) {
					e.printStackTrace();
				}	
					
			} catch (Exception e) {
				dialog.cancel();
				ToastUtil.showToast("支付失败，无法发送短信");
			}

		}
	};

	/**
	 * Shared by both SMS confirm dialogs; cancelling sends nothing.
	 */
	DialogInterface.OnClickListener mSmsCancleListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	
	//--------手机支付 end---------------------
	
	//--------电信的---------------------
	/**
	 * 电信短信支付，生成订单
	 */
	public void sms_cdma(String money) {
		String uid = GeneralUtil.getUid(this);
		if (uid.equals("")) {
			return;
		}
		User mUser = new User();
		mUser = DataCenterHelper.getUserInfo(this, uid);
		if (mUser == null || mUser.equals("")) {
			Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
			ActivityM.toLoginActivity(this, null);
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		}

		if (Network.IsHaveInternet(this)) {//检测网络
			// 按渠道标识选择订单接口
			if (AppConfig.TAG != 16711681 && AppConfig.TAG != 16711683) {
				// Every channel tag except the two listed uses TASK_SYS_CM_SMS_PRE_ORDER_STRING,
				// and those two use the EFT task. Both replies go to mGetSmsOrderListener and are
				// parsed as Pay_Eft_Bean.
				new HttpInterfaceTask(this, mGetSmsOrderListener)
					.setMessage("正在生成订单，请稍后")
					.execute(new String[] {
							HttpInterface.TASK_SYS_CM_SMS_PRE_ORDER_STRING, uid,
							mUser.getUsername(), money, null });
			} else {
				new HttpInterfaceTask(this, mGetSmsOrderListener)
					.setMessage("正在生成订单，请稍后")
					.execute(new String[] {
							HttpInterface.TASK_SYS_EFT_SNS_ORE_ORDER_STRING, uid,
							mUser.getUsername(), money, null });
			}
		} else {
			showText("请联网获取订单！");
		}
	}

	/**
	 * 本地确认是否要 使用短信支付
	 * @param user
	 */
	public void getCdmaInfo(Pay_Eft_Bean user) {
		
		// Stored for mSmsOkListener, which sends the text to user.getChannel() with
		// user.getContent() as the body.
		this.user = user;
		showDialog(this, "温馨提示",
				"您将使用电信卡支付  "+mMoney+" 元", "确定",
				mSmsOkListener, "取消", mSmsCancleListener, true);

	}

	DialogInterface.OnClickListener mSmsOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {			
			// The text is sent first and the receiver registered after it; the sent status arrives
			// later as a broadcast. A failing send cancels the dialog and shows a toast, while a
			// failing registration only cancels the dialog.
			try {SmsManager smsManager = SmsManager.getDefault();
				// Request code 0 and flags 0 tie this PendingIntent to the SMS_SEND_ACTIOIN
				// action.
				PendingIntent sentIntent = PendingIntent.getBroadcast(Xs8_AlipayActivity.this, 0, new Intent(SMS_SEND_ACTIOIN), 0);
				smsManager.sendTextMessage(user.getChannel(), null, user.getContent(), sentIntent, null);
				IntentFilter mFilter = new IntentFilter(SMS_SEND_ACTIOIN);
				mServiceReceiver receiver = new mServiceReceiver();
				try {
					registerReceiver(receiver, mFilter);
					closeProgress();
					mProgress = BaseHelper.showProgress(Xs8_AlipayActivity.this,
							null, "正在获取支付信息", false, false);					
				} catch (Exception e) {
					dialog.cancel();
				}		
			} 
			catch (Exception e) {
				dialog.cancel();
				ToastUtil.showToast("支付失败，无法发送短信");
			}
		}
	};
	
	
	/**
	 * Handles one sent-status broadcast and then unregisters itself, so every confirmed send
	 * registers a fresh receiver.
	 */
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {	
				try {
					// Result codes other than RESULT_OK and generic failure fall to default, which
					// closes the progress dialog and reports the failure.
					switch (getResultCode()) {
						case Activity.RESULT_OK:// sendOut success
							closeProgress();
							// This progress dialog can't be cancelled; the worker thread below
							// closes it after six seconds.
							mProgress = BaseHelper.showProgress(
									Xs8_AlipayActivity.this, null, "正在支付", false, false);
							/**
							 * 6秒后提示返回用户中心
							 */
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(6000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									closeProgress();
									// The reminder toast goes through mHandler because this code
									// runs on the worker thread; mHandler was built with the
									// activity, so it runs on that thread's looper.
									mHandler.sendEmptyMessage(MSG_CHECK_IS_BUY);
								}
							});
							thread.start();
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:// sendOut fail
							closeProgress();
							ToastUtil.showToast("支付失败");
							break;
						default:
							closeProgress();
							ToastUtil.showToast("支付失败");
							break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				try {
					// Failures to unregister, such as a receiver already removed, are ignored.
					unregisterReceiver(this);
				} catch (Exception e) {
				}
				
			}
		}
	}

	
	String getSignType() {
		// Both helpers return a fixed key="value" fragment with the value in double quotes.
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}
	String getCharset() {
		String charset = "charset=\"utf-8\"";
		return charset;
	}
	
	/**
	 * 通过短信支付SDK发起支付
	 * @param user
	 */
	void getSmsPayOrderInfo(SmsPayBean user){
		this.spurl = user.getSms_on_order();//读取短信支付网址
		// AppConfig.APP_NAME is passed to the SDK as the merchant id, and spurl as the order URL.
		String merchanntId=AppConfig.APP_NAME;
		SDKAPI.startPay(this, spurl, merchanntId,new IPayResultCallback(){
			public void onPayResult(int payCode, String payMessage,String merchantOrderId) {
				spurl = "";//清零
				Xs8_Log.log_v("1--传入状态说明:","100短信成功等待扣费中 ");
				Xs8_Log.log_v("2--说明数据是:",payMessage);
				Xs8_Log.log_v("3--商户唯一订单号:",merchantOrderId);				
				// For 100 and 103 the SDK message is replaced with fixed text, 101, 102 and 104
				// show the SDK message as given, and any other code shows nothing.
				if (100 == payCode) {
					payMessage = "支付请求已提交，请返回账户查询余额。";
					showText(payMessage);
				}
				if (101 == payCode) {
					showText(payMessage);
				}
				if (102 == payCode) {
					showText(payMessage);
				}
				if (103 == payCode) {
					payMessage = "请到收件箱接收短信，并回复确认支付。";
					showText(payMessage);
				}
				if (104 == payCode) {
					showText(payMessage);
				}
			}
		});
	}

	/**
	 * 支付宝
	 * 
	 *             得到订单后，对是否要支付进行确认
	 */
	public void getInfo(AliPayBean.PayOrder user) {
		// 判断当前环境有没有支付宝支付环境
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// If the helper reports no secure-pay component, the method returns here without starting
		// payment.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist) {
			return;
		}
		try {
			String info = user.getOrder();
			Xs8_Log.log_e("orderInfo:", info);
			MobileSecurePayer msp = new MobileSecurePayer();

			// The result comes back to mHandler with what 251662338, which must match the case in
			// handleMessage; the cancelable progress dialog is shown only when pay returns true.
			boolean bRet = msp.pay(info, mHandler, 251662338, this);
			if (bRet) {

				closeProgress();
				mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
			}
		} catch (Exception ex) {
			showText(getString(R.string.remote_call_failed));
		}

	}
	
	public void getTenPayInfo(QQBean.TenPay bean){
		try{
			Xs8_Log.log_v(this, bean.toString());
			// Four ids are trimmed before the call and the sign is passed as is; the result
			// arrives in callback.
			Tenpay.pay(getApplicationContext(), bean.getBargainor_id().trim(), bean.getUser_id().trim(), bean.getToken_id().trim(), bean.getTimestamp().trim(),bean.getSign(),callback);
		}catch (Exception e) {
			showText(getString(R.string.remote_call_failed));
		}

	}

	IPayCallback callback = new IPayCallback() {
		@Override
		public void onPayCallback(String retCode, String retBundle) {
			// Only retCode "0" is logged to analytics as success; either way retBundle is shown in
			// a dialog.
			if (retCode.equals("0")) {
				try{
					MobclickAgent.onEvent(getBaseContext(),"qqpay_sucess");	
					ApiHandler.saveCustomEvent(getBaseContext(),"qqpay_sucess", "");
				}catch (Exception e) {
					e.printStackTrace();
				} 
				
			}else{
				try{
					MobclickAgent.onEvent(getBaseContext(),"qqpay_faild");	
					ApiHandler.saveCustomEvent(getBaseContext(),"qqpay_faild", "");
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			// Posting to mHandler builds the dialog on the thread that owns mHandler, whichever
			// thread the SDK calls back on.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showDialog(Xs8_AlipayActivity.this, "提示", retBundle,
							"确定", positiveListener, "", null, true);
				}
			});
		}
	};
	
	/**
	 * Does nothing, so tapping the button just closes the dialog.
	 */
	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	
	/**
	 * the handler use to receive the pay result  
	 * 支付宝支付
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 251662338: {
					String strRet = (String) msg.obj;					
					Xs8_Log.log_e(this, strRet);
					closeProgress();
					Xs8_Log.log_e(this, strRet);
					// strRet 形如 resultStatus={9000};memo={};result={...}

					try {
						// Keeps the last ';' segment that contains resultStatus and takes the text
						// between "resultStatus={" and the first "}". For
						// "resultStatus={9000};memo={}", the start is 0+14=14 and the end is 18,
						// giving "9000". If no segment matches, statusTemp stays null, and the
						// inner catch only prints the trace.
						String [] temp = strRet.split(";");
						String statusTemp = null;
						for(int i = 0 ;i<temp.length ;i++){
							Xs8_Log.log_e(Xs8_AlipayActivity.this, temp[i]);
							if(temp[i].contains("resultStatus")){
								statusTemp = temp[i];
							}
						}
						String tempSrt = "resultStatus={";
						int status = statusTemp.indexOf(tempSrt)+tempSrt.length();
						int end = statusTemp.indexOf("}");
								
						String PayRetCode = statusTemp.substring(status, end);

						// 验签部分
						ResultChecker resultChecker = new ResultChecker(strRet);

						// The signature is checked before the status, so a "9000" with a bad
						// signature only shows the check-sign warning.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											Xs8_AlipayActivity.this,
											"温馨提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {// 验签成功。验签成功后再判断交易状态码

							// Only "9000" shows success and closes the activity; any other status
							// shows a failure toast and keeps the screen open.
							if (PayRetCode.equals("9000")) {// 判断resultStatus 9000则代表支付成功

								showText("您已支付成功");
								try{
									MobclickAgent.onEvent(getBaseContext(),"alipay_sucess");
									ApiHandler.saveCustomEvent(getBaseContext(),"alipay_sucess", "");
								}catch (Exception e) {
									e.printStackTrace();
								}
								finish();
								ActivityAnimation.animation_SlideInLeft(Xs8_AlipayActivity.this);
							} else {
								// 判断resultStatus 为非"9000"则代表可能支付失败
								
								showText("支付失败");
								try{
									MobclickAgent.onEvent(getBaseContext(),"alipay_faild");
									ApiHandler.saveCustomEvent(getBaseContext(),"alipay_faild", "");
								}catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case MSG_CHECK_IS_BUY:{
					ToastUtil.showToast("请返回用户中心");
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called after the switch for every message, handled or not.
			super.handleMessage(msg);
		}
	};

	void closeProgress() {
		// The null check and the reset to null make repeated calls harmless, which is what lets
		// each flow call this before showing a new dialog.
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
	 * Cancelling the dialog it is attached to sends a back key to the activity, and this
	 * activity's onKeyDown then finishes with the slide animation.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen with the slide animation and consumes the event; the event
		// argument isn't read, so a null event works.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_user_alipay;
	}

	@Override
	public boolean onError(int errorCode, String msg) {
		// While huafubao is set, only error codes 5, 6 and 7 return true; 0 to 4 and any other
		// code return false.
		boolean isError = false;
		
		if(huafubao != null){
			switch (errorCode) {
			case 0:
				
				break;
			case 1:
				
				isError = false;
				break;
			case 2:
				
				isError = false;
				break;
			case 3:
				
				break;
			case 4:
				
				isError = false;
				break;
			case 5:
				
				isError = true;
				break;
			case 6:
				
				isError = true;				
				break;
			case 7:
				
				isError = true;
				break;		

			}
		}		
		return isError;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5554 is handled. Success requires an extras boolean "succ" that is
		// true, while null data, missing extras (caught) or false all show the failure toast.
		if (requestCode == 5554) {		
			if (data == null) {
				ToastUtil.showToast("支付失败，请重试");			
			}else{
				boolean succ = false;	
				try {
					succ = data.getExtras().getBoolean("succ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(succ == true){
					ToastUtil.showToast("支付成功");
				}else{
					ToastUtil.showToast("支付失败，请重试");					
				}				
			}			
		}		
	}
	

	
}
