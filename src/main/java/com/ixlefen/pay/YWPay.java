/*
 * Static entry point of the payment SDK. init stores the chosen theme in the shared YWPayTheme
 * field and hands the rest of setup to YWPayCore. start opens YWPayDetailActivity with the channel
 * id saved in the last_pay_channel preferences. YWPayBaseActivity reads YWPayTheme whenever a
 * payment screen is created, so a theme passed to init only affects screens created after the
 * call.
 */
package com.ixlefen.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.utils.AppContext;

import java.util.Map;

/**
 * 支付SDK入口类
 * 根据不同的应用,传不同的theme
 * YWPayTheme:支付主题配置，默认 YWPAY_THEME_QIDIAN
 * YWPAY_THEME_WELVITEC_NIGHT：YWPAY_THEME_WELVITEC 的夜间主题
 */
public class YWPay {

    public static final int YWPAY_THEME_QIDIAN = 0;
    public static final int YWPAY_THEME_XIAOYUE = 1;
    public static final int YWPAY_THEME_ZUOJIA = 2;
    public static final int YWPAY_THEME_YANBA = 3;
    public static final int YWPAY_THEME_WELVITEC = 4;

    /**
     * OR-ed onto a theme id to pick its night variant: 0x100 | 4 gives 0x104 for Welvitec night.
     */
    public static final int NIGHT_MODE_MASK = 0x100;
    public static final int YWPAY_THEME_WELVITEC_NIGHT = NIGHT_MODE_MASK | YWPAY_THEME_WELVITEC;

    /**
     * Public and mutable, and read by YWPayBaseActivity.onCreate; any value without its own case
     * there, such as 0x100 | 0, falls back to the Qidian theme.
     */
    public static int YWPayTheme = YWPAY_THEME_QIDIAN;

    static final String SP_FILE_NAME = "last_pay_channel";
    static final String LAST_CHANNEL_ID = "ChannelID";

    /**
     * Throws even when reached through reflection, so the class is only used through its static
     * methods.
     */
    private YWPay() {
        throw new RuntimeException("Not Supported");
    }

    /**
     * 支付SDK初始化
     *
     * @param app     Application对象
     * @param appId   业务appid
     * @param appType 产品线id
     * @param ywKey    分配的YWKey
     * @param ywGuid    业务接口需要的YWGuid
     * @param theme  YWPay_THEME_ZUOJIA, YWPay_THEME_QIDIAN, YWPay_THEME_WELVITEC,YWPay_THEME_YANBA,YWPay_THEME_XIAOYUE     支付主题
     */
    public static void init(Application app, int appId, int appType, String ywKey, String ywGuid, int theme) {
        init(app, appId, appType, ywKey, ywGuid, theme, null);
    }

    /**
     * The null check runs before anything is stored, so a null app leaves YWPayTheme unchanged;
     * the theme is stored before YWPayCore.init runs.
     */
    public static void init(Application app, int appId, int appType, String ywKey, String ywGuid, int theme, Map<String,String> extra) {
        if (app == null) {
            throw new RuntimeException("app is null");
        }

        YWPayTheme = theme;
        YWPayCore.init(app, appId, appType, ywKey, ywGuid, extra);
    }

    /**
     * 调起支付，使用上次的支付渠道
     *
     * @param ywGuid 业务接口需要的YWGuid
     * @param ywKey  YWKey
     */
    public static void start(String ywGuid, String ywKey) {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Gives -1 when no channel has been saved, and that -1 is passed on to YWPayDetailActivity
        // unchanged.
        int lastChannel = sp.getInt(LAST_CHANNEL_ID, -1);
        Intent intent = new Intent(AppContext.getInstance(), YWPayDetailActivity.class);
        intent.putExtra("channelId", lastChannel);
        intent.putExtra("ywKey", ywKey);
        intent.putExtra("ywGuid", ywGuid);
        // Android requires this flag whenever startActivity is called from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * Does the same lookup as start; -1 means no channel has been saved yet.
     */
    public static int getLastChannelId() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(LAST_CHANNEL_ID, -1);
    }

}
