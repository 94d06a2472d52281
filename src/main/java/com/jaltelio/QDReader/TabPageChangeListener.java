/*
 * Keeps BookLastPageBookShortageActivity's tab highlight and content in step with its pager. On
 * each page selection it switches the tab and then loads that page, using the pager position
 * directly as the page index.
 */
package com.jaltelio.QDReader;

import androidx.viewpager.widget.ViewPager;

/** A page swiped to: its tab is highlighted and its books load. */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final BookLastPageBookShortageActivity activity;

    TabPageChangeListener(BookLastPageBookShortageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.switchTab(position);
        activity.loadPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
