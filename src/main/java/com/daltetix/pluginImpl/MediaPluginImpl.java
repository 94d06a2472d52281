/*
 * Opens the PhotoPicker screen for the React Native media bridge from the given activity. It
 * allows up to maxCount photos, shows GIFs, enables preview and clipping, and preselects the given
 * paths. It passes 7081 to start; previewPictures and uploadPictures have empty bodies.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.ixlefen.photo.PhotoPicker;
import com.ixlefen.reactnative.bridge.inject.IMediaPlugin;

import java.util.ArrayList;

public class MediaPluginImpl extends IMediaPlugin {

    @Override
    public void pickPictures(Activity activity, String rnTag, int maxCount, boolean showCamera, ArrayList<String> paths) {
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .setSelected(paths)
                .setNeedClip(true)
                .start(activity, 7081);
    }

    @Override
    public void previewPictures(Context context, ArrayList<String> paths) {

    }

    @Override
    public void uploadPictures(Context context, int requestId, String name, ArrayList<String> paths, Promise promise) {

    }
}
