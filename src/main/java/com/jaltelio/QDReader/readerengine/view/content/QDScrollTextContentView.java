/*
 * Draws scroll-mode reading content by delegating to the inherited mRenderHelper. The background
 * is prepared once from the whole mPageItems list, then each page item is drawn in list order
 * through the same helper.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

/**
 * 绘制文本
 */
public class QDScrollTextContentView extends QDBaseContentView {

    public QDScrollTextContentView(Context context, int width, int height, QDDrawStateManager drawStateManager) {
        super(context, width, height, drawStateManager);
    }

    @Override
    protected void drawBG(Canvas canvas) {
        mRenderHelper.prepareAndDrawScrollBodyBackground(canvas, mPageItems);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        // With no draw state manager nothing is drawn, even if page items are present.
        if (mDrawStateManager == null) {
            return;
        }

        if (mPageItems != null) {
            for (int i = 0; i < mPageItems.size(); i++) {
                QDRichPageItem richPageItem = mPageItems.get(i);

                drawPager(canvas, richPageItem);
            }
        }
    }

    private void drawPager(Canvas canvas, QDRichPageItem richPageItem) {
        // Null entries in the page list are skipped, not treated as an error.
        if(richPageItem == null) {
            return;
        }

        // The helper draws whichever item was set last, so setPageItem must come first; otherwise
        // the previous page would be drawn again. In the slot where QDTextContentView passes
        // mIsStartTTS, this passes false.
        mRenderHelper.setPageItem(richPageItem);
        mRenderHelper.drawBody(canvas, mWidth, false, true, mIsPublication);
    }
}
