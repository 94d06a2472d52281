/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds a page's view to
 * the container and returns that view as the page key, and destroyItem removes it again, so
 * isViewFromObject compares by identity. The list is kept by reference, and getItemPosition keeps
 * the base behavior of reporting pages as unchanged.
 */
package com.daltetix.pages.directory;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class InnerViewPagerAdapter extends PagerAdapter {
    private final List<ViewWrapper> mViews;


    public InnerViewPagerAdapter(List<ViewWrapper> views) {
        mViews = views;
    }


    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position).view);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position).view);
        return mViews.get(position).view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViews.get(position).title;
    }



    /**
     * Pairs a page view with the title that getPageTitle returns for its position.
     */
    public static class ViewWrapper {
        public View view;
        public String title;

        public ViewWrapper(View view, String title) {
            this.view = view;
            this.title = title;
        }
    }
}
