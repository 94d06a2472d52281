/*
 * Stores an ImageView together with a book id, plus an optional JSON payload that is set after
 * construction; it only holds these values and returns them.
 */
package com.daltetix.viewholder;

import android.widget.ImageView;

import org.json.JSONObject;

public class CoverHolder {
    private ImageView mImageView;
    private JSONObject data;
    private long QDBookId;
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public CoverHolder(ImageView imageView, long qdBookId) {
        mImageView = imageView;
        QDBookId = qdBookId;
    }
    public ImageView getQDImageView() {
        return mImageView;
    }

    public long getQDBookId() {
        return QDBookId;
    }

}
