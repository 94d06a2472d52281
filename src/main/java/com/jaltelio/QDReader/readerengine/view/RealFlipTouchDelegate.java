/*
 * Turns touches on a list of drawn views into taps for a page-flip screen. ACTION_DOWN on any
 * enabled view starts tracking and records where the finger went down. Moving more than 20 pixels
 * in either axis cancels the tap. On ACTION_UP or ACTION_CANCEL with the tap still live,
 * canRefresh is set and the first enabled view under the finger gets the click. The return value
 * tells the caller whether this delegate consumed the event.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.readerengine.utils.ViewUtils;

import java.util.List;

public class RealFlipTouchDelegate
{
    /**
     * isDownUse means a tap is still possible; isDownInButton means the gesture began on a view
     * and stays true for the whole gesture.
     */
    private boolean isDownUse = false;
    private boolean isDownInButton = false;
    private boolean canRefresh = false;
    private float downX;
    private float downY;
    private View.OnClickListener mOnClickListener;

    public boolean onTouchEvent(MotionEvent event, List<View> drawViews)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Every new down resets all three flags, so state never carries over from an earlier
            // gesture.
            isDownUse = false;
            isDownInButton = false;
            canRefresh = false;
            for (View view : drawViews)
            {
                if (ViewUtils.checkViewPosition(event, view) && view.isEnabled())
                {
                    isDownUse = true;
                    isDownInButton = true;
                    downX = event.getX();
                    downY = event.getY();
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && isDownUse)
        {
            // For example, a down at (100,100) followed by a move to (115,118) keeps the tap live,
            // while a move to (121,100) cancels it.
            if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20)
            {
                isDownUse = false;
            }
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isDownUse)
        {
            canRefresh = true;
            for (View view : drawViews)
            {
                // The click goes to the first enabled view in list order that contains the up
                // point; if the finger lifts outside every view, no click fires, although
                // canRefresh is still set.
                if (ViewUtils.checkViewPosition(event, view) && view.isEnabled() && isDownUse)
                {
                    if (mOnClickListener != null)
                    {
                        mOnClickListener.onClick(view);
                    }
                    return true;
                }
            }
        }
        // Once a gesture starts on a view, every later event returns true, even after the tap is
        // cancelled, so the caller treats the whole gesture as consumed.
        return isDownInButton;
    }

    public void setOnClickListener(View.OnClickListener l)
    {
        mOnClickListener = l;
    }

    public boolean isCanRefresh()
    {
        return canRefresh;
    }
}
