/*
 * Renders one tab of a bottom bar: a title, an icon that swaps between normal and selected images,
 * a dot or number badge, and an award marker. Callers set the icon either from drawable ids
 * through setImageResource or from asset or content URIs through setImagePath. Both setters store
 * the data, clear the cached bitmaps and call refreshUI, which setSelected also calls. refreshUI
 * picks the image source from the selection state: a resource id, a bitmap decoded through open,
 * or, for a selected path-based icon under theme id "-1", a WebP loaded by Glide over a
 * placeholder decoded once from assets.
 */
package com.daltetix.pages.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.view.support.QDAppCompatImageView;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.io.IOException;
import java.io.InputStream;

public class MainBottomItemView extends RelativeLayout {
    private TextView mTitle;
    private TextView mtxRedHot;
    private QDAppCompatImageView mRedDot;
    private QDAppCompatImageView mWelfareAward;
    private QDAppCompatImageView mIcon;
    private QDAppCompatImageView mIconWebp;
    /**
     * Drawable ids used when no path is set; setImagePath zeroes both so refreshUI takes the path
     * branches instead.
     */
    private int mResourceId;
    private int mSelectedResourceId;
    /**
     * Icon size in pixels as given by the callers; refreshUI applies it only when both values are
     * non-zero.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Decoded icons kept across refreshUI calls and rebuilt only when null or recycled; both
     * setters null them so the next refresh decodes the new source.
     */
    public Bitmap mIconBitmap;
    public Bitmap mSelectIconBitMap;
    public String mTilteName;
    private boolean isSelected = false;
    private String mResourcePath;
    private String mSelectedResourcePath;
    /**
     * Placeholder for the WebP load, decoded from assets on the first displayWebP call and then
     * kept for the life of this view.
     */
    private Drawable cacheDrawable;

    public MainBottomItemView(Context context) {
        super(context);
        initView();
    }

    public MainBottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainBottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Inflates with attachToRoot true, so the children become children of this view and
     * findViewById finds them directly.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_main_bottom_bar, this, true);
        mIcon = findViewById(R.id.icon);
        mIconWebp = findViewById(R.id.icon_webp);
        mTitle = findViewById(R.id.title);
        mRedDot = findViewById(R.id.red_hot);
        mWelfareAward = findViewById(R.id.welfare_award);
        mtxRedHot = findViewById(R.id.tx_red_hot);
    }


    /**
     * Can be called repeatedly; decoded bitmaps are reused rather than decoded again on each call.
     */
    public void refreshUI() {
        // One params object is given to both icon views so they stay the same size; a 0 width or
        // height keeps the layout's own size.
        if (mWidth != 0 && mHeight != 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            mIcon.setLayoutParams(params);
            mIconWebp.setLayoutParams(params);
        }

        // Returns before any image work once the hosting activity is gone, so no decoding or Glide
        // load starts for it; the size change above still applies.
        if (ActivityUtil.checkActivityDestroyed(getContext())) {
            return;
        }

        if (!TextUtils.isEmpty(mTilteName)) {
            mTitle.setText(mTilteName);
        }

        // Selected state: path-based icons other than the rocket resource take the WebP or bitmap
        // route, and everything else shows mSelectedResourceId.
        if (isSelected) {
            if (!TextUtils.isEmpty(mSelectedResourcePath) && mResourceId != R.drawable.icon_main_rocket) {
                // Theme id "-1" takes the animated WebP route; any other theme shows a static
                // decoded bitmap.
                if (ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance()).getThemeId().equals("-1"))
                {
                    try {
                        mIconWebp.setVisibility(VISIBLE);
                        mIcon.setVisibility(INVISIBLE);
                        String asset = mResourcePath.replace("file:///android_asset/", "");
                        // Swaps a three-letter extension for webp, e.g. .../home_sel.png gives
                        // .../home_sel.webp; a path shorter than three characters makes substring
                        // throw, and the catch below absorbs it.
                        String url =  mSelectedResourcePath.substring(0, mSelectedResourcePath.length() - 3 ) + "webp";
                        displayWebP(mIconWebp, url, asset);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    mIconWebp.setVisibility(INVISIBLE);
                    mIcon.setVisibility(VISIBLE);
                    if (mSelectIconBitMap == null || mSelectIconBitMap.isRecycled()) {
                        mSelectIconBitMap = getBitmap(mSelectedResourcePath);
                    }
                    if (mSelectIconBitMap != null) {
                        mIcon.setImageBitmap(mSelectIconBitMap);
                    }
                }
            } else {
                mIcon.setImageResource(mSelectedResourceId);

                mIconWebp.setVisibility(INVISIBLE);
                mIcon.setVisibility(VISIBLE);
            }

        } else {
            mIconWebp.setVisibility(INVISIBLE);
            mIcon.setVisibility(VISIBLE);
            // Unselected state: the resource id when no path is set, otherwise the cached or
            // freshly decoded mIconBitmap; a failed decode leaves the current image in place.
            if (TextUtils.isEmpty(mResourcePath)) {
                mIcon.setImageResource(mResourceId);
            } else {
                if (!ActivityUtil.checkActivityDestroyed(getContext())) {
                    if (mIconBitmap == null || mIconBitmap.isRecycled()) {
                        mIconBitmap = getBitmap(mResourcePath);
                    }
                    if (mIconBitmap != null) {
                        mIcon.setImageBitmap(mIconBitmap);
                    }
                }
            }
        }
        // Runs on every refresh, whichever branch ran, after the icon has its image.
        mIcon.checkNight();
    }

    /**
     * Returns null instead of throwing on any failure, whether opening, reading or decoding;
     * callers treat null as keeping the current image. try-with-resources closes the stream.
     */
    private Bitmap getBitmap(String resourcePath) {
        try (InputStream in = open(resourcePath, getContext())) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A path without a scheme gives a null getScheme(), and the resulting exception reaches
     * getBitmap's catch. Other schemes, and file: URIs outside assets, go to the ContentResolver.
     */
    public InputStream open(String resourcePath, Context context) throws IOException {

        Uri uri = Uri.parse(resourcePath);

        if (uri.getScheme().equals("file") &&
                uri.getPath().startsWith("/android_asset/")) {

            String newUri = uri.getPath().replace("/android_asset/", "");
            return context.getAssets().open(newUri);
        }

        return getContext().getContentResolver().openInputStream(uri);
    }


    /**
     * An empty imagePath is ignored. Otherwise the ids are zeroed so refreshUI follows the path
     * branches, and the caches are dropped so the new files get decoded; the title is left as it
     * was.
     */
    public void setImagePath(String imagePath, String selectedImagePath, int w, int h) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        mResourceId = 0;
        mSelectedResourceId = 0;
        this.mResourcePath = imagePath;
        this.mSelectedResourcePath = selectedImagePath;
        mIconBitmap = null;
        mSelectIconBitMap = null;
        mIcon.setAlpha(1f);
        mWidth = w;
        mHeight = h;
        refreshUI();
    }

    /**
     * Keeps its own flag and redraws; super.setSelected is not called, so View's own selected
     * state does not change here.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        refreshUI();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * A resId of 0 is ignored. Paths from an earlier setImagePath stay set, and refreshUI then
     * still prefers them over these ids.
     */
    public void setImageResource(String tilte, int resId, int selectedResId, int w, int h) {
        if (resId == 0) {
            return;
        }
        mWidth = w;
        mHeight = h;
        mResourceId = resId;
        mSelectedResourceId = selectedResId;
        mIconBitmap = null;
        mSelectIconBitMap = null;
        mTilteName = tilte;
        refreshUI();
    }

    /**
     * offset is in dp and becomes a negative left margin with a fixed 4dp top margin, e.g. offset
     * 10 gives dp2px(-10).
     */
    public void setRedDotMarginLeft(int offset) {
        if (mRedDot != null) {
            RelativeLayout.LayoutParams params = (LayoutParams) mRedDot.getLayoutParams();
            params.setMargins(DpUtil.dp2px(-offset), DpUtil.dp2px(4.0f), 0, 0);
        }
    }

    /**
     * num 0 shows the plain dot; otherwise the numbered badge is sized by digit count: 7 shows "7"
     * at 14dp wide, 42 shows "42" at 18dp, and 150 shows "···" at 18dp.
     */
    public void displayRedDot(boolean show, int num) {
        try {
            if (show) {
                if (num == 0) {
                    mRedDot.setVisibility(VISIBLE);
                    mtxRedHot.setVisibility(GONE);
                } else {
                    mRedDot.setVisibility(GONE);
                    mtxRedHot.setVisibility(VISIBLE);

                    String rn = String.valueOf(num);
                    if (rn.length() == 1) {
                        mtxRedHot.setText(rn);
                        ViewGroup.LayoutParams lp = mtxRedHot.getLayoutParams();
                        lp.width = DpUtil.dp2px(14.0f);
                    } else if (rn.length() == 2) {
                        mtxRedHot.setText(rn);
                        ViewGroup.LayoutParams lp = mtxRedHot.getLayoutParams();
                        lp.width = DpUtil.dp2px(18.0f);
                    } else if (rn.length() > 2) {
                        mtxRedHot.setText("···");
                        ViewGroup.LayoutParams lp = mtxRedHot.getLayoutParams();
                        lp.width = DpUtil.dp2px(18.0f);
                    }

                }
            } else {
                mRedDot.setVisibility(GONE);
                mtxRedHot.setVisibility(GONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Uses GONE rather than INVISIBLE, so the hidden marker takes no layout space.
     */
    public void displayAward(boolean show) {
        try {
            if (show) {
                mWelfareAward.setVisibility(VISIBLE);
            } else {
                mWelfareAward.setVisibility(GONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Loads the selected WebP with Glide into imageView and shows the asset drawable as the
     * placeholder while it loads.
     */
    private void displayWebP(ImageView imageView, final String path, String asset) {
        if (cacheDrawable == null) {//缓存占位图，避免重复解码
            cacheDrawable = assets2Drawable(imageView.getContext(), asset);
        }
        Glide.with(imageView.getContext())
                .load(path)
                .addListener(new RequestListener< Drawable>() {
                    // Returning false leaves the failure to Glide's default handling.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning false lets Glide still set the resource on the target; only the
                    // loop count changes, so an animated WebP plays once.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof WebpDrawable) {
                            setLoopCount((WebpDrawable) resource, 1);
                        }
                        return false;
                    }

                    private void setLoopCount(WebpDrawable resource, int i) {
                        resource.setLoopCount(i);
                    }
                }).apply(getRequestOptions(cacheDrawable)).into(imageView);
    }

    /**
     * Caches both source and decoded data on disk and decodes to ARGB_8888 with hardware bitmaps
     * disallowed. The signature is the current time, so each request gets a new cache key. A null
     * drawable means no placeholder.
     */
    private static RequestOptions getRequestOptions(Drawable drawable) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .signature(new ObjectKey(System.currentTimeMillis()));
        if (drawable != null) {
            options.placeholder(drawable);
        }
        options.disallowHardwareConfig();
        return options;
    }

    /**
     * Returns null when the asset can't be opened or Drawable.createFromStream can't decode it;
     * the finally block closes any stream that was opened.
     */
    public static Drawable assets2Drawable(Context context, String path) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = context.getAssets().open(path);
            drawable = Drawable.createFromStream(is, null);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Both badge backgrounds must be GradientDrawable; if the first cast fails, the exception is
     * caught and the plain dot keeps its old color.
     */
    public void setRedDotColor(int color) {
        try {
            GradientDrawable titleBg = (GradientDrawable) mtxRedHot.getBackground();
            titleBg.setColor(color);
            GradientDrawable redBg = (GradientDrawable) mRedDot.getBackground();
            redBg.setColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
