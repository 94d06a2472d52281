/*
 * Pages through a fixed list of ready-made views given at construction, with optional titles and
 * an adjustable page width. ViewPager asks for each page by position. The view itself is returned
 * as the page key and matched by identity in isViewFromObject.
 */
package com.daltetix.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class QDViewpagerAdapter extends PagerAdapter {

    private ArrayList<View> mViewArray;
    private List<String> mPageTitles = new ArrayList<>();
    private float mPageWidth = 1.f;

    public QDViewpagerAdapter(ArrayList<View> views) {
        this.mViewArray = views;
    }

    public void setPageTitles(List<String> pageTiltes) {
        this.mPageTitles = pageTiltes;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (this.mViewArray == null) return 0;
        return this.mViewArray.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing, short or null-holding title lists give an empty title instead of failing.
        if (mPageTitles == null || mPageTitles.size() == 0 || position >= mPageTitles.size()
                || mPageTitles.get(position) == null) {
            return "";
        }
        return mPageTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (this.mViewArray == null) {
            return null;
        }
        // Detaches the view first so it can be added again without already having a parent. It is
        // then placed at index 0 and returned as the page key.
        container.removeView(this.mViewArray.get(position));
        container.addView(this.mViewArray.get(position), 0);
        return this.mViewArray.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public View getViewInPosition(int position) {
        // Returns null for positions outside the list instead of throwing.
        if (this.mViewArray == null || position <= -1 || position >= this.mViewArray.size()) {
            return null;
        }
        return this.mViewArray.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // A stored width outside (0, 1] is reset to 1 and kept. For example, 1.5 or 0 both become
        // 1.
        if (mPageWidth <= 0 || mPageWidth > 1) {
            mPageWidth = 1;
        }
        return mPageWidth;
    }

    public void setPageWidth(float pageWidth) {
        mPageWidth = pageWidth;
    }
}
