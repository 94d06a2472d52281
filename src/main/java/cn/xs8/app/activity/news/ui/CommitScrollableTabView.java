/*
 * A tab strip that builds one tab view per page of the pager's adapter and moves the pager when a
 * tab is tapped. Tab 0 reacts only through its commit-button child, while the other tabs react to
 * taps anywhere on them. The tabs are rebuilt each time an adapter is set while a pager is already
 * attached.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.comment.R;

import com.xs8.app.listener.ICommitClose;

import java.util.ArrayList;

public class CommitScrollableTabView extends ScrollableTabView{
	/**
	 * Holds the views built by the last initTabs call. It is cleared and refilled on every
	 * rebuild.
	 */
	private final ArrayList<View> mTabs = new ArrayList<View>();
	private ICommitClose listener;
	private Context context;

	public CommitScrollableTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context=context;
	}

	public CommitScrollableTabView(Context context) {
		this(context, null);
		this.context=context;
	}

	public CommitScrollableTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
	}

	@Override
	public void setAdapter(final TabAdapter tabAdapter) {
		this.mAdapter= tabAdapter;
		// With no pager yet, setAdapter only stores the adapter and builds nothing.
		if(mPager!=null && mAdapter!=null){
			initTabs();
		}

	}

	@Override
	protected void initTabs() {
		mContainer.removeAllViews();
		mTabs.clear();
		if(mAdapter!=null){
			// The page count comes from the pager's own adapter, so mAdapter must return a view
			// for every page index.
			for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
				final int index=i;
				View tab=mAdapter.getView(i);
				mContainer.addView(tab);
				tab.setFocusable(true);
				mTabs.add(tab);
				// Tab 0 must contain xs8_news_commit_btn, because the findViewById result below is
				// used without a null check.
				if(i >= 1){
					tab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When isCanClickTab is false, taps are ignored. Tapping the current
							// page reselects its tab, and tapping another page scrolls the pager
							// there with animation.
							if(isCanClickTab){
								if(mPager.getCurrentItem() == index){
									selectTab(index);
								}else {
									mPager.setCurrentItem(index,true);
								}
							}

						}
					});
				}else {
					// the first tab only reacts to its commit button
					tab.findViewById(R.id.xs8_news_commit_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isCanClickTab){
								if(mPager.getCurrentItem() == index){
									selectTab(index);
								}else {
									mPager.setCurrentItem(index,true);
								}
							}

						}
					});
				}

			}
			// Highlights the current page's tab after a rebuild.
			selectTab(mPager.getCurrentItem());
		}

	}




}
