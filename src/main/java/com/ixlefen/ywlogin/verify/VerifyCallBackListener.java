package com.ixlefen.ywlogin.verify;

/**
 * Outcome of a second-factor check (slider or SMS code).
 */
public interface VerifyCallBackListener {
    void onSucc(String sessionKey, String token);

    void onFail();

    void cancel();
}
