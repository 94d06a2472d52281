/*
 * Forwards a tap on its row to the fragment's selectTab with index 0; the Unicom and Telecom rows
 * pass 1 and 2.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The China Mobile row shows its amounts. */
class YidongLayoutClickListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    YidongLayoutClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(0);
    }
}
