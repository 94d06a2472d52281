/*
 * Base for the response beans: it carries an error code and message alongside each subclass's own
 * fields, and holds shared message and code constants. Because it is Serializable, subclasses can
 * be serialized whole as long as their own fields allow it.
 */
package cn.xs8.app.content;

import java.io.Serializable;

public class BeanParent implements Serializable {

    /**
     * String keys naming outside platforms; this class only declares them.
     */
    public static class Outsite {
        public static final String QQ = "qq";
        public static final String WECHAT = "wechat";
        public static final String SINA = "sina";
        public static final String ALIPAY = "alipay";
        public static final String ANDROID = "android";
    }

    public static final String MSG_TIMEOUT = "数据请求超时";
    public static final String MSG_SDCARD_NULL = "sd卡不存在";
    public static final String MSG_NET_NULL = "服务器离家出走了，暂时联系不上！";
    public static final String MSG_CHAPTER_NULL = "这本书出错了，看看其他书吧！";
    public static final String MSG_USERNAME_NULL = "用户名不能为空";
    public static final String MSG_PASSWORD_NULL = "密码不能为空";
    public static final String MSG_PASSWORD_ERR = "密码错误";
    public static final String MSG_USER_NULL_ONSER = "用户不存在";
    public static final String MSG_USER_NOT_VIP = "用户不是ＶＩＰ用户，不能下载ＶＩＰ章节。";
    public static final String MSG_DEVICE_TIME_OUT = "链接超时，请重试";
    public static final String MSG_COIN_LESS = "余额不足,快到用户中心充值吧!";
    public static final String MSG_COIN_DEDUCT_FAIL = "扣除小说币失败";
    public static final String MSG_DEVICE_HAS_PUNCH = "很抱歉，今天已签到，明天再来吧";
    public static final String MSG_USER_BOOK_NULL = "没有收藏小说";
    public static final String MSG_BOOK_NULL = "没有小说更新";


    /**
     * 错误的返回标识
     */
    public static final int CODE_TIMEOUT = -1;
    public static final int CODE_SDCARD_NULL = -2;

    /**
     * 成功的返回标识
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * Changing this id makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5707213249612359454L;
    private int err_code;
    /**
     * Starts as "", but the two-argument constructor and the setter can store null.
     */
    private String err_msg = "";

    /**
     * Any nonzero code counts as an error, so CODE_SDCARD_NULL (-2) and CODE_TIMEOUT (-1) both
     * return true. A bean from the no-argument constructor keeps code 0 and returns false.
     */
    public boolean isErr() {
        return err_code != 0;
    }

    /**
     * Stores the code as given, with no check against the constants above.
     */
    public BeanParent(int err_code)
    {
        this.err_code = err_code;
    }
    public BeanParent()
    {
    }
    /**
     * isErr sets err_code to CODE_TIMEOUT, the code a failed request gets, and false to CODE_SUCCESS.
     */
    public BeanParent(boolean isErr, String err_msg) {
        this.err_code = isErr ? CODE_TIMEOUT : CODE_SUCCESS;
        this.err_msg = err_msg;
    }

    public String getErr_msg() {
        return this.err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }
}
