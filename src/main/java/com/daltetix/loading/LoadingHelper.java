/*
 * Shows and hides a loading animation inside a caller's FrameLayout. The overlay view is inflated
 * once in the constructor, then added to the container on show and removed on dismiss; repeated
 * calls don't add it twice. Glide loads an animated WebP from assets on each show and clears it on
 * dismiss. The night or day asset is chosen from the reader setting read at construction, so a
 * later night-mode change takes effect only in a new helper.
 */
package com.daltetix.loading;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideApp;
import com.daltetix.R;
import com.ixlefen.library.widgets.util.ActivityUtil;

public class LoadingHelper {
    private final FrameLayout mContainer;
    private final View mLoadingView;
    private ImageView mIvLoading;
    private boolean mIsShowing;

    private boolean mIsNightWhenCreate;

    public LoadingHelper(@NonNull final FrameLayout container) {
        mContainer = container;
        mLoadingView = initLoadingView();
    }

    public void show() {
        // indexOfChild returns -1 when the view is absent, so a second show skips addView, but the
        // image is still reloaded each time.
        if (mContainer != null && mContainer.indexOfChild(mLoadingView) == -1) {
            mContainer.addView(mLoadingView);
        }
        loadWebp(mIvLoading, mIsNightWhenCreate);
        mIsShowing = true;
    }

    public void dismiss() {
        if (mContainer != null && mContainer.indexOfChild(mLoadingView) != -1) {
            mContainer.removeView(mLoadingView);
        }
        try {
            // Glide is cleared only while the hosting activity is alive; any exception is printed
            // and mIsShowing is still reset below.
            if(!ActivityUtil.checkActivityDestroyed(mIvLoading.getContext())) {
                GlideApp.with(mIvLoading).clear(mIvLoading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsShowing = false;
    }

    private View initLoadingView() {
        // Inflated against the container so it gets the container's layout params, but not
        // attached (false); show attaches it.
        View root = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.dialog_loading, mContainer, false);
        mIvLoading = (ImageView) root.findViewById(R.id.iv_loading);
        // A setting value of 1 means night; any other value means day.
        mIsNightWhenCreate = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        return root;
    }

    private void loadWebp(ImageView imageView, boolean isNight) {
        if (imageView == null) return;
        String uri;
        if (isNight) {
            uri = "file:///android_asset/ic_loading_night.webp";
        } else {
            uri = "file:///android_asset/ic_loading.webp";
        }
        try {
            GlideApp.with(imageView.getContext()).load(uri).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing(){
        return mIsShowing;
    }
}
