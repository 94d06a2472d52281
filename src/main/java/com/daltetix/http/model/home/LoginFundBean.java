/*
 * Result of HomeService.getLoginFundInfo: a coin amount, an array of type codes, per-item toast
 * entries and a remaining-day count.
 */
package com.daltetix.http.model.home;

import java.util.List;

public class LoginFundBean {
    public int coin;
    public int[] types;
    public List<LoginFundToastBean> items;
    public int remainDayNum;

    public class LoginFundToastBean {
        public String msg;
        public String icon;
        public int type;
    }
}
