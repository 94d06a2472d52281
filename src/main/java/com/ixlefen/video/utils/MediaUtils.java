/*
 * Queries the device's external video store for rows with a positive duration and groups them by
 * bucket into directory objects. The returned list starts with a synthetic directory whose id is
 * ALL, which collects every video. One directory follows for each distinct bucket, in the order
 * the buckets are first met. Rows are read from the last cursor row back to the first, so each
 * directory's video order and cover follow that reversed order.
 */
package com.ixlefen.video.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixlefen.video.entity.VideoDirectory;
import com.ixlefen.video.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    /**
     * Returns null, not an empty list, when there is no cursor or the cursor has no rows, so
     * callers must check for it.
     */
    public static List<VideoDirectory> getLoaclVideos(final Context context) {
        final List<VideoEntity> videos = new ArrayList<VideoEntity>();
        ContentResolver cr = context.getContentResolver();
        List<VideoDirectory> directorieVideos = new ArrayList<>();
        VideoDirectory recentDirectory = new VideoDirectory();
        recentDirectory.name = "最近项目";
        recentDirectory.id = "ALL";
        directorieVideos.add(recentDirectory);
        // A null projection fetches all columns and a null sort order leaves the row order to the
        // provider. The selection drops rows whose duration is zero or negative.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "0 < " + MediaStore.Video.VideoColumns.DURATION, null,
                null);
        try {
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToLast()) {
                return null;
            } else {
                do {
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    // A fresh directory is built for each row as a lookup key and is only kept
                    // when its bucket has not been seen yet.
                    VideoDirectory videoDirectory = new VideoDirectory();
                    videoDirectory.id = bucketId;
                    videoDirectory.name = bucketName;
                    VideoEntity video = new VideoEntity.Builder(videoId + "", path)
                            .setTitle(title)
                            .setDateTaken(dateTaken + "")
                            .setDuration(duration + "")
                            .setSize(size + "").build();
                    // contains and indexOf compare through VideoDirectory equality, so the
                    // grouping depends on how that class defines it. The first row met for a
                    // bucket sets that bucket's cover path.
                    if (!directorieVideos.contains(videoDirectory)) {
                        videoDirectory.coverUrl = path;
                        videoDirectory.addVideo(video);
                        directorieVideos.add(videoDirectory);
                    } else {
                        directorieVideos.get(directorieVideos.indexOf(videoDirectory)).addVideo(video);
                    }
                    recentDirectory.addVideo(video);
                    // The first video added, which is the last cursor row, becomes the cover of
                    // the combined directory.
                    if (recentDirectory.videos.size() == 1) {
                        recentDirectory.coverUrl = video.getPath();
                    }
                } while (cursor.moveToPrevious());
            }
        } finally {
            // This also runs on the early return for an empty cursor, so the cursor is closed on
            // every path where it exists.
            if (cursor != null) {
                cursor.close();
            }

        }
        return directorieVideos;
    }
}
