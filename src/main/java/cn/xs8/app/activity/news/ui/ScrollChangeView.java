/*
 * Forwards each scroll change of a scroll view to one optional listener, passing the view itself
 * and its new and old x and y offsets.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a listener.
 */
public class ScrollChangeView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ScrollChangeView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;

	public ScrollChangeView(Context context) {
		super(context);
	}

	public ScrollChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Super runs first, so the view's own scroll handling is done before the listener is told.
		// With no listener set, nothing more happens.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
