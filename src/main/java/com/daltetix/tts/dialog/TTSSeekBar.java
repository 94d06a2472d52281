/*
 * Draws a horizontal track with evenly spaced ticks and a round thumb, and snaps the thumb to the
 * nearest tick when the finger lifts. layout() derives the track ends and the tick spacing from
 * the view width, so positions are valid only after layout. onTouchEvent moves the thumb freely
 * while dragging; on release it calls turntoLevel and then passes the resulting level to the
 * listener. With the default mCount of 8 there are nine positions, levels 0 to 8.
 */
package com.daltetix.tts.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.tts.listener.OnSeekBarChangeListener;

public class TTSSeekBar extends View {

    /**
     * Current snapped position, from 0 to mCount. It starts at 4, the middle tick.
     */
    private int mLevel;
    private Paint mPaint;
    /**
     * Pixel x of the first and last tick. mRx is the thumb centre and mChangex is the spacing
     * between ticks.
     */
    private float mStartx,mEndx;
    private int mLineColor = 0xffc6c1c8;
    private int mCircleColor= 0xff78757a;
    private float mRadious;
    /**
     * Number of intervals. onDraw draws mCount ticks from mStartx, plus one more at mEndx.
     */
    private int mCount=8;
    private float mRx;
    private float mChangex;
    private OnSeekBarChangeListener mListener;

    public TTSSeekBar(Context context) {
        super(context);
        initView();
    }

    public TTSSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TTSSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void initView(){
        mPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(dip2px(getContext(),1));
        mRadious =dip2px(getContext(),7.5f);
        //默认设置到中间
        mLevel = 4;
        boolean isNight = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
        mLineColor = isNight ? 0xff4a4a4a : 0xffc6c1c8;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // The ends are inset by the thumb radius plus 2dp so the circle fits. Example at density 2
        // and width 440px: radius 15 and inset 4 give mStartx 19 and mEndx 421. mChangex is
        // (440-30-8)/8 = 50.25, so mStartx + 8*mChangex lands on mEndx.
        mStartx = mRadious + dip2px(getContext(),2);
        mEndx = getWidth() - mRadious - dip2px(getContext(),2);
        mChangex  = (getWidth()-2*mRadious- dip2px(getContext(),4))/mCount;
        // Places the thumb from mLevel on each layout, so a level set before layout is drawn
        // correctly once the sizes are known.
        mRx=mStartx + mLevel*mChangex;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mLineColor);
        canvas.drawLine( mStartx,getHeight()/2,mEndx,getHeight()/2,mPaint);

        for(int i=0;i<mCount;i++){
            canvas.drawLine(mStartx+mChangex*i,getHeight()/2-dip2px(getContext(),2.5f),mStartx+mChangex*i,getHeight()/2+dip2px(getContext(),2.5f),mPaint);
        }
        canvas.drawLine( mEndx,getHeight()/2-dip2px(getContext(),2.5f),mEndx,getHeight()/2+dip2px(getContext(),2.5f),mPaint);

        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mRx,getHeight()/2,mRadious,mPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Down and move clamp the thumb to the track and redraw, without changing mLevel
                // or notifying.
                mRx = event.getX();
                if(mRx < mStartx)
                    mRx = mStartx;
                else if(mRx > mEndx)
                    mRx = mEndx;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mRx = event.getX();
                if(mRx < mStartx)
                    mRx = mStartx;
                else if(mRx > mEndx)
                    mRx = mEndx;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both snap and report, so a cancelled gesture still commits
                // the nearest level.
                mRx = turntoLevel(mRx);
                invalidate();
                notifySeekBarUp();
                break;

        }
        return true;
    }

    public void setLineColor(int color){
        mLineColor = getResources().getColor(color);
        mPaint.setColor(mLineColor);
    }

    public void setCircleColor(int color){
        mCircleColor=getResources().getColor(color);
        mPaint.setColor(mCircleColor);
    }

    /**
     * The count is only stored here; the spacing picks it up at the next layout().
     */
    public void setCount(int count){
        this.mCount = count;
    }


    /**
     * Divides the offset by the spacing and rounds half up to the nearer tick, updating mLevel and
     * mRx. Example with mStartx 20 and mChangex 50: rx 140 gives level 2 with remainder 20 < 25,
     * so the thumb goes to 120. rx 150 gives remainder 30, so level 3 and the thumb goes to 170.
     */
    public float turntoLevel(float rx){
        float start = mStartx;
        float change = mChangex;
        int level=(int)((rx - start)/change);
       int remain = (int)((rx- start)%change);
        if(remain < change/2){
            mRx = start+level*change;
            mLevel = level;
        }else{
            level = level+1;
            mRx = start+level*change;
            if(level==9){
                mRx=mEndx;
            }
            mLevel = level;
        }
        return mRx;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }



    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener){
        this.mListener = listener;
    }


    public void notifySeekBarUp(){
        if(mListener==null)
            return;
        mListener.onStopTrackingTouch(TTSSeekBar.this,mLevel);

    }

    /**
     * Neither notifies the listener nor clamps the level. The thumb position uses the spacing from
     * the last layout.
     */
    public void setLevel(int level){
        this.mLevel = level;
        this.mRx = mStartx + mLevel*mChangex;
        invalidate();
    }

    public int getLevel(){
        return this.mLevel;
    }



}
