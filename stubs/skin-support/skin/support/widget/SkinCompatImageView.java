// Stand-in for the skin-support library (skin.support), which no registry serves: an ImageView whose background
// and image follow the skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    private int mSrcResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        mSrcResId = SkinCompatHelper.resourceId(context, attrs, defStyleAttr, androidx.appcompat.R.attr.srcCompat);
        if (mSrcResId == SkinCompatHelper.INVALID_ID) {
            mSrcResId = SkinCompatHelper.resourceId(context, attrs, defStyleAttr, android.R.attr.src);
        }
        if (SkinCompatHelper.skinned()) {
            applySrc();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        mSrcResId = resId;
        super.setImageResource(resId);
        if (mBackgroundTintHelper != null && SkinCompatHelper.skinned()) {
            applySrc();
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
        applySrc();
    }

    private void applySrc() {
        if (mSrcResId != SkinCompatHelper.INVALID_ID) {
            setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), mSrcResId));
        }
    }
}
