/*
 * Collects picker options into one Bundle under the EXTRA_ keys, which PhotoPickerActivity
 * receives. start launches the activity for a result, and startWithCallBack passes the bundle to
 * PhotoPickerActivity.start along with a callback. Options that are never set are simply absent
 * from the bundle, and calling a setter again overwrites its key.
 */
package com.ixlefen.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlefen.photo.entity.Photo;

import java.util.ArrayList;

/**
 * Starts PhotoPickerActivity with its options.
 */
public class PhotoPicker {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String EXTRA_NEED_CLIP = "NEED_CLIP";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Bundle options = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putInt(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            options.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setNeedClip(boolean needClip) {
            options.putBoolean(EXTRA_NEED_CLIP, needClip);
            return this;
        }

        /**
         * Paths shown as already selected.
         */
        public PhotoPickerBuilder setSelected(ArrayList<String> paths) {
            // Each path becomes a Photo with id -1 and zero size, width and height; a null list
            // stores an empty list, which replaces any earlier selection.
            ArrayList<Photo> photos = new ArrayList<>();
            if (paths != null) {
                for (String path : paths) {
                    photos.add(new Photo(-1, path));
                }
            }
            options.putParcelableArrayList(EXTRA_ORIGINAL_PHOTOS, photos);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            // putExtras copies the bundle's current entries into the intent, so setter calls made
            // after start do not change this launch.
            intent.putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }

        public void startWithCallBack(Activity activity, PhotoPickerActivity.onSelectedResult callBack) {
            // The builder's own bundle is passed here, not a copy.
            PhotoPickerActivity.start(activity, options, callBack);
        }
    }
}
