/*
 * Static pass-throughs to the account implementation held by PluginManager, covering login, user
 * id and the night-reading flag. Each call fetches the implementation again, so nothing is cached
 * here and every result comes from that implementation.
 */
package com.belveren.activity.delegate;

import android.content.Context;

import com.belveren.manager.PluginManager;

public class AccountDelegate {
    /**
     * 去登录
     */
    public static void doLogin(Context mContext) {
        PluginManager.getInstance().getAccountImpl().doLogin(mContext);
    }

    /**
     * 是否登录
     */
    public static boolean isUserLogin(Context context) {
        return PluginManager.getInstance().getAccountImpl().isUserLogin(context);
    }

    /**
     * ComicDanMuController compares this id with each barrage author to pick out the reader's own
     * comments.
     */
    public static long getLongUserId(Context context) {
        return PluginManager.getInstance().getAccountImpl().getLongUserId(context);
    }

    /**
     * 是否夜间阅读
     */
    public static boolean isNightMode() {
        return PluginManager.getInstance().getAccountImpl().isNightMode();
    }

    /**
     * 设置夜间阅读是否
     */
    public static void setNightMode(Context context, boolean IsNightMode) {
        PluginManager.getInstance().getAccountImpl().setNightMode(context, IsNightMode);
    }


}
