// Stand-in for the Tencent comic content SDK (com.qq.ac.sdk), which no registry serves. Content service: its
// server can't be reached from here, so every query answers with a failure status and no data.
package com.qq.ac.sdk.api;

import com.qq.ac.sdk.bean.AcPictureListResponse;

public class AcPictureList {
    public AcPictureListResponse syncGetPictureList(String comicId, String chapterId) {
        return new AcPictureListResponse(AcPictureListResponse.STATUS_UNREACHABLE,
                "comic content service can't be reached", null);
    }
}
