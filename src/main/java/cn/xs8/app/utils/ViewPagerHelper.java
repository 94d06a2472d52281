/*
 * Builds and shows a four-page guide screen in a ViewPager with a row of dot indicators. show()
 * saves the bookshelf first-enter flag and deletes the "limit" file under the download directory.
 * It then fills mSplashPagers with three image pages plus an end page chosen by AppConfig.TAG,
 * inflates activity_loading and adds one dot per page. Finally it makes that layout the activity's
 * content and attaches the adapter and GuidePageChangeListener. The listener reads mViewPager's
 * adapter and imageViews from the helper, so it must be created after both are set, as show()
 * does.
 */
package cn.xs8.app.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.comment.R;

import cn.xs8.app.activity.news.adapter.SplashAdapter;
import cn.xs8.app.activity.news.fragment.MiYueSplashEndFragment;
import cn.xs8.app.activity.news.fragment.RBSplashEndFragment;
import cn.xs8.app.activity.news.fragment.SplashEndFragment;
import cn.xs8.app.activity.news.fragment.SplashPagerFragment;
import cn.xs8.app.global.AppConfig;

import java.util.ArrayList;

public class ViewPagerHelper {
	/**
	 * A capacity of 4 matches the three image pages plus one end page.
	 */
	private ArrayList<Fragment> mSplashPagers = new ArrayList<Fragment>(4);
	private ViewGroup mViewGroup = null;
	private ViewGroup mLinearLayout = null;
	private ImageView imageViews[] = null;
	private ViewPager mViewPager = null;
	private LayoutInflater mLayoutInflater = null;
	private FragmentActivity context;

	public ViewPagerHelper(FragmentActivity c, LayoutInflater layoutInflater) {
		context = c;
		mLayoutInflater = layoutInflater;
	}

	public void show() {
		GeneralUtil.saveIsFirstEnterBookshelf(context, "true");
		FileUtil.delFile(AppConfig.getDownloadAt() + "limit");
		// Clearing the list lets show() run again without the pages piling up.
		mSplashPagers.clear();
		mSplashPagers.add(SplashPagerFragment
				.instance(new SplashPagerFragment.SplashItem(
						R.drawable.splash_1_bg, R.drawable.splash_1_body,
						R.drawable.splash_1_text)));
		mSplashPagers.add(SplashPagerFragment
				.instance(new SplashPagerFragment.SplashItem(
						R.drawable.splash_2_bg, R.drawable.splash_2_body,
						R.drawable.splash_2_text)));
		mSplashPagers.add(SplashPagerFragment
				.instance(new SplashPagerFragment.SplashItem(
						R.drawable.splash_3_bg, R.drawable.splash_3_body,
						R.drawable.splash_3_text)));
		// Two specific TAG values select alternative end pages; any other value gets
		// SplashEndFragment.
		if (AppConfig.TAG == 0x00FF0006) {
			mSplashPagers.add(RBSplashEndFragment.instance());
		} else if (AppConfig.TAG == 0x00FF0007) {
			mSplashPagers.add(MiYueSplashEndFragment.instance());
		} else {
			mSplashPagers.add(SplashEndFragment.instance());
		}
		// Inflated without a parent; it becomes the activity's whole content at setContentView
		// below.
		mViewGroup = (ViewGroup) mLayoutInflater.inflate(
				R.layout.activity_loading, null);
		mLinearLayout = (ViewGroup) mViewGroup
				.findViewById(R.id.acitvity_loading_ll);
		mViewPager = (ViewPager) mViewGroup
				.findViewById(R.id.activity_loading_vp);
		// One dot per page, so four with the current list.
		imageViews = new ImageView[mSplashPagers.size()];
		for (int i = 0; i < mSplashPagers.size(); i++) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 40-pixel left margin spaces the dots; the values are raw pixels, not dp.
			mLayoutParams.setMargins(40, 0, 0, 0);
			ImageView mImageView = new ImageView(context);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageViews[i] = mImageView;
			// The first dot starts selected because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.corner_splash_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.corner_splash_normal);
			}
			mLinearLayout.addView(imageViews[i], mLayoutParams);
		}
		context.setContentView(mViewGroup);
		// Pages are hosted by this activity's support fragment manager.
		mViewPager.setAdapter(new SplashAdapter(context
				.getSupportFragmentManager(), mSplashPagers));
		// The adapter must already be set, because the listener's constructor calls
		// mViewPager.getAdapter().getCount().
		mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * A non-static inner class, so it can read context, mViewPager and imageViews from the helper.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		int mPageWidth;
		int mTotalScrollWidth;

		public GuidePageChangeListener() {
			// For example, a display 1080 pixels wide with four pages gives mTotalScrollWidth =
			// 4320.
			mPageWidth = context.getWindowManager().getDefaultDisplay()
					.getWidth();
			mTotalScrollWidth = mPageWidth * mViewPager.getAdapter().getCount();
		}

		/**
		 * Scroll state and offsets are not used; only page selection updates the dots.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, with position 2 of 4, dot 2 gets the selected background and dots 0, 1
			// and 3 are reset to normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.corner_splash_select);
				// 让另外的几个变为普通的背景
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.corner_splash_normal);
				}
			}
		}
	}
}
