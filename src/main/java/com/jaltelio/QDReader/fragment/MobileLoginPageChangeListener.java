package com.jaltelio.QDReader.fragment;

import androidx.viewpager.widget.ViewPager;

/** The page of the phone login screen that comes up takes the typing focus. */
class MobileLoginPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MobileLoginFragment fragment;

    MobileLoginPageChangeListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.pages.get(position).requestFocus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
