package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Promise;

import java.util.ArrayList;

public abstract class IMediaPlugin {
    /**
     * The implementation and its callers must use this same key for the selected-photos list.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * This request code must stay distinct from the other plugin codes (6000, 6001, 6010, 6011,
     * 6012) so result handlers can tell results apart.
     */
    public static final int IMAGE_PICKER_REQUEST = 7081;

    /**
     * 选择图片
     * @param activity          activity
     * @param title             title
     * @param maxNum            the max num of the pictures
     * @param isShowCamera      should show camera
     * @param selectedPhotos    the selected pictures
     */
    public abstract void pickPictures(Activity activity, String title, int maxNum, boolean isShowCamera, ArrayList<String> selectedPhotos);

    /**
     * @param context
     * @param selectedPhotos
     */
    public abstract void previewPictures(Context context, ArrayList<String> selectedPhotos);

    /**
     * @param context
     * @param traceId
     * @param parentPath
     * @param photos
     * @param promise
     */
    public abstract void uploadPictures(Context context, int traceId, String parentPath, ArrayList<String> photos, Promise promise);

}
