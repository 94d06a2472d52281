/*
 * Queries the media store for jpeg, png and jpg images, and gif on request, newest first, and
 * groups each row into a PhotoDirectory for its bucket. getPhotoDirs runs the query on a new
 * background thread and posts the list back through runOnUiThread. queryPhotoDirs can also be
 * called directly; it blocks until the cursor is read. The result always starts with the
 * all-pictures directory, which receives every kept photo, followed by the buckets in the order
 * their first, newest picture appeared.
 */
package com.ixlefen.photo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixlefen.photo.entity.Photo;
import com.ixlefen.photo.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store, grouped by bucket, off the main thread.
 */
public class MediaStoreHelper {
    public static final String INDEX_ALL_PHOTOS = "ALL";
    public static final String NAME_ALL_PHOTOS = "所有图片";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * Hands the directories to the callback on the main thread, unless the activity is gone by then.
     * Entry 0 is "all pictures"; gifs only with SHOW_GIF in args.
     */
    public static void getPhotoDirs(final Activity activity, Bundle args, final PhotosResultCallback callback) {
        // Read on the calling thread, so the worker uses only the resolver and this flag; null
        // args mean no gifs.
        final boolean showGif = args != null && args.getBoolean(EXTRA_SHOW_GIF, false);
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoDirectory> directories = queryPhotoDirs(resolver, showGif);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the query may finish after the
                        // activity has closed; in that case the result is dropped and the callback
                        // never runs.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            callback.onResultCallback(directories);
                        }
                    }
                });
            }
        }, "MediaStoreHelper").start();
    }

    public static List<PhotoDirectory> queryPhotoDirs(ContentResolver resolver, boolean showGif) {
        List<PhotoDirectory> directories = new ArrayList<>();
        PhotoDirectory all = new PhotoDirectory(INDEX_ALL_PHOTOS, NAME_ALL_PHOTOS);
        directories.add(all);
        // Three or four placeholders, matching the length of selectionArgs below.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
                + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] selectionArgs = showGif
                ? new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}
                : new String[]{"image/jpeg", "image/png", "image/jpg"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return directories;
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                // Rows with no file path or a zero size are skipped and never reach any directory.
                if (path == null || size < 1) {
                    continue;
                }
                Photo photo = new Photo(id, path, size, width, height);
                PhotoDirectory directory = new PhotoDirectory(bucketId, bucketName);
                // indexOf uses PhotoDirectory.equals, which compares only ids, so the new object
                // serves only as a search key. The search is linear in the number of buckets.
                int index = directories.indexOf(directory);
                if (index < 0) {
                    // Rows arrive newest first, so the first photo seen in a bucket, which becomes
                    // its cover, is that bucket's newest.
                    directory.setCoverPath(path);
                    directories.add(directory);
                } else {
                    directory = directories.get(index);
                }
                directory.addPhoto(photo);
                // The same holds for the all-pictures directory: its cover is the first row kept.
                if (all.getPhotos().isEmpty()) {
                    all.setCoverPath(path);
                }
                all.addPhoto(photo);
            }
        } finally {
            // Closed in the finally block, also when getColumnIndexOrThrow throws for a missing
            // column.
            if (cursor != null) {
                cursor.close();
            }
        }
        return directories;
    }
}
