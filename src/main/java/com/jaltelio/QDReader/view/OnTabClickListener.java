package com.jaltelio.QDReader.view;

import android.view.View;

/** Told which tab of a QDTabView was tapped. */
public interface OnTabClickListener {
    void onTabClick(View tab, int index);
}
