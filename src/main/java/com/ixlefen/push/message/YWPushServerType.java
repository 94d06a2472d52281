package com.ixlefen.push.message;

/**
 * The channel a message came through. value() prefixes a channel's own message id when the message
 * carries no id of the library's.
 */
public enum YWPushServerType {
    JPush("jg_"),
    HuaWei("hw_"),
    XiaoMi("xm_"),
    OPPO("op_"),
    Vivo("vv_");

    private final String value;

    YWPushServerType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The channel of a JPush rom type: 1 Xiaomi, 2 Huawei, 4 OPPO, 5 vivo, anything else JPush. */
    public static YWPushServerType getPushSDKType(byte romType) {
        switch (romType) {
            case 1:
                return XiaoMi;
            case 2:
                return HuaWei;
            case 4:
                return OPPO;
            case 5:
                return Vivo;
            default:
                return JPush;
        }
    }
}
