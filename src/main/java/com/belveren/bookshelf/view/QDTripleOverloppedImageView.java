/*
 * Shows three book covers as an overlapping fan: a full-size cover in front, with two shorter
 * covers at 0.8 alpha showing to its left and right. The child ImageViews are created lazily by
 * initArrays on the first setter call. Because of that, setImageWH, setAlignBottom and
 * setAlignMiddle only change the layout when called before that first call; later calls update the
 * fields but not the views. Cover setters load remote images by book id through Glide, while
 * default setters use local drawable resources. Night mode dims the whole group, checked in the
 * constructor and again from applySkin.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;

import skin.support.widget.SkinCompatSupportable;

public class QDTripleOverloppedImageView extends RelativeLayout implements SkinCompatSupportable {
    private Context mContext;
    private ImageView[] mImageViews;
    /**
     * Divisor for the side covers' top margin: 2 splits their height difference evenly so they sit
     * vertically centred, 1 puts it all on top so bottoms align. It is read only while initArrays
     * builds the views.
     */
    private int mGravityType = 2;
    private int mImgWidth;
    private int mImgHeight;
    /**
     * These margins are scratch values written per child inside initArrays; afterwards they hold
     * the last child's margins.
     */
    private int mMarginLeft;
    private int mMarginTop;

    public QDTripleOverloppedImageView(Context context) {
        this(context, null);
    }


    public QDTripleOverloppedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setImageWH(mContext.getResources().getDimensionPixelSize(R.dimen.xlength_36),
                mContext.getResources().getDimensionPixelSize(R.dimen.xlength_48));
        checkNight();
    }

    private void checkNight() {
        // A setting value of 1 means night mode; this alpha applies to the whole group, on top of
        // the children's own alpha.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }

    private void initArrays() {
        // Builds the children only once; every public setter calls this first, so mImageViews is
        // filled before any index is used.
        if (mImageViews == null || mImageViews.length < 3) {
            mImageViews = new ImageView[3];
            int ten_PX = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_8);
            int twenty_PX = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_16);
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(getContext());
                int width = 0;
                int height = 0;
                mImageViews[i] = imageView;
                mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {
                    mMarginLeft = 0;
                    mMarginTop = ten_PX / mGravityType;
                    // Side covers keep the front cover's aspect ratio but are ten_PX shorter;
                    // multiplying before dividing limits integer truncation. E.g. with mImgWidth
                    // 90, mImgHeight 120 and ten_PX 20: width = 100*90/120 = 75, height = 100.
                    width = (mImgHeight - ten_PX) * mImgWidth / mImgHeight;
                    height = mImgHeight - ten_PX;
                    mImageViews[i].setAlpha(0.8f);
                } else if (i == 1) {
                    //上端中心对齐
                    mMarginTop = (ten_PX / mGravityType);
                    width = (mImgHeight - ten_PX) * (mImgWidth) / mImgHeight;
                    // Puts this cover's right edge twenty_PX past the front cover's right edge:
                    // with the numbers above and twenty_PX 40, marginLeft = 90+80-75 = 95, right
                    // edge 170, versus the front edge at 40+90 = 130.
                    mMarginLeft = mImgWidth + twenty_PX * 2 - width;
                    height = mImgHeight - ten_PX;
                    mImageViews[i].setAlpha(0.8f);
                } else {
                    //中心靠左
                    mMarginLeft = twenty_PX;
                    mMarginTop = 0;
                    width = mImgWidth;
                    height = mImgHeight;
                }
                LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.setMargins(mMarginLeft, mMarginTop, 0, 0);
                // Children are added in index order, so index 2, the full-size cover, is drawn
                // last and overlaps both sides.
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
        // Index 2 is the front, centre slot and index 1 the right slot; the cover and background
        // setters use the same mapping.
        mImageViews[2].setImageResource(middle);
    }

    public void setDefaultRightImage(int right) {
        initArrays();
        mImageViews[1].setImageResource(right);
    }

    public void setBookCover(long left, long middle, long right) {
        initArrays();
        setLeftBookCover(left);
        setMiddleBookCover(middle);
        setRightBookCover(right);
    }

    public void setLeftBookCover(long bookId) {
        initArrays();
        // Resets the backgrounds of all three covers, so setBookCover applies them three times.
        setBgDrawable();
        // Passes R.drawable.defaultcover for both trailing drawable arguments of the loader.
        GlideLoaderUtil.load(mImageViews[0], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    public void setMiddleBookCover(long bookId) {
        initArrays();
        setBgDrawable();
        GlideLoaderUtil.load(mImageViews[2], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
    }

    public void setRightBookCover(long bookId) {
        initArrays();
        setBgDrawable();
        GlideLoaderUtil.load(mImageViews[1], BookApi.getCoverImageUrl(bookId), R.drawable.defaultcover, R.drawable.defaultcover);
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
        mImageViews[2].setBackgroundResource(R.drawable.book_cover_bg);
    }

    private void setRightBackground() {
        mImageViews[1].setBackgroundResource(R.drawable.book_cover_bg);
    }

    /**
     * Align bottom
     */
    public void setAlignBottom() {
        // Takes effect only if set before the first setter builds the children.
        mGravityType = 1;
    }

    /**
     * Align middle
     */
    public void setAlignMiddle() {
        mGravityType = 2;
    }

    public void setImageWH(int width, int height) {
        mImgWidth = width;
        mImgHeight = height;
    }

    @Override
    public void applySkin() {
        // Re-evaluates the night dimming whenever the skin library signals a skin change.
        checkNight();
    }
}
