/*
 * Operator pre-login result, with a check against the server login settings.
 */
package com.ixlefen.ywlogin.model;

public interface IOperatorPreLogin {
    int getOperatorType();

    String getPhoneNumber();

    String getAccessCode();

    boolean isCheckConfig(YWLoginSettingModel loginSetting);
}
