/*
 * Each tap on the pay button goes straight to the fragment's submitCharge, with no checks here.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The pay button submits the charge. */
class ChargeClickListener implements View.OnClickListener {
    private final ChargeAlipayFragment fragment;

    ChargeClickListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitCharge();
    }
}
