// Stand-in for the Tencent comic content SDK (com.qq.ac.sdk), which no registry serves. Content service: its
// server can't be reached from here, so every query answers with a failure status and no data.
package com.qq.ac.sdk.bean;

import java.util.List;

public class AcPictureListResponse {
    /** The status of a successful query. */
    public static final int STATUS_SUCCESS = 2;
    /** The status when the service can't be reached. */
    public static final int STATUS_UNREACHABLE = -1;

    private final int statusCode;
    private final String message;
    private final List<AcPicture> data;

    public AcPictureListResponse(int statusCode, String message, List<AcPicture> data) {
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

    public List<AcPicture> getData() {
        return data;
    }
}
