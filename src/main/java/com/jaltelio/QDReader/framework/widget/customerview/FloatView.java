/*
 * Draggable floating view that moves its own window: touch positions in screen coordinates, less
 * the status bar height, are turned into a new window origin and passed to
 * WindowManager.updateViewLayout. The window layout params must be given through setParams before
 * any touch, since each position update writes into them. Screen width and height are read once in
 * the constructor and bound how far the view may move.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.lang.reflect.Field;

public class FloatView extends LinearLayout implements Serializable {
    private int with, height;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;

    private static final long serialVersionUID = -6224250489791995599L;
    private static int statusBarHeight;
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    /**
     * Press position on screen; an event whose current position equals it counts as a click.
     */
    private float xDownInScreen;
    private float yDownInScreen;

    public FloatView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        with = mWindowManager.getDefaultDisplay().getWidth();
        height = mWindowManager.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point inside the view is kept so the view's corner stays the same
                // offset from the finger while dragging.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
            SigleClick();
        }

        return false;
    }

    private void SigleClick() {
    }

    /**
     * Clamps the new origin to the screen: with screen width 1080, window width 200, a finger at
     * raw x 1050 and a grab point at x 50 in the view, x would be 1000, but 1000 + 200 >= 1080 so
     * it becomes 880.
     */
    private void updateViewPosition() {
        int mInScreenX = (int) (xInScreen - xInView);
        int mInScreenY = (int) (yInScreen - yInView);
        if (mInScreenX < 0)
            mInScreenX = 0;
        else if (mInScreenX + mParams.width >= with)
            mInScreenX = with - mParams.width;
        if (mInScreenY < 0)
            mInScreenY = 0;
        else if (mInScreenY + mParams.height >= height - getStatusBarHeight())
            mInScreenY = height - mParams.height - getStatusBarHeight();
        mParams.x = mInScreenX;
        mParams.y = mInScreenY;
        mWindowManager.updateViewLayout(this, mParams);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.mParams = params;
    }

    private int getStatusBarHeight() {
        // Looked up once and cached in a static field shared by all instances; if the reflective
        // lookup fails it stays 0 and is tried again on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
