package com.ixlefen.ywlogin.login;

/**
 * Handed to YWCallBack.doValidate when the server asks for an image code: fetches a new image or
 * submits the code typed for the session key.
 */
public interface ImgValidateInterface {
    void reGetImgValidateCode(YWCallBack callback);

    void doValidate(String sessionKey, String code, YWCallBack callback);
}
