package cn.xs8.app.activity.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SplashAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mSplashPagers;

	/**
	 * Keeps the given list rather than a copy; pages are read from it by position, so changes to
	 * it need notifyDataSetChanged.
	 */
	public SplashAdapter(FragmentManager fm, ArrayList<Fragment> pagers) {
		super(fm);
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
