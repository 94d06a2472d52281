/*
 * Stores payment-related user choices as string settings through the shared QDConfig object and
 * reads them back as numbers or small holder objects. Callers get the single instance from
 * getIntence, then pair each setter with its getter under the same key. Numbers are written with
 * String.valueOf and parsed back, and "0" or "" is passed to GetSetting as the fallback. SMS and
 * card details come back in MsgInfoBean, the saved user name in LoginInfoBean, and the last charge
 * way in a ChargeWayItem built from three fixed keys.
 */
package com.daltetix.charge;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.charge.entity.ChargeWayItem;

@Deprecated
public class ChargeInfoSetManager {
	
	/**
	 * Used by both the SMS and the card getter, and each fills only the fields its keys cover, so
	 * the rest keep 0 or null. As a non-static inner class it needs an enclosing manager, which
	 * those getters supply.
	 */
	public class MsgInfoBean{
		public String operationName;//运营商名字
		public String mobileNum;//手机号码
		public double money;
		public int qidianbiCount;
	}
	
	public class LoginInfoBean{
		public String passWord;
		public String userName;
	}
	
	/**
	 * Created lazily inside the synchronized getIntence, so concurrent first calls still share one
	 * instance.
	 */
	private static ChargeInfoSetManager chargeInfoSetManager = null;
	
	private String alipayLastPay = "alipayLastPay";
	private String tenpayLastPay = "tenpayLastPay";
	private String weixinpayLastPay = "weixinpayLastPay";
	private String qqwalletpayLastPay = "weixinpayLastPay";
	private String alipayInfoKeyOne = "alipayInfoOne";
	private String mobileMsgKeyOne = "mobileMsgInfoOne";
	private String mobileMsgKeyTwo = "mobileMsgInfoTwo";
	private String mobileMsgKeyThree = "mobileMsgInfoOneThree";
	private String mobileCardKeyOne = "mobileCardInfoOne";
	private String mobileCardKeyTwo = "mobileCardInfoTwo";
	private String paypalKey = "paypalInfo";
	private String userNameKey = "userNameKey";
	
	/**
	 * Taken once when the instance is built; every read and write below goes through this object.
	 */
	private QDConfig config = QDConfig.getInstance();
	
	public static synchronized ChargeInfoSetManager getIntence(){
		if(chargeInfoSetManager == null){
			chargeInfoSetManager = new ChargeInfoSetManager();
		}
		return chargeInfoSetManager;
	}
	
	public void setAlipayInfo(double money){
		// A zero amount is not written, so the stored amount stays: setAlipayInfo(0) after
		// setAlipayInfo(30) still reads back 30.
		if(money != 0){
			config.SetSetting(alipayInfoKeyOne, String.valueOf(money));
		}
	}
	
	public Double getAlipayInfo(){
		return Double.valueOf(Float.parseFloat(config.GetSetting(alipayInfoKeyOne, "0")));
	}
	
	
	public void setAlipayLastPay(double lastPayMoney){
		config.SetSetting(alipayLastPay, String.valueOf(lastPayMoney));
	}
	
	public double getAlipayLastPay(){
		return Double.parseDouble(config.GetSetting(alipayLastPay, "0"));
	}
	
	public void setTenpayLastPay(double lastPayMoney){
		config.SetSetting(tenpayLastPay, String.valueOf(lastPayMoney));
	}
	
	public double getTenpayLastPay(){
		return Double.parseDouble(config.GetSetting(tenpayLastPay, "0"));
	}
	
	
	public double getQQWalletLastPay(){
		return Double.parseDouble(config.GetSetting(qqwalletpayLastPay, "0"));
	}
	
	public void setQQWalletLastPay(double lastPayMoney){
		config.SetSetting(qqwalletpayLastPay, String.valueOf(lastPayMoney));
	}
	
	public void setWeiXinpayLastPay(double lastPayMoney){
		config.SetSetting(weixinpayLastPay, String.valueOf(lastPayMoney));
	}
	
	public double getWeiXinpayLastPay(){
		return Double.parseDouble(config.GetSetting(weixinpayLastPay, "0"));
	}
	
	public void setMobileMsgInfo(String mobileNum,String operationName,double money,boolean isMustSave){
		// With isMustSave the number is written even when empty, clearing a saved one. Otherwise
		// an empty number keeps the stored one, and a null number throws NullPointerException from
		// equals.
		if(isMustSave){
			config.SetSetting(mobileMsgKeyOne, mobileNum);
		}else{
			if(!mobileNum.equals("")){
				config.SetSetting(mobileMsgKeyOne, mobileNum);
			}
		}
		
		// Operator and amount are written on every call, whatever happened to the number.
		config.SetSetting(mobileMsgKeyTwo, operationName);
		config.SetSetting(mobileMsgKeyThree, String.valueOf(money));
	}
	
	public MsgInfoBean getMobileMsgInfo(){
		MsgInfoBean msgInfoBean = new MsgInfoBean();
		msgInfoBean.mobileNum = config.GetSetting(mobileMsgKeyOne,"");
		msgInfoBean.operationName = config.GetSetting(mobileMsgKeyTwo,"");
		msgInfoBean.money = Double.parseDouble(config.GetSetting(mobileMsgKeyThree, "0"));
		return msgInfoBean;
	}
	
	public void setMobileCardInfo(String operationName,int qidianbiCount){
		config.SetSetting(mobileCardKeyOne, operationName);
		config.SetSetting(mobileCardKeyTwo, String.valueOf(qidianbiCount));
	}
	
	public MsgInfoBean getMobileCardInfo(){
		MsgInfoBean msgInfoBean = new MsgInfoBean();
		// Card info has no phone number, so it is set empty and money stays 0.0.
		msgInfoBean.mobileNum = "";
		msgInfoBean.operationName = config.GetSetting(mobileCardKeyOne, "");
		msgInfoBean.qidianbiCount = Integer.parseInt(config.GetSetting(mobileCardKeyTwo,"0"));
		return msgInfoBean;
	}
	
	public void setLoginInfo(String userName){
		config.SetSetting(userNameKey, userName);
	}
	
	public LoginInfoBean getLoginInfo(){
		LoginInfoBean loginInfoBean = new LoginInfoBean();
		loginInfoBean.userName = config.GetSetting(userNameKey,"");
		return loginInfoBean;
	}
	
	public void setPayPalInfo(Double payPalInfo){
		config.SetSetting(paypalKey, String.valueOf(payPalInfo));
	}
	
	public double getPayPalInfo(){
		return Double.parseDouble(config.GetSetting(paypalKey, "0"));
	}
	
	public ChargeWayItem getLastPayChargeWay(){
		// These three keys are literals that this class never writes. Only Key, Name and Uri of
		// the item are filled, and its other fields stay unset.
		String lastKey = config.GetSetting("SettingLastChargeKey1", "");
		String lastUrl = config.GetSetting("SettingLastChargeUrl1", "");
		String lastCharge = config.GetSetting("SettingLastCharge1", "");
		ChargeWayItem item = new ChargeWayItem();
		item.Key = lastKey;
		item.Name = lastCharge;
		item.Uri = lastUrl;
		return item;
	}
}
