/*
 * Supplies a fixed list of fragments to a fragment pager. Each position maps straight to a list
 * index, and the page count is the list size.
 */
package cn.xs8.app.activity.splash;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SplashAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> mSplashPagers;

	public SplashAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// Keeps a reference to the caller's list rather than a copy.
		mSplashPagers = list;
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
