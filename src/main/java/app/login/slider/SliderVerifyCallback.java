package app.login.slider;

/**
 * 腾讯滑块验证回调接口
 */
public interface SliderVerifyCallback {
    /**
     * 滑块验证成功
     *
     * @param ticket  验证票据 sig
     * @param randstr 随机字符串 code
     */
    void onVerified(String ticket, String randstr);

    /**
     * 用户取消滑块验证
     */
    void onCancel();

    /**
     * 发生错误
     *
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     */
    void onError(int errorCode, String errorDesc);
}
