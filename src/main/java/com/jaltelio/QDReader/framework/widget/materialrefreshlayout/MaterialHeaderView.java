/*
 * A pull-to-refresh header that stacks an ad image, a wave view, an optional circular progress bar
 * and a hint text line. Each setter stores its value in a field and pushes it to the child only
 * when that child already exists. The children are built on the first attach, which applies the
 * stored values, so settings may be made before or after attaching. The MaterialHeaderListener
 * callbacks are forwarded to the wave view and the progress bar. This class also drives the bar's
 * scale and alpha through the begin, pull, refreshing and complete phases.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;

/**
 * 定制header，继承自FrameLayout
 */
public class MaterialHeaderView extends FrameLayout implements MaterialHeaderListener {
    private static final String Tag = MaterialHeaderView.class.getSimpleName();
    /**
     * Display density shared by all instances. It stays 0 until some header has been attached, so
     * dp sizes computed before that come out as 0 px.
     */
    private static float density;
    private ImageView adImageView;
    private MaterialWaveView materialWaveView;
    private CircleProgressBar circleProgressBar;
    private TextView hintTextView;

    /**
     * Read at first attach to decide whether the progress bar is built, and read again in each
     * listener callback.
     */
    protected boolean showCircleProgressBar = true;
    private String hintTextContent = "";
    private int hintTextColor;
    /**
     * A pixel size, applied with COMPLEX_UNIT_PX rather than sp.
     */
    private int hintTextSize;
    private boolean isOverlay;

    private int waveColor;
    /**
     * Edge length in dp, multiplied by density to give the bar's square size in pixels; for
     * example, 40 at density 2.75 gives 110 px.
     */
    private int progressSize;
    private int progressBg;
    private boolean isShowProgressBg;
    private int progressTextColor;
    private int progressValue;
    private int progressValueMax;
    private float progressStokeWidth;
    private int[] progress_colors;
    private boolean isShowArrow;
    private boolean progressCanScale;
    /**
     * Progress text is shown only when this is 0. The value is read only when the bar is created.
     */
    private int textType;
    private Bitmap mAdBmp;

    public MaterialHeaderView(Context context) {
        this(context, null);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    protected void init(AttributeSet attrs, int defStyleAttr) {
        // The layout editor preview skips the setup below.
        if (isInEditMode()) {
            return;
        }
        // Children may draw into the padding. setWillNotDraw(false) makes the framework run this
        // view's own draw pass, which a FrameLayout otherwise skips.
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        if (materialWaveView != null) {
            materialWaveView.setColor(this.waveColor);
        }
    }

    /**
     * Builds new centered square layout params from the dp size and the shared density. If no
     * header has been attached yet, the result is 0 by 0 px.
     */
    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (MaterialHeaderView.density * this.progressSize), (int) (MaterialHeaderView.density * this.progressSize));
        params.gravity = Gravity.CENTER;
        if (circleProgressBar != null) {
            circleProgressBar.setLayoutParams(params);
        }
    }

    public void setProgressBg(int progressBg) {
        this.progressBg = progressBg;
        if (circleProgressBar != null) {
            circleProgressBar.setProgressBackGroundColor(this.progressBg);
        }
    }

    public void setIsProgressBg(boolean isShow) {
        this.isShowProgressBg = isShow;
        if (circleProgressBar != null) {
            circleProgressBar.setCircleBackgroundEnabled(isShowProgressBg);
        }
    }

    /**
     * Stored only. The value reaches the progress bar when the bar is created, so changes after
     * the first attach have no effect.
     */
    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setProgressColors(int[] colors) {
        this.progress_colors = colors;
        if (circleProgressBar != null) {
            circleProgressBar.setColorSchemeColors(progress_colors);
        }
    }

    /**
     * Stored only and read once, when the bar is created at first attach.
     */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        // Posted so it runs on the UI thread after pending work. The field is read when the
        // runnable runs, so several quick calls all apply the latest value, and a bar created in
        // the meantime still receives it.
        post(new Runnable() {
            @Override
            public void run() {
                if (circleProgressBar != null) {
                    circleProgressBar.setProgress(MaterialHeaderView.this.progressValue);
                }
            }
        });

    }

    /**
     * Stored only. The value is handed to the bar's setMax when the bar is created.
     */
    public void setProgressValueMax(int progressValueMax) {
        this.progressValueMax = progressValueMax;
    }

    public void setProgressStokeWidth(float progressStokeWidth) {
        this.progressStokeWidth = progressStokeWidth;
        if (circleProgressBar != null) {
            circleProgressBar.setProgressStokeWidth(this.progressStokeWidth);
        }
    }

    public void showProgressArrow(boolean showArrow) {
        this.isShowArrow = showArrow;
        if (circleProgressBar != null) {
            circleProgressBar.setShowArrow(showArrow);
        }
    }

    /**
     * Read by the listener callbacks to choose between an animated scale and a fixed scale of 1.
     */
    public void setProgressCanScale(boolean canScale) {
        this.progressCanScale = canScale;
    }

    public void setHintTextColor(int hintTextColor) {
        this.hintTextColor = hintTextColor;
        if (hintTextView != null) {
            hintTextView.setTextColor(this.hintTextColor);
        }
    }

    public void setHintTextSize(int hintTextSize) {
        this.hintTextSize = hintTextSize;
        if (hintTextView != null) {
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.hintTextSize);
        }
    }

    public void setHintTextContent(String text) {
        this.hintTextContent = text;
        if (hintTextView != null) {
            hintTextView.setText(hintTextContent);
        }
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    public CircleProgressBar getCircleProgressBar() {
        return circleProgressBar;
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    /**
     * A null bitmap leaves the current image and its size untouched.
     */
    public void setAdBmp(Bitmap mAdBmp) {
        this.mAdBmp = mAdBmp;
        if (this.mAdBmp != null && adImageView != null) {
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int w = this.mAdBmp.getWidth();
            int h = this.mAdBmp.getHeight();
            int screenWidth = getScreenWidthInPixels(getContext());
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adImageView.getLayoutParams();
            if (flp == null) {
                flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            flp.width = screenWidth;
            // Keeps the bitmap's aspect ratio at full screen width; for example, a 720x240 bitmap
            // on a 1080 px screen gives a height of 1080*240/720 = 360 px.
            int realHeight = screenWidth * h / w;
            flp.height = realHeight;
            flp.gravity = Gravity.BOTTOM;
            flp.bottomMargin = DPUtil.dip2px(30);
            adImageView.setLayoutParams(flp);
            adImageView.setImageBitmap(this.mAdBmp);
        }
    }

    /**
     * INVISIBLE hides the ad but keeps its layout space. Switching back re-applies the stored
     * bitmap and its size.
     */
    public void setIsOverLay(boolean isOverlay) {
        this.isOverlay = isOverlay;
        if (adImageView != null) {
            if (this.isOverlay) {
                adImageView.setVisibility(INVISIBLE);
            } else {
                adImageView.setVisibility(VISIBLE);
                setAdBmp(mAdBmp);
            }
        }
    }

    /**
     * Adds children in drawing order: ad, wave, progress bar, hint text, so the hint draws on top.
     * Every stored setting is applied here. The children are made on the first attach only; a
     * later attach keeps them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshed on every attach because the density is static and setProgressSize depends on
        // it.
        density = getContext().getResources().getDisplayMetrics().density;
        // The hint view is created last, so its presence means every child exists; on a reattach
        // the method stops here.
        if (hintTextView != null) {
            return;
        }
        // Added first, so the ad draws beneath the wave, the bar and the hint.
        adImageView = new ImageView(getContext());
        addView(adImageView);
        if (isOverlay) {
            adImageView.setVisibility(INVISIBLE);
        } else {
            adImageView.setVisibility(VISIBLE);
            setAdBmp(mAdBmp);
        }

        materialWaveView = new MaterialWaveView(getContext());
        materialWaveView.setColor(waveColor);
        addView(materialWaveView);
        // If this flag is off at first attach, the bar is never made, and every progress setter
        // and callback then skips it.
        if (showCircleProgressBar) {
            circleProgressBar = new CircleProgressBar(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (MaterialHeaderView.density * this.progressSize), (int) (MaterialHeaderView.density * this.progressSize));
            params.gravity = Gravity.CENTER;
            circleProgressBar.setLayoutParams(params);
            circleProgressBar.setColorSchemeColors(progress_colors);
            circleProgressBar.setProgressStokeWidth(progressStokeWidth);
            circleProgressBar.setShowArrow(isShowArrow);
            circleProgressBar.setShowProgressText(textType == 0);
            circleProgressBar.setTextColor(progressTextColor);
            circleProgressBar.setProgress(progressValue);
            circleProgressBar.setMax(progressValueMax);
            circleProgressBar.setCircleBackgroundEnabled(isShowProgressBg);
            circleProgressBar.setProgressBackGroundColor(this.progressBg);
            addView(circleProgressBar);
        }
        hintTextView = new TextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        hintTextView.setGravity(Gravity.CENTER);
        hintTextView.setPadding(0, 0, 0, DPUtil.dip2px(5));
        hintTextView.setLayoutParams(lp);
        hintTextView.setTextColor(hintTextColor);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        hintTextView.setText(hintTextContent);
        addView(hintTextView);
    }

    @Override
    public void onComplete(MaterialRefreshLayout view) {
        if (materialWaveView != null)
            materialWaveView.onComplete(view);
        // Translation is reset to 0. With scaling on, the bar collapses to scale 0 until the next
        // pull grows it; otherwise it stays at full size.
        if (circleProgressBar != null && showCircleProgressBar) {
            circleProgressBar.onComplete(view);
            ViewCompat.setTranslationY(circleProgressBar, 0);
            if (progressCanScale) {
                ViewCompat.setScaleX(circleProgressBar, 0);
                ViewCompat.setScaleY(circleProgressBar, 0);
            } else {
                ViewCompat.setScaleX(circleProgressBar, 1);
                ViewCompat.setScaleY(circleProgressBar, 1);
            }
        }
    }

    @Override
    public void onBegin(MaterialRefreshLayout view) {
        if (materialWaveView != null)
            materialWaveView.onBegin(view);
        if (circleProgressBar != null && showCircleProgressBar) {
            // A near-zero scale starts the bar almost hidden so the pull can grow it. Without
            // scaling, the bar stays at full size.
            if (progressCanScale) {
                ViewCompat.setScaleX(circleProgressBar, 0.001f);
                ViewCompat.setScaleY(circleProgressBar, 0.001f);
            } else {
                ViewCompat.setScaleX(circleProgressBar, 1);
                ViewCompat.setScaleY(circleProgressBar, 1);
            }
            circleProgressBar.onBegin(view);
        }
    }

    @Override
    public void onPull(MaterialRefreshLayout view, float fraction) {
        if (materialWaveView != null)
            materialWaveView.onPull(view, fraction);
        if (circleProgressBar != null && showCircleProgressBar) {
            circleProgressBar.onPull(view, fraction);
            // This one value drives the alpha in every case but drives the scale only when scaling
            // is on, so the bar fades in even at a fixed size.
            float scale = CommonUtil.limitValue(1f, fraction);
            if (progressCanScale) {
                ViewCompat.setScaleX(circleProgressBar, scale);
                ViewCompat.setScaleY(circleProgressBar, scale);
            } else {
                ViewCompat.setScaleX(circleProgressBar, 1);
                ViewCompat.setScaleY(circleProgressBar, 1);
            }
            ViewCompat.setAlpha(circleProgressBar, scale);
        }
    }

    /**
     * No header change happens on release. The wave view and the progress bar get no release call
     * from here.
     */
    @Override
    public void onRelease(MaterialRefreshLayout view, float fraction) {

    }

    @Override
    public void onRefreshing(MaterialRefreshLayout view) {
        if (materialWaveView != null)
            materialWaveView.onRefreshing(view);
        // Full scale and opacity are forced first, so any partial pull state is cleared before the
        // bar's own refreshing handling runs.
        if (circleProgressBar != null && showCircleProgressBar) {
            ViewCompat.setScaleX(circleProgressBar, 1);
            ViewCompat.setScaleY(circleProgressBar, 1);
            ViewCompat.setAlpha(circleProgressBar, 1);
            circleProgressBar.onRefreshing(view);
        }
    }

    /**
     * If the resources cannot be read, returns 0 after logging, which makes setAdBmp size the ad
     * at 0 by 0.
     */
    public static int getScreenWidthInPixels(Context context) {
        try {
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            return metrics.widthPixels;
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        }

    }
}
