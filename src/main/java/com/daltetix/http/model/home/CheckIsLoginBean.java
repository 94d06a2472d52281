/*
 * Response data of HomeService.checkBindPhone, holding the single boolean isBind.
 */
package com.daltetix.http.model.home;

public class CheckIsLoginBean {
    public boolean isBind;
}
