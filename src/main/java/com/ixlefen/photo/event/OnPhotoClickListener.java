/*
 * Callback receiving the clicked view, its position and an isCameraOrPhoto flag.
 */
package com.ixlefen.photo.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean isCameraOrPhoto);
}
