/*
 * RecyclerView that logs the action code of each touch it intercepts or dispatches and otherwise
 * defers to its parent. Only a Context constructor exists, so it must be created in code; layout
 * inflation needs a constructor that also takes an AttributeSet.
 */
package com.belveren.activity.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;

public class GestureRecyclerView extends RecyclerView {

    private static final String TAG = "GestureRecyclerView";

    public GestureRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onInterceptTouchEvent" + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent" + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }
}
