// Stand-in for the Tencent comic content SDK (com.qq.ac.sdk), which no registry serves. Content service: its
// server can't be reached from here, so every query answers with a failure status and no data.
package com.qq.ac.sdk.bean;

public class AcPicture {
    private long imgId;
    private String imgUrl;
    private int seqNo;
    private int width;
    private int height;

    public long getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
