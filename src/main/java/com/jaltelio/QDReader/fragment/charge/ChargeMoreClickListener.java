/*
 * Each tap on the title's "more" calls the fragment's showPromotionDialog; the listener keeps no
 * state besides the fragment.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The title's "more" shows the promotion rules. */
class ChargeMoreClickListener implements View.OnClickListener {
    private final ChargeAlipayFragment fragment;

    ChargeMoreClickListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPromotionDialog();
    }
}
