package cn.xs8.app.activity.news.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The pages of the tabbed screens (home, community, premium), one fragment each.
 */
public class Xs8_News_Adapter_FragmentViewPager extends FragmentViewpagerAdapter {

	public Xs8_News_Adapter_FragmentViewPager(FragmentManager fm, ViewPager viewPager, List<? extends Fragment> fragments) {
		super(fm, viewPager, fragments);
	}
}
