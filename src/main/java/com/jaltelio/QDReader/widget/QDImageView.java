package com.jaltelio.QDReader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

/**
 * Image view that loads a picture from a URL, showing its default image while it loads and its
 * error image when the URL is empty or fails.
 */
public class QDImageView extends AppCompatImageView {
    private int mDefaultRes;
    private int mErrorRes;
    private boolean mAutoPlay;

    public QDImageView(Context context) {
        super(context);
    }

    public QDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Clears what an earlier URL left, before new defaults are set. */
    public void prepare() {
        setImageDrawable(null);
    }

    public void initDefaults() {
        mDefaultRes = 0;
        mErrorRes = 0;
    }

    public void setDefaultImages(int defaultRes, int errorRes) {
        mDefaultRes = defaultRes;
        mErrorRes = errorRes;
    }

    public void setImageUrl(String url) {
        if (url == null || url.length() == 0) {
            if (mErrorRes != 0) {
                setImageResource(mErrorRes);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        GlideLoaderUtil.load(this, url, mDefaultRes, mErrorRes);
    }

    public void loadImage(String url, int defaultRes, int errorRes) {
        setDefaultImages(defaultRes, errorRes);
        setImageUrl(url);
    }

    /** An animated picture (GIF or WebP) plays by itself once loaded. */
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }
}
