package com.ixlefen.ywlogin.ui.constans;

/** Result extras and the request code of the login screen. */
public class LoginConstance {
    public static final String YWKEY = "ywKey";
    public static final String YWGUID = "ywGuid";
    /** The request code the host opened the login screen with. */
    public static int REQUEST_CODE = 10000;
}
