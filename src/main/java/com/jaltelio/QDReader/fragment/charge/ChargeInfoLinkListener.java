/*
 * Opens the URL fixed at construction, not one read at tap time, in the app's browser, using the
 * fragment's activity as the starting context.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The channel notice opens the page it links to. */
class ChargeInfoLinkListener implements View.OnClickListener {
    private final ChargeAlipayFragment fragment;
    private final String url;

    ChargeInfoLinkListener(ChargeAlipayFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        ChargeBrowser.open(fragment.getActivity(), url);
    }
}
