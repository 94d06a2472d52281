/*
 * Adapts a list of fragments to a ViewPager: page i is the i-th list element, and the page count
 * is the list size.
 */
package cn.xs8.app.activity.news.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in the list's order.
 */
public class FragmentViewpagerAdapter extends FragmentPagerAdapter {

	protected final List<Fragment> fragments;
	protected final ViewPager viewPager;

	public FragmentViewpagerAdapter(FragmentManager fm, ViewPager viewPager, List<? extends Fragment> fragments) {
		// With this behaviour only the fragment of the current page is resumed. The other pages
		// stay at a lower lifecycle state.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.viewPager = viewPager;
		@SuppressWarnings("unchecked")
		List<Fragment> list = (List<Fragment>) fragments;
		this.fragments = list;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
