/*
 * A ScrollView that passes each scroll position change, with the old and new offsets, to one
 * optional listener; touch interception is left to the platform.
 */
package com.jaltelio.QDReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class QDScrollView extends ScrollView
{

	private ScrollChangeListenerBase scrollChangeListenerBase;

	public QDScrollView(Context context, AttributeSet attrSet, int defStyle)
	{
		super(context, attrSet, defStyle);

	}

	public QDScrollView(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
	}

	public QDScrollView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// The listener is called after the platform handler and only when one is set; l and t are
		// the new offsets, oldl and oldt the previous ones.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListenerBase != null)
		{
			scrollChangeListenerBase.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Holds one listener; a new call replaces the previous one, and null stops notifications.
	 */
	public void setOnScrollListener(ScrollChangeListenerBase scrollChangeListenerBase)
	{
		this.scrollChangeListenerBase = scrollChangeListenerBase;
	}
}
