/*
 * Pages through a caller-supplied list of views that are already built, with optional per-page
 * titles and a page width given as a fraction of the pager. instantiateItem re-attaches the stored
 * view for a position and returns that same view as the page key, so isViewFromObject can compare
 * by identity and destroyItem can detach it directly. getItem always returns null.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltelio.QDReader.framework.widget.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class QDViewPagerAdapter<T> extends PagerAdapter implements IDataAdapter<T> {
    private List<String> mPageTitles;
    private ArrayList<View> mViewArray;
    private float mPageWidth;

    public QDViewPagerAdapter(ArrayList<View> viewArray){
        mPageTitles = new ArrayList<String>();
        // A fraction of 1 makes each page fill the full width of the pager.
        mPageWidth = 1;
        mViewArray = viewArray;
    }

    public void setPageTitles(List<String> pageTitles) {
        mPageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        if (mViewArray == null) {
            return 0;
        }
        return mViewArray.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list gives "" for every position, and so does a null entry.
        if (mPageTitles != null && mPageTitles.size() != 0
                && mPageTitles.get(position) != null){
            return mPageTitles.get(position);
        } else {
            return "";
        }
    }


    @Override
    public Object instantiateItem(ViewGroup amit, int position){
        if (mViewArray == null){
            return null;
        }
        // Removing the view first means a position whose view is still attached can be added again
        // without addView failing because the view already has a parent.
        amit.removeView(mViewArray.get(position));
        amit.addView(mViewArray.get(position),0);
        return mViewArray.get(position);
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) arg2);
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the key, so plain identity is enough.
        return arg0 == arg1;
    }

    @Override
    public T getItem(final int index){
        return null;
    }

    public View getViewInPosition(int position){
        // Returns null for a negative or past-the-end position instead of throwing.
        if (mViewArray != null && position > -1 && position < mViewArray.size()){
            return mViewArray.get(position);
        }
        return null;
    }


    @Override
    public float getPageWidth(int position) {
        // A value outside (0, 1] is stored back as 1. For example, 0 or 1.5 becomes full width,
        // while 0.5 is kept as half width.
        if (mPageWidth <= 0 || mPageWidth > 1){
            mPageWidth = 1;
        }
        return mPageWidth;
    }

    /**设置每页的宽度
     * @param width 宽度为屏幕宽度的百分比
     */
    public void setPageWidth(float width){
        mPageWidth = width;
    }
}
