/*
 * String constants for the bean's event and pagename fields: three event types and four screen
 * names a report can carry.
 */
package com.ixlefen.ywlogin.mta;

public interface YWLoginMtaConstants {
    String EVENT_TYPE_IMPRESSION = "impression";
    String EVENT_TYPE_SHOWN = "shown";
    String EVENT_TYPE_CLICKED = "clicked";
    String PAGE_NAME_UNICOM_LOGIN = "UnicomLoginActivity";
    String PAGE_NAME_UNICOM_BIND = "UnicomBindActivity";
    String PAGE_NAME_PHONE_CODE_LOGIN = "PhoneCodeLoginActivity";
    String PAGE_NAME_PHONE_CODE_BIND = "PhoneCodeBindActivity";
}
