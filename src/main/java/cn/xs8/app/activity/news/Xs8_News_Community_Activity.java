/*
 * Hosts three community fragments in a ViewPager under a scrollable tab bar, with each tab a third
 * of the screen wide. onCreate builds the views, wires the search icon, creates the pager adapter
 * and reads the display width, and only then attaches the tab adapter, because the tab views size
 * themselves from width. Selecting a page selects the matching tab through onPageSelected.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.CustomViewPager;
import cn.xs8.app.activity.news.ui.ScrollableTabView;
import cn.xs8.app.activity.news.ui.TabAdapter;
import cn.xs8.app.activity.news.ui.Xs8_News_Adapter_FragmentViewPager;
import cn.xs8.app.global.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Xs8_News_Community_Activity extends Xs8_News_BaseActivity
		implements ViewPager.OnPageChangeListener {
	int height;
	ScrollableTabView mScrollableTabView;
	ScrollingTabsAdapter mScrollingTabsAdapter;
	CustomViewPager mBookSelfViewPager;
	View mBookSelfBototm;
	View mBookSelfOpera;
	private ImageView ivSearch;
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_community_activity);
		mBookSelfViewPager = (CustomViewPager) findViewById(R.id.xs8_news_community_viewparger);
		mScrollableTabView =  (ScrollableTabView) findViewById(R.id.xs8_news_community_scrollabletabview);
		xs8_news_init();
		ivSearch = (ImageView) findViewById(R.id.xs8_news_homepage_search_book);
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Chooses between two search screens by comparing AppConfig.TAG with a fixed
				// value.
				if (AppConfig.TAG == 16711682) {
					intent.setClass(Xs8_News_Community_Activity.this,
							Xs8_News_Search.class);
				} else {
					intent.setClass(Xs8_News_Community_Activity.this,
							HX_News_Search.class);
				}
				startActivity(intent);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
		});
		// Fragment order here must match the title order in ScrollingTabsAdapter, since both are
		// indexed by the same position.
		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new Xs8_News_Community_MyPost_Framgment());
		mList.add(new Xs8_News_Community_Comprehensive_Framgment());
		mList.add(new Xs8_News_Community_Works_framgment());

		Xs8_News_Adapter_FragmentViewPager adapter = new Xs8_News_Adapter_FragmentViewPager(
				getSupportFragmentManager(), mBookSelfViewPager, mList);
		mBookSelfViewPager.setAdapter(adapter);
		mBookSelfViewPager.setOnPageChangeListener(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Must be set before the tab adapter is attached, because getView divides it by 3.
		width = mDisplay.getWidth();
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mBookSelfViewPager);

	}

	/**
	 * Builds one button per tab position from the tab layout and sizes it from the activity's
	 * width field.
	 */
	public class ScrollingTabsAdapter implements TabAdapter {

		private final Activity activity;

		public ScrollingTabsAdapter(Activity act) {
			this.activity = act;
		}

		@Override
		public View getView(int position) {
			LayoutInflater inflater = activity.getLayoutInflater();
			Button tab = (Button) inflater.inflate(
					R.layout.xs8_news_bookself_tabs, null);
			// A view inflated with a null parent may carry no layout params, so new ones are
			// created at a third of the width and full parent height.
			if (tab.getLayoutParams() != null)
				tab.getLayoutParams().width = width / 3;
			else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						width / 3, ViewGroup.LayoutParams.MATCH_PARENT);

				tab.setLayoutParams(mLayoutParams);
			}
			String[] mTitles = new String[] { "我的帖子", "综合社区",
					"作品社区" };
			// 去除重复的标签标题
			Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
			// With the three distinct titles, every title is kept in its original order, so
			// positions 0 to 2 map to "我的帖子", "综合社区" and "作品社区".
			final String tabs_new[] = new String[tab_sets.size()];
			int cnt = 0;
			for(int i = 0; i<mTitles.length; i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[cnt] = mTitles[i];
					cnt++;
				}
			}
			// A position past the last title leaves the button's text as inflated.
			if (position < tabs_new.length) {
				tab.setText(tabs_new[position]);
			}

			return tab;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Keeps the tab bar in step when the user swipes between pages.
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setUpView() {

	}

}
