/*
 * Supplies the day/night flag that QDWidgetTheme reports; true means night.
 */
package com.jaltelio.QDReader.framework.widget;

/**
 * 弹窗日夜间皮肤替换设置接口
 */
public interface IDialogThemeCallBack {
    boolean getTheme();
}
