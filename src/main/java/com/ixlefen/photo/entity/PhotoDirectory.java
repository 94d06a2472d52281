/*
 * Holds one media-store bucket's id, name, cover path and photos; MediaStoreHelper builds these
 * while reading rows, and equality by id alone lets it find an existing bucket with indexOf.
 */
package com.ixlefen.photo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A media-store bucket of pictures, newest first. Two directories are equal when their ids are.
 */
public class PhotoDirectory {
    private String id;
    private String name;
    private String coverPath;
    /**
     * Starts empty, so addPhoto works without a call to setPhotos. setPhotos can replace it with
     * null, which getPhotoPaths tolerates, but addPhoto needs a non-null list.
     */
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    /**
     * A new list of the pictures' paths; clearing it leaves the directory as it is.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (Photo photo : photos) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoDirectory)) {
            return false;
        }
        String otherId = ((PhotoDirectory) o).id;
        // Two directories whose ids are both null count as equal, so two buckets built without an
        // id are treated as the same bucket.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }
}
