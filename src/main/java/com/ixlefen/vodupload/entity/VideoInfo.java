/*
 * Read-only holder of a saved video's id, video address and cover address, exposed only through
 * getters.
 */
package com.ixlefen.vodupload.entity;

/**
 * A saved video from /video/getVideo.
 */
public class VideoInfo {
    private String videoId;
    private String videoUrl;
    private String coverUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
