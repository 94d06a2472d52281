package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;

import java.util.ArrayList;

public abstract class INavigationPlugin {

    /**
     * 页面激活回调
     * @param activity
     * @param pageName
     */
    public abstract void onPageFocus(final @Nullable Activity activity, final String pageName);

    /**
     * tab页面点击回调
     * @param activity
     * @param pageName
     */
    public abstract void onTabClick(final Activity activity, final String pageName);

    /**
     * 关闭页面的方法
     *
     * @param activityResultCode 当使用startActivityForResult跳转页面时，指定跳转目标页关闭时的结果
     * @param params             promise
     * @param isLast             是否结束宿主
     */
    public abstract void close(final int activityResultCode, final Promise params, final boolean isLast);

    /**
     * 跳转web页面
     * @param activity          activity
     * @param title             标题
     * @param desc
     * @param shareTitle        分享title
     * @param shareContent      分享内容
     */
    public abstract void openWeb(final Activity activity, final String title, final String desc, final String shareTitle, final String shareContent);

    /**
     * 打开页面
     *
     * @param context
     * @param url    目标页面
     * @param params 传递的参数
     */
    public abstract void open(final Context context, final String url, final String params);

    /**
     * 设置root页面
     * @param paths
     */
    public abstract void setRootPaths(ArrayList<String> paths);

}
