/*
 * Pager adapter that serves a caller-supplied list of fragments by position, with a page count
 * equal to the list's size.
 */
package cn.xs8.app.activity.news.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SplashAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mSplashPagers;

	public SplashAdapter(FragmentManager fm, ArrayList<Fragment> pagers) {
		super(fm);
		// The list is held by reference, so the caller's later changes to it affect what the pager
		// serves.
		mSplashPagers = pagers;
	}

	@Override
	public Fragment getItem(int position) {
		return mSplashPagers.get(position);
	}

	@Override
	public int getCount() {
		return mSplashPagers.size();
	}
}
