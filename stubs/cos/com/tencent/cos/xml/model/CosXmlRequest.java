// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Cloud storage service: it can't be reached from here, so every upload fails as a client-side error.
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
