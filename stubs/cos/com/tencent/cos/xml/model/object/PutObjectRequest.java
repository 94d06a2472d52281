// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Object storage can't be had: an object goes to the server stand-in at the setting cos.host, as HOST/BUCKET/KEY.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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

    /** The object's bytes: the given data, or the source file's. */
    public byte[] body() throws IOException {
        return data != null ? data : Files.readAllBytes(new File(srcPath).toPath());
    }
}
