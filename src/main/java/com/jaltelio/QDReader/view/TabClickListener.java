package com.jaltelio.QDReader.view;

import android.view.View;

/** A tap on one of QDTabView's tabs: it is selected and the view's listener is told its index (the tab's tag). */
class TabClickListener implements View.OnClickListener {
    private final QDTabView tabView;

    TabClickListener(QDTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        tabView.setSelectedTab(index);
        if (tabView.listener != null) {
            tabView.listener.onTabClick(v, index);
        }
    }
}
