/*
 * Supplies the ad SDK with app and device identity through SimpleAppInfo overrides. Most values
 * are read on each call from other app singletons and helpers, such as QDAppInfo, WechatUtils,
 * WeiXinUtil, DeviceUtil and TeenagerManager. The ad app id, app name, package name and QQ app id
 * are fixed literals, and the QQ open id is always null.
 */
package com.daltetix.ads;

import com.welvitec.app.wxapi.WechatUtils;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.teenager.TeenagerManager;
import com.ixlefen.cooperate.adsdk.config.SimpleAppInfo;

public class QRAppInfo extends SimpleAppInfo {

    @Override
    public String getWXAppId() {
        return WeiXinUtil.getAppId();
    }

    @Override
    public String getWXOpenId() {
        // Reads the public field directly, so it reports whatever open id WechatUtils holds at the
        // moment of the call.
        return WechatUtils.getInstance().mWxOpenid;
    }

    @Override
    public String getQIMEI() {
        return QDAppInfo.getQIMEI();
    }

    @Override
    public String getOAID() {
        return QDAppInfo.getInstance().getOaid();
    }

    @Override
    public String getLoginAppId() {
        // The login app id and area id are converted with String.valueOf because these overrides
        // return String.
        return String.valueOf(QDAppInfo.getInstance().getLoginAppId());
    }

    @Override
    public String getLoginAreaId() {
        return String.valueOf(QDAppInfo.getInstance().getAreaId());
    }

    @Override
    public String getChannelId() {
        return QDAppInfo.getInstance().getSource();
    }

    @Override
    public String getAppVersion() {
        return DeviceUtil.getVersionName();
    }

    /**
     * 是否开启了青少年模式
     *
     * @return true 开启，false 关闭
     */
    @Override
    public boolean isYoungMode() {
        // Read on each call, so a switch of the mode takes effect on the next SDK query.
        return TeenagerManager.getInstance().isOpenTeenagerMode();
    }

    @Override
    public String getAdAppId() {
        return "YOUR_AD_APP_ID";
    }

    @Override
    public String getAppName() {
        return "Sample Reader";
    }

    @Override
    public String getAppPackageName() {
        return "com.welvitec.app";
    }

    @Override
    public String getQQAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public String getQQOpenId() {
        return null;
    }
}
