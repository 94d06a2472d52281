// Stand-in for the Tencent comic content SDK (com.qq.ac.sdk), which no registry serves. Content service: its
// server can't be reached from here, so every query answers with a failure status and no data.
package com.qq.ac.sdk.bean;

import java.util.List;
import java.util.Map;

public class AcMultiPictureListResponse {
    private final int statusCode;
    private final String message;
    private final Map<String, List<AcPicture>> data;

    public AcMultiPictureListResponse(int statusCode, String message, Map<String, List<AcPicture>> data) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<AcPicture>> getData() {
        return data;
    }
}
