/*
 * Passes each change of a scroll view's vertical offset to one optional listener, as the new top
 * offset in pixels.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to a listener.
 */
public class HomePageScrollViewExtend extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public HomePageScrollViewExtend(Context context) {
		super(context);
	}

	public HomePageScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is null until it is set, and setting null stops the reports. Only t, the
		// new vertical offset, is passed on; the horizontal and old values are dropped.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
