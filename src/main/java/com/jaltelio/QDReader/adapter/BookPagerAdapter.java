package com.jaltelio.QDReader.adapter;

import android.view.View;

import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The framework's pager adapter over a fixed list of page views, titled by setTitles. */
public class BookPagerAdapter extends QDViewPagerAdapter<Object> {

    public BookPagerAdapter(ArrayList<View> views) {
        super(views);
    }

    public void setTitles(List<String> titles) {
        setPageTitles(titles);
    }
}
