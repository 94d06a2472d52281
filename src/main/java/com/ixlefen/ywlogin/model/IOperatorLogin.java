/*
 * Operator login result: an operator type code plus the credentials it returned.
 */
package com.ixlefen.ywlogin.model;

public interface IOperatorLogin {
    int getOperatorType();

    String getToken();

    String getAccessCode();

    String getAuthCode();
}
