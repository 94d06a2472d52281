/*
 * Supplies temporary session credentials to the COS SDK. Callers fill in the secret id, key,
 * session token and validity window through the setters. The SDK's lifecycle base class then calls
 * fetchNewCredentials, which wraps the field values as they stand at that moment. The setters must
 * therefore run before the SDK asks for credentials.
 */
package com.jaltelio.QDReader.component.cosxml.common;

import com.jaltelio.QDReader.core.log.QDLog;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class MyCredentialProvider extends  BasicLifecycleCredentialProvider {

    private static final String TAG = "MyCredentialProvider";

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long beginTime;
    private long expiredTime;

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        try {
            QDLog.d("putFileToCos MyCredentialProvider setSign beginTime:", beginTime+",expiredTime:"+expiredTime);
            // beginTime and expiredTime are passed through unchanged, so they must already be in
            // the unit the session credentials expect. The getters return these same raw values.
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, beginTime, expiredTime);
        } catch (Exception e){
            // An exception while building the credentials is swallowed, and null goes back to the
            // SDK in place of a thrown QCloudClientException.
            return null;
        }
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
