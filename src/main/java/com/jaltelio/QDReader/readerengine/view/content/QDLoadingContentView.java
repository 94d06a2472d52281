/*
 * A content page that shows only a loading state: drawBody asks the inherited render helper to
 * draw the loading screen with the current page item's chapter name, or an empty name when there
 * is no page item, using the draw-state manager's loading paint.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

public class QDLoadingContentView extends QDBaseContentView{
    public QDLoadingContentView(Context context, int screenWidth, int screenHeight, QDDrawStateManager drawStateManager) {
        super(context, screenWidth, screenHeight, drawStateManager);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        String chapterName = "";
        if(mPageItem!=null){
            chapterName = mPageItem.getChapterName();
        }
        mRenderHelper.drawLoading(canvas,chapterName,mHeight,mWidth,mDrawStateManager.getPaintLoading());
    }

    @Override
    public void onDestroy() {
        //keep for override
    }
}
