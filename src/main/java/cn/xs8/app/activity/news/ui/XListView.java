/*
 * Touch events record where a gesture started in mDownY. While the list sits at its first row, the
 * pull distance is compared with a density-scaled threshold to switch the header text, and a
 * refresh starts on release. Scroll callbacks reach this class first and are passed on to any
 * outside listener. They also start load-more when a moving list reaches its last row. The flags
 * mPullRefreshing and mPullLoading keep each action from firing again until the owner stops it.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list with pull-to-refresh and load-more: pulling the top down past a threshold and letting go
 * calls onRefresh; scrolling to the end by hand (or tapping the footer) calls onLoadMore. The owner ends
 * each with stopRefresh / stopLoadMore. The header and footer each count as one list row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Pull distance in dp; pulledFar multiplies it by the screen density, so at density 2 a finger
	 * must move more than 120 px down.
	 */
	private static final float PULL_THRESHOLD_DP = 60;

	private final TextView mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * Raw Y of the gesture start, or -1 when no gesture is being tracked.
	 */
	private float mDownY = -1;
	/**
	 * Last state from onScrollStateChanged; load-more only fires while it is not idle, so onScroll
	 * calls made while the list is at rest do not trigger it.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	private String mRefreshTime = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHeader = row(context);
		mFooter = row(context);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				startLoadMore();
			}
		});
		addHeaderView(mHeader, null, false);
		// The list itself stays the real scroll listener; the overridden setOnScrollListener only
		// stores the caller's listener, which onScroll and onScrollStateChanged forward to.
		super.setOnScrollListener(this);
		updateHeader(false);
	}

	private static TextView row(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		return t;
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// The footer is added once, before the adapter is set; the count check stops a second
		// setAdapter call from adding it again.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		updateHeader(false);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	/** Marks now as the time of the last refresh, shown in the header. */
	public void setRefreshTime() {
		setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time == null ? "" : time;
		updateHeader(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no recorded start begins the gesture here instead.
				if (mDownY < 0) {
					mDownY = ev.getRawY();
				}
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
					updateHeader(pulledFar(ev));
				}
				break;
			default:
				// Up, cancel and any other action end the gesture: a refresh starts only if the
				// finger ended far enough below its start, and mDownY goes back to -1 afterwards.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0
						&& pulledFar(ev)) {
					startRefresh();
				}
				mDownY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulledFar(MotionEvent ev) {
		return ev.getRawY() - mDownY > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
	}

	/** Ends both a refresh and a load-more. */
	public void completeRefesh() {
		stopRefresh();
		stopLoadMore();
	}

	/** Shows the refreshing header and asks the listener for fresh data, as a pull would. */
	public void startRefresh() {
		mPullRefreshing = true;
		mHeader.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Returning while a load is running makes repeated end-of-list scroll events call
		// onLoadMore just once until stopLoadMore clears the flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateHeader(boolean ready) {
		String time = mRefreshTime.length() > 0 ? "\n最后更新: " + mRefreshTime : "";
		mHeader.setText((ready ? "松开刷新" : "下拉刷新") + time);
	}

	private void updateFooter() {
		mFooter.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
		mFooter.setText(mPullLoading ? "正在加载..." : "查看更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Load-more needs real rows besides header and footer: with one header, one footer and no
		// data, totalItemCount is 2, not above 2, so nothing starts. Otherwise it fires when the
		// last visible position reaches the end, for example first 8 plus 5 visible is at least 13
		// total.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
