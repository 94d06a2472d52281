/*
 * Sorts the recharge page's taps by view id. It reads the channel and amount the page holds at tap
 * time instead of keeping copies.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.view.View;

import com.welvitec.app.R;

/** The recharge page's back button, and its "last recharge" row, which opens that channel's page again. */
class ChargeClickListener implements View.OnClickListener {
    private final ChargeActivity activity;

    ChargeClickListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.charge_back) {
            activity.finish();
        } else if (id == R.id.charge_last && activity.chargeChannel != null) {
            // This runs only when a last channel is known, so a null channel makes the tap do
            // nothing.
            Intent intent = new Intent(activity, ChargeDetailActivity.class);
            intent.putExtra("key", activity.chargeChannel.key);
            intent.putExtra("name", activity.chargeChannel.name);
            // String.valueOf turns the amount into text, so the detail page gets a string extra,
            // not a number.
            intent.putExtra("money", String.valueOf(activity.amount));
            intent.putExtra("isFromChargeActivity", true);
            // Request code 119 is the code the page's result handling has to match.
            activity.startActivityForResult(intent, 119);
        }
    }
}
