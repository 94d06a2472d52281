// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Object storage can't be had: an object goes to the server stand-in at the setting cos.host, as HOST/BUCKET/KEY.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
