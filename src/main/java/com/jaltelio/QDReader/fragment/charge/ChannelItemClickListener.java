/*
 * Selecting a preset stores its position, clears any typed custom amount, then reselects the
 * amount from that stored position.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a preset amount selects it. */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    private final ChargeAlipayFragment fragment;

    ChannelItemClickListener(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedPosition = position;
        fragment.otherAmountEdit.setText("");
        fragment.reselectAmount();
    }
}
