/*
 * Holds a display status code and button text as public fields.
 */
package com.daltetix.http.model.subscribtion;

public class CreditReadInfoBean {

    /**
     * showStatus : 2
     * btnStr : 去授权信用豆免费读
     */

    public int showStatus;
    public String btnStr;
}
