/*
 * Holds a display status code, button text, a type code and a coupon qualification flag.
 */
package com.daltetix.http.model.subscribtion;

public class SuperMemberInfoBean {

    /**
     * showStatus : 1
     * btnStr : 坐享5折特权
     * type : 1
     */

    public int showStatus;
    public String btnStr;
    public int type;
    public int isQualifyFallMemberCoupon;
}
