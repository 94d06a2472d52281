/*
 * Callbacks for an upload: success with video URL, cover and request id, progress against total
 * size, or failure.
 */
package com.ixlefen.vodupload.impl;

public interface TVCUploadListener {
    void onSucess(String videoUrl, String cover, String requestId);

    void onProgress(long totalSize, long progress);

    void onFailed(int code, String msg);
}
