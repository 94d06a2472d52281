/*
 * Stores the user's recharge choices in QDConfig under fixed string keys: last amounts per payment
 * method, mobile SMS and card details, a user name, and the last and selected charge ways. Every
 * value is written as a string and parsed back on read. The defaults are "0" or "", so an unset
 * number reads as zero and an unset text reads as empty. getIntence creates one shared instance
 * under the class lock. Apart from key names and the config reference, the instance holds no
 * state.
 */
package com.jaltelio.QDReader.component.recharge;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.R;
import com.daltetix.charge.entity.ChargeWayItem;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class ChargeInfoSetManager {
    private QDConfig config = QDConfig.getInstance();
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
    private static ChargeInfoSetManager chargeInfoSetManager;

    /**
     * Synchronized, so two threads making the first call at the same moment still share a single
     * instance.
     */
    public static synchronized ChargeInfoSetManager getIntence() {
        if (chargeInfoSetManager == null) {
            chargeInfoSetManager = new ChargeInfoSetManager();
        }
        return chargeInfoSetManager;
    }

    public void setAlipayInfo(double money) {
        // A zero amount is not stored, so the previous value stays; calling setAlipayInfo(0) after
        // 50 leaves 50.
        if (money != 0) {
            config.SetSetting(alipayInfoKeyOne, String.valueOf(money));
        }
    }

    public Double getAlipayInfo() {
        // The stored text is parsed as a float and then widened, so 0.1 comes back as
        // 0.10000000149011612.
        return (double) Float.parseFloat(config.GetSetting(alipayInfoKeyOne, "0"));
    }

    public void setAlipayLastPay(double money) {
        config.SetSetting(alipayLastPay, String.valueOf(money));
    }

    public double getAlipayLastPay() {
        // parseDouble throws NumberFormatException if the stored text is not numeric; an unset key
        // yields 0.0.
        return Double.parseDouble(config.GetSetting(alipayLastPay, "0"));
    }

    public void setTenpayLastPay(double money) {
        config.SetSetting(tenpayLastPay, String.valueOf(money));
    }

    public double getTenpayLastPay() {
        return Double.parseDouble(config.GetSetting(tenpayLastPay, "0"));
    }

    public double getQQWalletLastPay() {
        return Double.parseDouble(config.GetSetting(qqwalletpayLastPay, "0"));
    }

    public void setQQWalletLastPay(double money) {
        config.SetSetting(qqwalletpayLastPay, String.valueOf(money));
    }

    public void setWeiXinpayLastPay(double money) {
        config.SetSetting(weixinpayLastPay, String.valueOf(money));
    }

    public double getWeiXinpayLastPay() {
        return Double.parseDouble(config.GetSetting(weixinpayLastPay, "0"));
    }

    public void setMobileMsgInfo(String mobileNum, String operationName, double money, boolean isMobileNumNeedSave) {
        // With the save flag on, the number is always written, even when empty. Otherwise only a
        // non-empty number replaces the stored one, and a null number throws in the equals call.
        // The operator name and the amount are written in every case.
        if (isMobileNumNeedSave) {
            config.SetSetting(mobileMsgKeyOne, mobileNum);
        } else {
            if (!mobileNum.equals("")) {
                config.SetSetting(mobileMsgKeyOne, mobileNum);
            }
        }
        config.SetSetting(mobileMsgKeyTwo, operationName);
        config.SetSetting(mobileMsgKeyThree, String.valueOf(money));
    }

    public MsgInfoBean getMobileMsgInfo() {
        MsgInfoBean msgInfoBean = new MsgInfoBean();
        msgInfoBean.mobileNum = config.GetSetting(mobileMsgKeyOne, "");
        msgInfoBean.operationName = config.GetSetting(mobileMsgKeyTwo, "");
        // This reads back the value written by String.valueOf(double) in setMobileMsgInfo, with
        // 0.0 when unset.
        msgInfoBean.money = Double.parseDouble(config.GetSetting(mobileMsgKeyThree, "0"));
        return msgInfoBean;
    }

    public void setMobileCardInfo(String msgStandNum, int money) {
        config.SetSetting(mobileCardKeyOne, msgStandNum);
        config.SetSetting(mobileCardKeyTwo, String.valueOf(money));
    }

    public MsgInfoBean getMobileCardInfo() {
        MsgInfoBean msgInfoBean = new MsgInfoBean();
        // Card info reuses MsgInfoBean: operationName carries the stand number, qidianbiCount
        // carries the amount, and money stays 0.0.
        msgInfoBean.mobileNum = "";
        msgInfoBean.operationName = config.GetSetting(mobileCardKeyOne, "");
        // parseInt matches the int written by setMobileCardInfo; unset reads as 0.
        msgInfoBean.qidianbiCount = Integer.parseInt(config.GetSetting(mobileCardKeyTwo, "0"));
        return msgInfoBean;
    }

    public void setLoginInfo(String userName) {
        config.SetSetting(userNameKey, userName);
    }

    public LoginInfoBean getLoginInfo() {
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        // passWord is never filled here, so it stays null.
        loginInfoBean.userName = config.GetSetting(userNameKey, "");
        return loginInfoBean;
    }

    public void setPayPalInfo(Double money) {
        config.SetSetting(paypalKey, String.valueOf(money));
    }

    public double getPayPalInfo() {
        return Double.parseDouble(config.GetSetting(paypalKey, "0"));
    }

    /** The channel of the last recharge, with an empty key when there has been none. */
    public ChargeChannel getLastChargeChannel() {
        ChargeChannel channel = new ChargeChannel();
        // The same keys are read by getLastPayChargeWay, and this class never writes them; an
        // empty key therefore means no recorded recharge.
        channel.key = config.GetSetting("SettingLastChargeKey1", "");
        channel.name = config.GetSetting("SettingLastCharge1", "");
        return channel;
    }

    public ChargeWayItem getLastPayChargeWay() {
        String payKey = config.GetSetting("SettingLastChargeKey1", "");
        String payUrl = config.GetSetting("SettingLastChargeUrl1", "");
        String payName = config.GetSetting("SettingLastCharge1", "");

        ChargeWayItem way = new ChargeWayItem();

        // With no last key recorded, the result falls back to the key and name from the
        // charge_channel_weixin and charge_weixin string resources, with an empty Uri.
        if (!TextUtils.isEmpty(payKey)) {
            way.Key = payKey;
            way.Name = payName;
            way.Uri = payUrl;
        } else {
            way.Key = ApplicationContext.getInstance().getString(R.string.charge_channel_weixin);
            way.Name = ApplicationContext.getInstance().getString(R.string.charge_weixin);
            way.Uri = "";
        }
        return way;
    }

    public void setSelectedChargeWay(String payKey, String name, String uri) {
        // The three writes run in order inside one try block. An exception part way leaves the
        // earlier values written, so key, name and uri can get out of step.
        try {
            config.SetSetting("SettingSelectedChargeWayKey", payKey);
            config.SetSetting("SettingSelectedChargeWayName", name);
            config.SetSetting("SettingSelectedChargeWayUrl", uri);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public ChargeWayItem getSelectedChargeWay() {
        // Unlike getLastPayChargeWay there is no fallback here, so with nothing selected every
        // field is an empty string.
        String payKey = config.GetSetting("SettingSelectedChargeWayKey", "");
        String payName = config.GetSetting("SettingSelectedChargeWayName", "");
        String payUri = config.GetSetting("SettingSelectedChargeWayUrl", "");

        ChargeWayItem item = new ChargeWayItem();
        item.Key = payKey;
        item.Name = payName;
        item.Uri = payUri;

        return item;
    }

    /**
     * This is an inner non-static class, so each instance is tied to an enclosing manager; its
     * fields keep their default values unless a getter sets them.
     */
    public class MsgInfoBean {
        public String mobileNum;
        public String operationName;
        public double money;
        public int qidianbiCount;
    }

    public class LoginInfoBean {
        public String userName;
        public String passWord;
    }

}
