/*
 * Draws the unread message and red-packet count badge through QDRenderHelper, and keeps the centre
 * of the rectangle the helper returns so that callers can read it through getCenterX and
 * getCenterY after a draw. Setting the counts invalidates the view at once; setting the margins
 * only stores them.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDRenderHelper;

/**
 * 消息红包
 */
public class QDHongBaoMsgView extends View
{
    private int mScreenWidth;
    /**
     * 消息数量
     */
    private int mUnReadMsgCount;
    /**
     * 红包数量
     */
    private int mUnReadHongBaoCount;
    private float mMarginRight;
    private float mMarginTop;

    private QDRenderHelper mRenderHelper;
    private int mCenterX;
    private int mCenterY;
    private boolean mIsCanDraw = true;

    public QDHongBaoMsgView(Context context, int width, QDDrawStateManager drawStateManager){
        super(context);
        mScreenWidth = width;
        mRenderHelper = new QDRenderHelper(drawStateManager,false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHongBaoMsg(canvas);
    }

    /**
     * 绘制消息红包
     * @param canvas
     */
    private void drawHongBaoMsg(Canvas canvas){
        if(!mIsCanDraw)
            return;

        // The margins are truncated to int before they are passed to the helper.
        Rect rect = mRenderHelper.drawHongBaoMsg(canvas,mScreenWidth,(int)mMarginRight,(int)mMarginTop,mUnReadMsgCount,mUnReadHongBaoCount);
        // A null rect leaves the previous centre in place; until the first non-null result both
        // centres are 0.
        if (rect != null){
            mCenterX = rect.centerX();
            mCenterY = rect.centerY();
        }
    }

    public void setHongBaoMsgCount(int unReadMsgCount,int unReadHongBaoCount){
        mUnReadMsgCount = unReadMsgCount;
        mUnReadHongBaoCount = unReadHongBaoCount;
        // Only the count setter triggers a redraw, so margins should be set before the counts to
        // take effect in that redraw.
        invalidate();
    }

    public void setMarginTop(float marginTop){
        mMarginTop = marginTop;
    }

    public void setMarginRight(float marginRight){
        mMarginRight = marginRight;
    }

    public int getCenterX(){
        return mCenterX;
    }

    public int getCenterY(){
        return mCenterY;
    }

}
