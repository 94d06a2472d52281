/*
 * Image view for the skin library that follows the reader's night setting. When night mode is on,
 * it can halve its alpha and can paint a mask color over itself after drawing. XML attributes
 * switch each behavior on at construction. checkNight copies the setting into mIsNight, and draw
 * only reads that cached flag, so checkNight must run again when the setting changes; applySkin
 * does this.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;

import skin.support.widget.SkinCompatImageView;

//夜间模式下自带遮罩的ImageView封装
public class QDAppCompatImageView extends SkinCompatImageView {

    private boolean mSupportScaleChange;//是否支持亮度
    private boolean mSupportNightMask;//是否支持夜间模式遮罩
    private boolean mIsNight;//是否是夜间模式
    private int mBgColor = 0x80000000;//遮罩颜色

    public QDAppCompatImageView(Context context) {
        this(context, null);
    }

    public QDAppCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDAppCompatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        supportScaleChange(context, attrs);
        checkNight();
    }

    /**
     * With null attrs, both flags keep their field default of false and the default mask color
     * stays. With attrs, scale change defaults to true and the night mask to false.
     */
    private void supportScaleChange(Context context, AttributeSet attributeSet) {
        if(attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.QDAppCompatImageView);
        mSupportScaleChange = typedArray.getBoolean(R.styleable.QDAppCompatImageView_qd_support_scale_change,true);
        mSupportNightMask = typedArray.getBoolean(R.styleable.QDAppCompatImageView_qd_support_night_mask, false);
        mBgColor = typedArray.getColor(R.styleable.QDAppCompatImageView_qd_mask_bg_color, mBgColor);
        typedArray.recycle();
    }

    /**
     * Alpha is only touched when scale change is supported: 0.5 at night and 1.0 otherwise. When
     * it is not supported, whatever alpha was set elsewhere is kept.
     */
    public void checkNight(){
        mIsNight = QDReaderUserSetting.getInstance().getSettingIsNight()==1;
        if(mSupportScaleChange) {
            if(mIsNight) {
                setAlpha(0.5f);
            } else {
                setAlpha(1.0f);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The mask is painted after the normal drawing so that it covers the image rather than
        // being hidden under it.
        super.draw(canvas);
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas) {
        if(mIsNight && mSupportNightMask) {
            canvas.drawColor(mBgColor);
        }
    }

    /**
     * This takes effect on the next checkNight call; the current alpha is left as it is.
     */
    public void setSupportScaleChange(boolean supportScaleChange) {
        this.mSupportScaleChange = supportScaleChange;
    }

    @Override
    public void applySkin() {
        // Refreshes the night flag before the skin library reapplies its resources, so the alpha
        // and mask match the new mode.
        checkNight();
        super.applySkin();
    }
}
