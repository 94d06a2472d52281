package cn.xs8.app.activity.news.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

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
