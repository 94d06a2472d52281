package com.jaltelio.QDReader.view;

/** Told by QDViewPagerTabView which page its tabs and pager moved to. */
public interface OnTabSelectedListener {
    void onPageTabSelected(int position);

    /** How far, in percent of a page, the pager is scrolled past the selected tab. */
    void onTabScrolled(int scrollerPercent);
}
