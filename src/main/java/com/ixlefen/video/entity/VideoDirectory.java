/*
 * Groups videos under one bucket id; equality and hash use only that id, so directories with the
 * same id but different names or lists match.
 */
package com.ixlefen.video.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A media-store bucket of videos. Two directories are equal when their ids are.
 */
public class VideoDirectory {
    public String id;
    public String name;
    public String coverUrl;
    public List<VideoEntity> videos = new ArrayList<>();

    public void addVideo(VideoEntity video) {
        videos.add(video);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoDirectory)) {
            return false;
        }
        String otherId = ((VideoDirectory) o).id;
        // Two null ids count as equal, and hashCode gives 0 for them, keeping both methods
        // consistent.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
