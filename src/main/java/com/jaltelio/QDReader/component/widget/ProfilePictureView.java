/*
 * Shows an avatar image with a decoration frame image stacked over it inside one frame layout,
 * with both images loaded through the Glide helpers. The constructor reads the styled attributes
 * and adds the avatar child first and the full-size frame child second, so the frame draws on top.
 * The avatar either keeps a fixed size from attributes, or onMeasure sizes it as a fraction of the
 * container (or the container from it). setProfilePicture loads a circle-cropped avatar.
 * setProfilePictureFrame records and loads or clears the overlay, skipping the load when the
 * hosting activity is already destroyed.
 */
package com.jaltelio.QDReader.component.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.widget.SkinCompatSupportable;

public class ProfilePictureView extends FrameLayout implements SkinCompatSupportable {
    private static final int SHAPE_CIRCLE = 0;
    /**
     * Finds any run of non-whitespace characters containing a question mark; parseSuffix uses a
     * match to decide whether the last path segment carries a query string to strip.
     */
    static final Pattern pattern = Pattern.compile("\\S*[?]\\S*");

    private float mProfileRatio;
    private long mProfileFrameId;
    private String mProfileUrl;
    private String mProfileFrameUrl;
    private int mProfileWidth;
    private int mProfileHeight;
    private int mProfileFixedWidth;
    private int mProfileFixedHeight;
    private boolean hasFixedSize;
    private boolean isAnimationAble;
    private int mProfileShape;

    private ImageView mProfileImageView;
    private ImageView mProfileFrameImageView;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProfilePictureView, defStyle, R.style.ProfileStyle);

        // Avatar-to-container size ratio, read with base and parent base of 1 and defaulting to
        // 0.65. For example, a 100px container gives a 65px avatar.
        mProfileRatio = array.getFraction(R.styleable.ProfilePictureView_profile_ratio, 1, 1, 0.65f);

        // A value of -1 marks a dimension as unset; each pair counts only when both of its values
        // are zero or more.
        mProfileFixedWidth = array.getDimensionPixelSize(R.styleable.ProfilePictureView_profile_fixed_width, -1);
        mProfileFixedHeight = array.getDimensionPixelSize(R.styleable.ProfilePictureView_profile_fixed_height, -1);
        mProfileWidth = array.getDimensionPixelSize(R.styleable.ProfilePictureView_profile_width, -1);
        mProfileHeight = array.getDimensionPixelSize(R.styleable.ProfilePictureView_profile_height, -1);
        isAnimationAble = array.getBoolean(R.styleable.ProfilePictureView_profile_animation_able, true);
        mProfileShape = array.getInt(R.styleable.ProfilePictureView_profile_shape, SHAPE_CIRCLE);
        Drawable foreground = array.getDrawable(R.styleable.ProfilePictureView_profile_foreground);
        array.recycle();

        LayoutParams params;

        mProfileImageView = new ImageView(context);
        // Both fixed dimensions must be set; the avatar then keeps these layout params and
        // onMeasure leaves it alone.
        if (mProfileFixedWidth >= 0 && mProfileFixedHeight >= 0) {
            params = new LayoutParams(mProfileFixedWidth, mProfileFixedHeight);
            hasFixedSize = true;
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // The placeholder stays visible until setProfilePicture loads a picture.
        mProfileImageView.setImageResource(R.drawable.default_avatar);
        addView(mProfileImageView, params);

        mProfileFrameImageView = new ImageView(context);
        addView(mProfileFrameImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // View.setForeground is only available from API 23, so the foreground attribute has no
        // effect on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (foreground != null) {
                mProfileImageView.setForeground(foreground);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures both children from their layout params first; the branches below
        // then re-measure only the avatar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!hasFixedSize) {
            // With an explicit avatar size, the avatar is measured at exactly those pixels and the
            // container's dimensions are derived by dividing by the ratio. For example, 65 x 65 at
            // 0.65 gives 100 x 100.
            if (mProfileWidth >= 0 && mProfileHeight >= 0) {
                measureChild(mProfileImageView,
                        MeasureSpec.makeMeasureSpec(mProfileWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mProfileHeight, MeasureSpec.EXACTLY));
                setMeasuredDimension(
                        MeasureSpec.makeMeasureSpec((int) (mProfileWidth / mProfileRatio), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (mProfileHeight / mProfileRatio), MeasureSpec.EXACTLY));
            } else {
                // Only the size part of each parent spec is used, whatever its mode. For example,
                // 200 x 200 at 0.65 measures the avatar at 130 x 130, centred by its gravity.
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);

                measureChild(mProfileImageView,
                        MeasureSpec.makeMeasureSpec((int) (w * mProfileRatio), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (h * mProfileRatio), MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Uses frame id 0 when the caller has none.
     */
    public void setProfilePictureFrame(String profileFrameUrl) {
        setProfilePictureFrame(0, profileFrameUrl, false);
    }

    public void setProfilePictureFrame(long profileFrameId, String profileFrameUrl) {
        setProfilePictureFrame(profileFrameId, profileFrameUrl, false);
    }

    void setProfilePictureFrame(long profileFrameId, String profileFrameUrl, boolean refresh) {
        // The id and URL are stored before the destroyed-activity check, so the fields hold the
        // latest request even when no load happens.
        mProfileFrameId = profileFrameId;
        mProfileFrameUrl = profileFrameUrl;

        // Activity.isDestroyed exists from API 17; on older versions, or for a non-activity
        // context, the load goes ahead unchecked.
        if (mProfileFrameImageView.getContext() instanceof Activity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) mProfileFrameImageView.getContext()).isDestroyed()) {
                return;
            }
        }
        // A null or empty URL removes whatever frame is currently shown.
        if (TextUtils.isEmpty(profileFrameUrl)) {
            GlideImageLoader.clearView(mProfileFrameImageView);
            return;
        }

        // Animation follows the profile_animation_able attribute, which defaults to true.
        GlideLoaderUtil.load(mProfileFrameImageView,
                profileFrameUrl,
                0, 0, 0, isAnimationAble);
    }

    public void setProfilePicture(String profileUrl) {
        mProfileUrl = profileUrl;

        // Passes the default avatar for both drawable arguments.
        GlideLoaderUtil.loadCropCircle(mProfileImageView, mProfileUrl, R.drawable.default_avatar, R.drawable.default_avatar);
    }

    @Override
    public void applySkin() {
    }

    /**
     * Returns the file extension of the last path segment, ignoring any query string.
     */
    private static String parseSuffix(String url) {
        // For example, ".../img/a.png?x=1" gives last segment "a.png?x=1", which the match splits
        // to "a.png" and then to "png".
        Matcher matcher = pattern.matcher(url);
        String[] split = url.toString().split("/");
        String fileName = split[split.length - 1];
        if (matcher.find()) {
            return fileName.split("\\?")[0].split("\\.")[1];
        } else {
            return fileName.split("\\.")[1];
        }
    }
}
