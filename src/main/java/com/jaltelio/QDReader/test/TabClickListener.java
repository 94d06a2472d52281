package com.jaltelio.QDReader.test;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.view.OnTabClickListener;

/** Tells which tab of which of the two tab views was tapped. */
class TabClickListener implements OnTabClickListener {
    private final TabViewTest activity;

    TabClickListener(TabViewTest activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(View tab, int index) {
        int view = activity.firstTabView.indexOfChild(tab) >= 0 ? 1 : 2;
        Toast.makeText(activity, view + ":" + index, Toast.LENGTH_SHORT).show();
    }
}
