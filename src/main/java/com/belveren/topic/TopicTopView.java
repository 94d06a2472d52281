/*
 * Draws a page's themed header: a background image and the falling-drop animation from FallView.
 * setPage chooses the page and loads both images from the current theme, and applySkin reloads the
 * theme and does the same. Only the bookshelf page id 10003 has theme images; other pages clear
 * both. Lifecycle resume starts the drops only when a drop image loaded, and pause stops them.
 */
package com.belveren.topic;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;

import skin.support.widget.SkinCompatSupportable;

public class TopicTopView extends FrameLayout implements LifecycleObserver, SkinCompatSupportable {
    private FallView mFallView;
    private ImageView mBg;
    /**
     * Starts at -1, so nothing is shown until setPage gives a page id.
     */
    private int mPage = -1;
    private ThemeBean themeBean;
    /**
     * Set by setDropImg and read on resume to choose between starting and stopping the drops.
     */
    private boolean mHasDropImg = false;
    private static final String TAG = "TopicTopView";

    public TopicTopView(@NonNull Context context) {
        super(context);
        init();
    }

    public TopicTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_top_fall_bg, this, true);
        mFallView = findViewById(R.id.fallview);
        mBg = findViewById(R.id.topic_top_bg);
        // The theme read here is kept until applySkin reads it again.
        themeBean = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance());
    }

    public void setPage(int page) {
        mPage = page;
        setBg();
        setDropImg();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The animator in FallView already starts when it is built, so without a drop image it is
        // cancelled here to keep it stopped.
        if (mHasDropImg) {
            mFallView.start();
        } else {
            mFallView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        mFallView.pause();
    }

    @Override
    public void applySkin() {
        themeBean = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance());
        setBg();
        setDropImg();
    }

    private void setBg() {
        String path = null;
        switch (mPage) {
            // bookshelf page
            case 10003: {
                // Only page 10003 gets a path; any other id leaves it null.
                if (themeBean != null) path = themeBean.getBookShelfPageBgImg();
                break;
            }
        }
        // With no path, the previous background is cleared rather than kept.
        if (path == null) {
            Log.d(TAG, "setBg: 0 , pageId = " + mPage);
            mBg.setImageDrawable(null);
            return;
        }
        Log.d(TAG, "setBg: 1: , pageId = " + mPage + ",path = " + path);
        GlideLoaderUtil.load(mBg, path);
    }

    private void setDropImg() {
        String path = null;
        switch (mPage) {
            // bookshelf page
            case 10003: {
                if (themeBean != null) path = themeBean.getBookShelfPageDropImg();
                break;
            }
        }
        Drawable drawable = null;
        if (path == null) {
            Log.d(TAG, "setDropImg: 0 , pageId = " + mPage);
            mHasDropImg = false;
            mFallView.setDropDrawable(null);
            return;
        }
        Uri uri = null;
        try {
            // The path is parsed as a Uri and read through the content resolver. Any failure is
            // logged and leaves the drawable null, so mHasDropImg becomes false and FallView stops
            // its loop.
            uri = Uri.parse(path);
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                drawable = Drawable.createFromStream(in, uri.toString());
            }
        } catch (Throwable e) {
            Log.d(TAG, "setDropImg: pageId = " + mPage, e);
        }
        mHasDropImg = drawable != null;
        // A loaded drawable only replaces the image; the drops restart when onResume calls start.
        mFallView.setDropDrawable(drawable);
        Log.d(TAG, "setDropImg: path = " + path + ",drawable = " + drawable + ",pageId = " + mPage);
    }
}
