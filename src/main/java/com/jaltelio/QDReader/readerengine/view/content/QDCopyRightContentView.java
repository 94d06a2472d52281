package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookCopyrightItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDCopyrightDrawHelper;

public class QDCopyRightContentView extends QDBaseContentView {

    /**
     * Assigned in init() while the super constructor runs; these fields have no initializers, so
     * Java does not reset them afterwards.
     */
    private Paint mPaintCopyright;
    private QDCopyrightDrawHelper mCopyrightDrawHelper;
    private Bitmap mCoverBitmap;
    private Bitmap mGrayBitmap;

    public QDCopyRightContentView(Context context, int width, int height, QDDrawStateManager drawStateManager) {
        super(context, width, height, drawStateManager);
    }

    @Override
    protected void init() {
        super.init();
        this.mPaintCopyright = mDrawStateManager.getPaintCopyright();
        this.mCopyrightDrawHelper = new QDCopyrightDrawHelper(getContext(), mWidth, mHeight,
                mPaintCopyright, mDrawStateManager);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        if (this.mCopyrightDrawHelper != null) {
            // Colors are refreshed on every draw so theme changes apply without rebuilding the
            // helper.
            this.mCopyrightDrawHelper.setColor(mDrawStateManager.getTextColor(), mDrawStateManager.getBottomPaintColor());
        }
        int settingScreenOrientation = QDReaderUserSetting.getInstance().getSettingScreenOrientation();
        // A setting value of 1 is treated as portrait.
        boolean isPortrait = settingScreenOrientation == 1;

        try {
            // The copy is built lazily on the first draw after a new cover and is reused until
            // setCoverBitmap or onDestroy recycles it.
            if (this.mCoverBitmap != null && (this.mGrayBitmap == null || this.mGrayBitmap.isRecycled())) {
                this.mGrayBitmap = this.mCoverBitmap.copy(Bitmap.Config.RGB_565, false);
            }
        } catch (Exception ignored) {
            Logger.exception(ignored);
        }


        Bitmap coverZoomBitmap = null;
        if (this.mGrayBitmap != null && !this.mGrayBitmap.isRecycled()) {
            coverZoomBitmap = this.mGrayBitmap;
        } else {
            try {
                // Decoded under the key CoverDefault on each draw that lacks a copy; an
                // OutOfMemoryError here means nothing is drawn.
                coverZoomBitmap = QDBitmapFactory.decodeResource(this.getResources(), "CoverDefault", R.drawable.defaultcover);
            } catch (OutOfMemoryError ignored) {
                Logger.exception(ignored);
            }
        }
        if (coverZoomBitmap != null && !coverZoomBitmap.isRecycled()) {
            try {
                this.mCopyrightDrawHelper.drawCopyright(canvas, coverZoomBitmap, isPortrait);
            } catch (Exception | OutOfMemoryError ignored) {
                Logger.exception(ignored);
            }
        }
    }

    public void setCopyRightItem(QDBookCopyrightItem copyRightItem) {
        // A null item is ignored, and the previous one stays.
        if (copyRightItem != null) {
            mCopyrightDrawHelper.setCopyrightItem(copyRightItem);
        }
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        // Only a different bitmap invalidates the cached copy; this class never recycles the
        // supplied cover, so the caller keeps ownership of it.
        if (this.mCoverBitmap != coverBitmap) {
            this.mCoverBitmap = coverBitmap;
            this.recycleBitmap(this.mGrayBitmap);
            this.mGrayBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        // The copy is recycled before the base cleanup runs.
        this.recycleBitmap(this.mGrayBitmap);

        super.onDestroy();
    }
}
