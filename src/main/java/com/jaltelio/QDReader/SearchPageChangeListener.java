package com.jaltelio.QDReader;

import androidx.viewpager.widget.ViewPager;

/** Coming back to the first page shows the recent words as they are after the last search. */
class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
    private final QDSearchActivity activity;

    SearchPageChangeListener(QDSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0 && activity.searchKeyView != null) {
            activity.searchKeyView.init();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
