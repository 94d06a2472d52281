/*
 * Builds the Alipay page's arguments from the chosen channel's code and name plus this page's
 * source. It then swaps the Alipay fragment in for this one.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;
import android.os.Bundle;

/** Choosing Alipay in the dialog shows the Alipay page in this page's place. */
class AlipayConfirmListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final AlipayChannelInfo info;

    AlipayConfirmListener(ChargeMobilePayFragment fragment, AlipayChannelInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        args.putString("key", info.code);
        args.putString("name", info.name);
        args.putString("source", fragment.source);
        ChargeAlipayFragment alipay = new ChargeAlipayFragment();
        alipay.setArguments(args);
        // For a fragment added to a container, getId() is that container's view id, so the new
        // page takes this page's place; commit applies the change asynchronously.
        fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), alipay).commit();
    }
}
