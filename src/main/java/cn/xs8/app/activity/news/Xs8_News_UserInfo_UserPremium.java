/*
 * Shows a user's premium records as two swipeable pages, current and history, each a fragment in a
 * custom view pager. A scrollable tab strip above the pager gets its buttons from the inner tab
 * adapter. Paging and tabs are kept in step: a page change selects the matching tab, and the tab
 * view is handed the pager. The screen width is read once in onCreate, and each tab button is
 * sized from it.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.comment.R;

import cn.xs8.app.activity.news.ui.CustomViewPager;
import cn.xs8.app.activity.news.ui.ScrollableTabView;
import cn.xs8.app.activity.news.ui.TabAdapter;
import cn.xs8.app.activity.news.ui.Xs8_News_Adapter_FragmentViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Xs8_News_UserInfo_UserPremium extends Xs8_News_BaseActivity implements
		ViewPager.OnPageChangeListener{

	CustomViewPager mBookSelfViewPager;
	View mBookSelfOpera, mBookSelfBototm;
	ScrollableTabView mScrollableTabView;
	ScrollingTabsAdapter mScrollingTabsAdapter;

	int width;
	int height;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_userinfo_premium);
		// The layout must be set before these lookups, or they return null and the casts fail.
		mBookSelfViewPager = (CustomViewPager) findViewById(R.id.xs8_news_userinfo_premium_viewparger);
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.xs8_news_userinfo_premium_scrollabletabview);

		xs8_news_init();
		setNavTitle(getString(R.string.xs8_news_user_premium));

		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new Xs8_News_UserInfo_UserPremium_NowFrame());
		mList.add(new Xs8_News_UserInfo_UserPremium_HistoryFrame());

		Xs8_News_Adapter_FragmentViewPager adapter = new Xs8_News_Adapter_FragmentViewPager(
				getSupportFragmentManager(), mBookSelfViewPager, mList);
		mBookSelfViewPager.setAdapter(adapter);
		mBookSelfViewPager.setOnPageChangeListener(this);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Must be set before the tab adapter builds any tab, because each tab's width is half this
		// value.
		width = mDisplay.getWidth();

		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		// The tab view receives the pager as well as its adapter, so it has a reference to the
		// page list it labels.
		mScrollableTabView.setViewPage(mBookSelfViewPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps the highlighted tab matching the visible page; position 0 is the current page and 1
	 * the history page, in the order the fragments were added.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(position);
		}
	}

	@Override
	public void setUpView() {
	}

	/** * Adapter of Tab. */
	public class ScrollingTabsAdapter implements TabAdapter {

		/**
		 * The activity used to inflate the tabs.
		 */
		private final Activity activity;

		/**
		 * Holds the activity only to reach its layout inflater when tabs are built.
		 */
		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		}

		/**
		 * Inflates a fresh button for each call and sizes it to half the screen width, so the two
		 * tabs span the screen; for example, a 1080 pixel width gives 540 per tab.
		 */
		@Override
		public View getView(int position) {
			LayoutInflater inflater = activity.getLayoutInflater();
			Button tab = (Button) inflater.inflate(
					R.layout.xs8_news_bookself_tabs, null);
			// An inflated view with no parent may have no layout params, so new ones are created
			// with the half width and full height.
			if (tab.getLayoutParams() != null) {
				tab.getLayoutParams().width = width / 2;
			} else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 2,
						ViewGroup.LayoutParams.MATCH_PARENT);

				tab.setLayoutParams(mLayoutParams);
			}
			String[] mTitles = new String[] { "当前", "历史" };

			// Both titles are distinct, so the set has two entries and the loop below copies both
			// back in their original order.
			Set<String> tab_sets = new HashSet<String>(
					(Arrays.asList(mTitles)));
			String[] tabs_new = new String[tab_sets.size()];

			int cnt = 0;
			for (int i = 0; i < mTitles.length; i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[cnt] = mTitles[i];
					cnt++;
				}
			}

			// Positions past the title count keep the button's layout text.
			if (position < tabs_new.length) {
				tab.setText(tabs_new[position]);
			}
			return tab;
		}
	}
}
