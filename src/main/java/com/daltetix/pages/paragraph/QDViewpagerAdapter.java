/*
 * Backs a ViewPager with a list of views supplied by the caller, one page per view, plus optional
 * titles and a shared page width. instantiateItem attaches the list's view to the container and
 * returns that same view as the page key. This is why isViewFromObject compares by identity and
 * destroyItem removes the key as a view. The adapter keeps the caller's list reference as given.
 */
package com.daltetix.pages.paragraph;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QDViewpagerAdapter extends PagerAdapter {
    private ArrayList<View> mViewArray;
    private List<String> mPageTitles = new ArrayList<>();
    /**
     * Fraction of the pager width that each page takes. 1 means one page fills the pager.
     */
    private float mPageWidth = 1f;

    /**
     * 构造函数
     *
     * @param viewArray 显示的View数组
     */
    public QDViewpagerAdapter(ArrayList<View> viewArray) {
        mViewArray = viewArray;
    }

    /**
     * @param pageTitles 设置每页显示的标题数组
     */
    public void setPageTitles(List<String> pageTitles) {
        mPageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        if (mViewArray == null)
            return 0;

        return mViewArray.size();
    }

    /**
     * 设置每页的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list, a missing or a null entry gives "".
        if (mPageTitles == null || mPageTitles.size() == 0 || position >= mPageTitles.size()
                || mPageTitles.get(position) == null) {
            return "";
        }

        return mPageTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(mViewArray == null) {
            return null;
        }
        // Removing the view first means a view still in the container is not added a second time,
        // which addView rejects for a child that already has a parent. The view is then re-added
        // at index 0.
        container.removeView(mViewArray.get(position));
        container.addView(mViewArray.get(position), 0);
        return mViewArray.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    /**
     * 返回特定位置的View
     */
    public View getViewInPosition(int position) {
        // Negative or too-large positions, or a null list, return null instead of throwing.
        if (mViewArray != null && position > -1 && position < mViewArray.size()) {
            return mViewArray.get(position);
        }
        return null;
    }

    @Override
    public float getPageWidth(int position) {
        // Out-of-range widths fall back to full width and are written back to the field. For
        // example, setPageWidth(0) or 1.5f gives 1f, while 0.8f makes each page 80% of the pager
        // so part of the next page shows.
        if (mPageWidth <= 0 || mPageWidth > 1) {
            mPageWidth = 1f;
        }
        return mPageWidth;
    }

    /**
     * 设置下唯一显示的item宽度，便于在一个viewPager下面显示多个view
     * @param pageWidth width 为0 或大于1 默认全屏显示
     */
    public void setPageWidth(float pageWidth) {
        mPageWidth = pageWidth;
    }
}
