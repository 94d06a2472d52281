package com.ixlefen.pay.core;

import android.text.TextUtils;

/** Message shown for a failed pay request. */
public class PayCode {
    /** The server's message when it sent one, else a general one; the code is appended. */
    public static String getErrorMsg(int code, String msg) {
        String text = TextUtils.isEmpty(msg) ? "支付失败，请稍后重试" : msg;
        return text + "(" + code + ")";
    }
}
