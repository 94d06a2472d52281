/*
 * Serves QDLocalDirectoryActivity's prebuilt pageViews as pager pages, using each view itself as
 * its page key.
 */
package com.jaltelio.QDReader;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** The pages of QDLocalDirectoryActivity: its chapter list, then its bookmarks. */
class LocalDirectoryPagerAdapter extends PagerAdapter {
    private final QDLocalDirectoryActivity activity;

    LocalDirectoryPagerAdapter(QDLocalDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.pageViews.get(position);
        // Views stay in pageViews and are only attached and detached here, so the same view object
        // is reused when its page comes back.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
