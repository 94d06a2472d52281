// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Object storage can't be had: an object goes to the server stand-in at the setting cos.host, as HOST/BUCKET/KEY.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    protected final String bucket;
    protected long signBeginTime;
    protected long signExpiredTime;

    protected CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }

    public void setSign(long beginTime, long expiredTime) {
        signBeginTime = beginTime;
        signExpiredTime = expiredTime;
    }

    public String getBucket() {
        return bucket;
    }
}
