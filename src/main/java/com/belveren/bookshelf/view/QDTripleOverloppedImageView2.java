/*
 * Shows three book covers stacked in a cascade: each later cover is smaller and shifted right and
 * down, so the left cover sits in front and the others recede behind it. Sizes and offsets are
 * fixed dp values converted by DpUtil, so there is no size or alignment setter. Children are built
 * lazily on the first setter call. Default setters take drawable resources, and cover setters load
 * images by book id through Glide. Night mode halves the group's alpha at construction and on each
 * skin change.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatSupportable;

public class QDTripleOverloppedImageView2 extends RelativeLayout implements SkinCompatSupportable {
    private Context mContext;
    private ImageView[] mImageViews;

    public QDTripleOverloppedImageView2(Context context) {
        this(context, null);
    }


    public QDTripleOverloppedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        checkNight();
    }

    private void checkNight() {
        // A setting value of 1 means night mode; the half alpha dims the group and every child
        // with it.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }

    private void initArrays() {
        // Runs only once; every public setter calls it first, so the array is filled before any
        // index is used.
        if (mImageViews == null || mImageViews.length < 3) {
            mImageViews = new ImageView[3];
            // Builds from back to front: index 2 is added first and index 0 last, so the left,
            // largest cover is drawn on top of the other two.
            for (int i = 2; i >= 0; i--) {
                ImageView imageView = new ImageView(getContext());
                int width = 0;
                int height = 0;
                int marginLeft = 0;
                int marginTop = 0;
                mImageViews[i] = imageView;
                mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {
                    // Each step shrinks the cover by 6×8 dp, keeping a 3:4 ratio, and shifts it 16
                    // dp right and 4 dp down. The bottoms land at 68, 64 and 60 dp and the right
                    // edges at 51, 61 and 71 dp.
                    width = DpUtil.dp2px(51f);
                    height = DpUtil.dp2px(68f);
                    marginLeft = 0;
                    marginTop = 0;
                } else if (i == 1) {
                    width = DpUtil.dp2px(45f);
                    height = DpUtil.dp2px(60f);
                    marginLeft = DpUtil.dp2px(16f);
                    marginTop = DpUtil.dp2px(4f);
                } else {
                    width = DpUtil.dp2px(39f);
                    height = DpUtil.dp2px(52f);
                    marginLeft = DpUtil.dp2px(32f);
                    marginTop = DpUtil.dp2px(8f);
                }
                LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                addView(mImageViews[i], layoutParams);
            }
        }
    }

    public void setDefaultImage(int left, int middle, int right) {
        initArrays();
        setDefaultLeftImage(left);
        setDefaultMiddleImage(middle);
        setDefaultRightImage(right);
    }

    public void setDefaultLeftImage(int left) {
        initArrays();
        mImageViews[0].setImageResource(left);
    }

    public void setDefaultMiddleImage(int middle) {
        initArrays();
        // Here the indices run left to right: 0 left, 1 middle, 2 right, matching the cover and
        // background setters.
        mImageViews[1].setImageResource(middle);
    }

    public void setDefaultRightImage(int right) {
        initArrays();
        mImageViews[2].setImageResource(right);
    }

    public void setBookCover(long left, long middle, long right) {
        initArrays();
        setLeftBookCover(left);
        setMiddleBookCover(middle);
        setRightBookCover(right);
    }

    public void setLeftBookCover(long bookId) {
        initArrays();
        // Resets the backgrounds of all three covers, not only this one, so setBookCover sets them
        // three times.
        setBgDrawable();
        // Passes R.drawable.defaultcover for both trailing drawable arguments of the loader.
        GlideLoaderUtil.load(mImageViews[0], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    public void setMiddleBookCover(long bookId) {
        initArrays();
        setBgDrawable();
        GlideLoaderUtil.load(mImageViews[1], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    public void setRightBookCover(long bookId) {
        initArrays();
        setBgDrawable();
        GlideLoaderUtil.load(mImageViews[2], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    public void setBgDrawable() {
        initArrays();
        setLeftBackground();
        setMiddleBackground();
        setRightBackground();
    }

    private void setLeftBackground() {
        mImageViews[0].setBackgroundResource(R.drawable.book_cover_bg);
    }

    private void setMiddleBackground() {
        mImageViews[1].setBackgroundResource(R.drawable.book_cover_bg);
    }

    private void setRightBackground() {
        mImageViews[2].setBackgroundResource(R.drawable.book_cover_bg);
    }

    @Override
    public void applySkin() {
        // Re-evaluates the night dimming whenever the skin library signals a skin change.
        checkNight();
    }
}
