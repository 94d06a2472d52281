/*
 * Forwards a tap on its row to the fragment's selectTab with index 2; the Unicom and Mobile rows
 * pass 1 and 0.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The China Telecom row shows its amounts. */
class DianxinLayoutClickListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    DianxinLayoutClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(2);
    }
}
