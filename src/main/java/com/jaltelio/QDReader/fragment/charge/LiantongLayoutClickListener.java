/*
 * Forwards a tap on its row to the fragment's selectTab with index 1; the Telecom and Mobile rows
 * pass 2 and 0.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The China Unicom row shows its amounts. */
class LiantongLayoutClickListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    LiantongLayoutClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(1);
    }
}
