/*
 * Header view that shows a theme background image and falling drop images, but only on the book
 * shelf page. It inflates a layout that holds a FallView and a background ImageView, and it reads
 * the current theme. setPage and applySkin both refresh the background, which is loaded through
 * GlideLoaderUtil, and the drop drawable, which is decoded from a content URI. As a lifecycle
 * observer, it restarts the fall animation on resume only when a drop drawable loaded, and it
 * pauses the animation on pause.
 */
package com.daltetix.view.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;

import skin.support.widget.SkinCompatSupportable;

import java.io.InputStream;

public class TopicTopView extends FrameLayout implements LifecycleObserver, SkinCompatSupportable {
    private static final String TAG = "TopicTopView";
    // 书架页的页面id
    private static final int PAGE_BOOK_SHELF = 10003;
    private FallView mFallView;
    private ImageView mBg;
    /**
     * -1 until setPage is called, so it matches no page and neither image is shown.
     */
    private int mPage = -1;
    private ThemeBean themeBean;

    /**
     * Set by setDropImg and read on resume to decide whether the fall animation should run.
     */
    private boolean mHasDropImg = false;

    public TopicTopView(@NonNull Context context) {
        super(context);
        init();
    }

    public TopicTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_top_fall_bg,
                TopicTopView.this, true);
        mFallView = findViewById(R.id.fallview);
        mBg = findViewById(R.id.topic_top_bg);
        themeBean = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance());
    }

    public void setPage(int pageId) {
        mPage = pageId;
        setBg();
        setDropImg();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // A missing drop image pauses the loop instead of running it with blank images.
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
        // The theme is read again on each skin change, because the cached bean may describe the
        // previous skin.
        themeBean = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance());
        setBg();
        setDropImg();
    }

    private void setBg() {
        String path = null;
        // On any other page, both paths stay null and the images are cleared.
        if (mPage == PAGE_BOOK_SHELF) {
            if (themeBean != null) {
                path = themeBean.getBookShelfPageBgImg();
            }
        }
        if (path == null) {
            Log.d(TAG, "setBg: 0 , pageId = " + mPage);
            // Clearing the image stops a previous page's or theme's background from staying
            // visible.
            mBg.setImageDrawable(null);
        } else {
            Log.d(TAG, "setBg: 1: , pageId = " + mPage + ",path = " + path);
            GlideLoaderUtil.load(mBg, path);
        }
    }

    private void setDropImg() {
        String dropPath = null;
        if (mPage == PAGE_BOOK_SHELF) {
            if (themeBean != null) {
                dropPath = themeBean.getBookShelfPageDropImg();
            }
        }
        if (dropPath == null) {
            Log.d(TAG, "setDropImg: 0 , pageId = " + mPage);
            mHasDropImg = false;
            // Passing null also cancels the running fall loop inside FallView.
            mFallView.setDropDrawable(null);
            return;
        }
        Drawable dropDrawable = null;
        try {
            Uri uri = Uri.parse(dropPath);
            // Try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                dropDrawable = Drawable.createFromStream(in, uri.toString());
            }
        } catch (Throwable t) {
            Log.d(TAG, "setDropImg: pageId = " + mPage, t);
        }
        mHasDropImg = dropDrawable != null;
        // A non-null drawable does not restart a cancelled loop; the loop resumes in onResume.
        mFallView.setDropDrawable(dropDrawable);
        Log.d(TAG, "setDropImg: path = " + dropPath + ",drawable = " + dropDrawable + ",pageId = " + mPage);
    }
}
