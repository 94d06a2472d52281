// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves.
// Object storage can't be had: an object goes to the server stand-in at the setting cos.host, as HOST/BUCKET/KEY.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
