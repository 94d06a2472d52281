package cn.xs8.app.activity.news.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.comment.R;
import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Iinterface.BookselfCallback;

/**
 * The bookshelf pages. reLoad asks every page to show its books again (after the display mode
 * changed) and then tells the listener.
 */
public class Xs8_News_Adapter_BookSelf_ViewPager extends FragmentViewpagerAdapter {

	public interface OnReloadListener {
		void onReload();
	}

	private OnReloadListener onReloadListener;

	public Xs8_News_Adapter_BookSelf_ViewPager(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm, null, fragments);
	}

	/** The tab's title: the pages' names from the strings, in the pages' order (recommend, last read, subscribed, all). */
	@Override
	public CharSequence getPageTitle(int position) {
		return Xs8_Application.getGlobeContext().getResources().getStringArray(R.array.xs8_news_bookself_tabs)[position];
	}

	public void setOnReloadListener(OnReloadListener listener) {
		onReloadListener = listener;
	}

	public void reLoad() {
		for (Fragment f : fragments) {
			if (f instanceof BookselfCallback && f.isAdded()) {
				((BookselfCallback) f).update();
			}
		}
		if (onReloadListener != null) {
			onReloadListener.onReload();
		}
	}
}
