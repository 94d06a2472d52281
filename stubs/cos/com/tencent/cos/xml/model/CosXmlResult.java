// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Cloud storage service: it can't be reached from here, so every upload fails as a client-side error.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
}
