/*
 * A pull counts only when the finger went down while the first row was showing. onTouchEvent
 * records that start on ACTION_DOWN and judges the distance on ACTION_UP, and it always passes
 * events on to ListView so scrolling still works.
 */
package cn.xs8.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top to refresh: letting go after pulling far enough
 * calls onRefresh once, until onRefreshComplete. setnotRefreshable turns pulling off.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private boolean refreshable = true;
	private boolean refreshing;
	/**
	 * -1 means no pull is in progress; set only when a touch begins with the first item visible.
	 */
	private float downY = -1;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setnotRefreshable(boolean notRefreshable) {
		refreshable = !notRefreshable;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (refreshable && !refreshing && downY >= 0 && refreshListener != null
					&& ev.getRawY() - downY > PULL_DP * getResources().getDisplayMetrics().density) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
