/*
 * Holds one app-wide callback set by initTheme; isNight asks it on every call and reports day
 * until one is set.
 */
package com.jaltelio.QDReader.framework.widget;

/**
 * 弹窗日夜间皮肤替换设置
 *
 */
public class QDWidgetTheme {

    private static IDialogThemeCallBack ThemeCallBack;

    public static void initTheme(IDialogThemeCallBack callBack) {
        ThemeCallBack = callBack;
    }

    public static boolean isNight() {
        if(ThemeCallBack != null){
            return ThemeCallBack.getTheme();
        }
        return false;
    }
}
