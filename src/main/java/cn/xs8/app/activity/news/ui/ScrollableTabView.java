package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one view per page from the TabAdapter; tapping a tab turns the
 * pager, turning the pager selects and scrolls to its tab.
 */
public class ScrollableTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	protected TabAdapter mAdapter;
	protected ViewPager mPager;
	protected final LinearLayout mContainer;
	/** Whether taps on the tabs turn the pager. */
	protected boolean isCanClickTab = true;

	public ScrollableTabView(Context context) {
		this(context, null);
	}

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter tabAdapter) {
		mAdapter = tabAdapter;
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	public void setViewPage(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(this);
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	public void setCanClickTab(boolean canClick) {
		isCanClickTab = canClick;
	}

	protected void initTabs() {
		mContainer.removeAllViews();
		if (mAdapter == null || mPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int index = i;
			View tab = mAdapter.getView(i);
			mContainer.addView(tab);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCanClickTab) {
						mPager.setCurrentItem(index, true);
					}
				}
			});
		}
		selectTab(mPager.getCurrentItem());
	}

	/** Marks the tab at the position as selected and scrolls it into view. */
	public void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
		View tab = mContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
