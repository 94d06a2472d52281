/*
 * Draws paged-mode text by having the inherited mRenderHelper render the current page with the
 * mIsStartTTS flag passed through. onDestroy adds nothing beyond the base class.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

/**
 * 绘制文本
 */
public class QDTextContentView extends QDBaseContentView {

    public QDTextContentView(Context context, int width, int height, QDDrawStateManager drawStateManager) {
        super(context, width, height, drawStateManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void drawBody(Canvas canvas) {
        mRenderHelper.drawBody(canvas, mWidth, mIsStartTTS, false, mIsPublication);
    }
}
