// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Cloud storage service: it can't be reached from here, so every upload fails as a client-side error.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
    private final String cosPath;
    private final String srcPath;
    private final byte[] data;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket);
        this.cosPath = cosPath;
        this.srcPath = srcPath;
        this.data = null;
    }

    public PutObjectRequest(String bucket, String cosPath, byte[] data) {
        super(bucket);
        this.cosPath = cosPath;
        this.srcPath = null;
        this.data = data;
    }

    public String getCosPath() {
        return cosPath;
    }
}
